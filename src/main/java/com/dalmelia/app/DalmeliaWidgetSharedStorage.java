/*
 * React Native module registered as "DalmeliaWidgetSharedStorage" through which JavaScript stores
 * the gate list and the widget UI strings, each as raw text, in the preferences file that
 * DalmeliaWidgetConfigureActivity reads. A private helper can broadcast ACTION_APPWIDGET_UPDATE
 * carrying the ids of every placed DalmeliaWidget.
 */
package com.dalmelia.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DalmeliaWidgetSharedStorage extends ReactContextBaseJavaModule {
    /**
     * Kept from the constructor and used for all preference writes.
     */
    ReactApplicationContext context;

    public DalmeliaWidgetSharedStorage(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    /**
     * Sends an update broadcast to every placed DalmeliaWidget; skipped when no activity is in
     * front.
     */
    private void NotifyWidgetsOfChange() {
        try {
            // Get all ids
            if (getCurrentActivity() != null) {
                Intent updateIntent = new Intent(getCurrentActivity().getApplicationContext(), DalmeliaWidget.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Collects the ids of all placed DalmeliaWidget instances; an empty array is sent
                // when none are placed.
                int[] ids = AppWidgetManager.getInstance(getCurrentActivity().getApplicationContext()).
                        getAppWidgetIds(new ComponentName(getCurrentActivity().getApplicationContext(), DalmeliaWidget.class));
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                getCurrentActivity().getApplicationContext().sendBroadcast(updateIntent);
            }
        } catch (Exception e) {
            if (DalmeliaWidgetConfigureActivity.DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "NotifyWidgetsOfChange error ", e);
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "DalmeliaWidgetSharedStorage";
    }

    @ReactMethod
    public void setAvailableGateInfos(String stringfiedValue) {
        if (this.context != null) {
            SharedPreferences.Editor prefs = this.context.getSharedPreferences(com.dalmelia.app.DalmeliaWidgetConfigureActivity.PREFS_NAME, 0).edit();
            // Stored unchecked; if the text is not a JSON array, loadAvailableGates later returns
            // null and the configure screen shows the no-devices state.
            prefs.putString("gateinfos", stringfiedValue);
            // commit writes synchronously, so the value is on disk before the bridge call returns.
            prefs.commit();
        }
    }

    @ReactMethod
    public void setStrings(String stringfiedValue) {
        if (this.context != null) {
            SharedPreferences.Editor prefs = this.context.getSharedPreferences(com.dalmelia.app.DalmeliaWidgetConfigureActivity.PREFS_NAME, 0).edit();
            // Keys read from this object by the configure screen include configurewidget,
            // choosedevice, addwidget, cancel, open, close and operate.
            prefs.putString("strings", stringfiedValue);
            prefs.commit();
        }
    }
}
