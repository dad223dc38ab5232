/*
 * A constant switch, false here, that gates the camera debug logging.
 */
package com.melvelin.remootiocompatiblecam;

public final class LogConfig {
  public static final Boolean debugEnabled = false;
}
