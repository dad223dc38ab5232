/*
 * Holds the layout resource id that CameraView inflates.
 */
package com.melvelin.remootiocompatiblecam;

public final class CameraLayoutRes {
  public static final int cameraLayoutId = 2131427360;
}
