package com.melvelin.remootiofoscam;

// Resource id of the camera layout
public final class LayoutIds {
  /**
   * Hardcoded, so it must stay equal to the layout id in the app's generated resources.
   */
  static public final int cameraLayout = 2131427383;
}
