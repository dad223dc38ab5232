// Stand-in for SoLoader: the served 0.10.5 fails under Robolectric (no nativeLibraryDir), and no
// native library is loaded here. init records that it ran.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
