package com.dalmelia.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class DalmeliaWidget extends AppWidgetProvider {

    /**
     * When no preference is saved for widgetId, the widget is left untouched. If reading the
     * fields fails, the defaults "Error" and "" are kept for whichever field was not read yet.
     */
    static void refreshWidget(Context context, AppWidgetManager appWidgetManager,
                              int widgetId) {
        String gateName = "Error";
        String actionText = "";

        // Get the data from the configuration and other data saved during widget creation
        WidgetGatePref widgetGatePref = DalmeliaWidgetConfigureActivity.loadWidgetGatePref(context, widgetId);

        if(null!=widgetGatePref){
            try {
                gateName = widgetGatePref.getString("gateName");
                // The trailing space separates the action from the gate name, so "Open" and
                // "Garage" display as "Open Garage".
                actionText = widgetGatePref.getString("actionText") + " ";
                if(DalmeliaWidgetConfigureActivity.DEBUG_LOGGING){
                    Log.i("REMOOTIOWIDGET", "Widget data update id: " + widgetId + " data: " + widgetGatePref.toJsonString());
                }
            } catch (Exception e){
                if(DalmeliaWidgetConfigureActivity.DEBUG_LOGGING){
                    Log.e("REMOOTIOWIDGET", "Error in updateAppWidget parsing activeGateObj ", e);
                }
            }

            // Construct the RemoteViews object from the widget layout
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.dalmelia_widget);

            // Get the current widget text view object and update the values
            views.setTextViewText(R.id.appwidget_text, actionText + gateName);

            // Clicking the widget opens the main activity with the widget data
            Intent launchIntent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            // MainActivity reads gateName, gateUUID and widgetaction from this JSON when the
            // widget is clicked.
            bundle.putString("widgetClickData", widgetGatePref.toJsonString());
            launchIntent.putExtras(bundle);
            // widgetId is used as the request code so each widget gets its own PendingIntent. With
            // one shared code, the existing intent would be reused and every widget would carry
            // the first widget's extras. FLAG_UPDATE_CURRENT puts this refresh's extras into a
            // widget's existing intent, so a reconfigured widget opens its new gate. Android 12
            // and later require an explicit mutability flag.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, widgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0));
            views.setOnClickPendingIntent(R.id.widget_clickable_area, pendingIntent);


            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Fill the widget with the values saved for it
            refreshWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Runs once per removed widget so its saved gate data does not outlive it.
        for (int appWidgetId : appWidgetIds) {
            // remove widget prefs from shared pref
            DalmeliaWidgetConfigureActivity.removeWidgetGatePref(context, appWidgetId);
        }
    }
}
