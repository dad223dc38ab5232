package com.dalmelia.app;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class WidgetUpdateHelper {

    // Intentionally does nothing in this build.
    public static void updateWidgets(Context context, ReactInstanceManager instanceManager) {
    }
}
