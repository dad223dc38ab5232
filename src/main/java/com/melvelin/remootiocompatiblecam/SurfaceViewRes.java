/*
 * Holds the view id CameraView looks up for its surface.
 */
package com.melvelin.remootiocompatiblecam;

public final class SurfaceViewRes {
  public static final int surfaceViewId = 2131230979;
}
