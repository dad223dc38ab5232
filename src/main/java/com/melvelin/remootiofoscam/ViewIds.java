package com.melvelin.remootiofoscam;

// Resource id of the surface view inside the camera layout
public final class ViewIds {
  /**
   * Hardcoded, so it must stay equal to the surface id in the app's generated resources.
   */
  static public final int surfaceView = 2131230979;
}
