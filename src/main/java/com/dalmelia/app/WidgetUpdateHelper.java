package com.dalmelia.app;

import android.content.Context;

import com.facebook.react.u_2;

public class WidgetUpdateHelper {

    // Intentionally does nothing in this build.
    public static void updateWidgets(Context context, u_2 instanceManager) {
    }
}
