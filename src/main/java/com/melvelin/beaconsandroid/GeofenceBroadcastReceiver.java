/*
 * Turns geofence broadcasts into background work: for an enter or exit transition it starts
 * ExecuteForegroundHeadlessService once per triggering geofence, passing the geofence id, an
 * enter/exit flag and the headless task name in the intent extras. A boot-completed broadcast is
 * only logged here. A geofencing event with an error is dropped without starting anything.
 */
package com.melvelin.beaconsandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import flags.BuildFlags;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(BuildFlags.debugLogging) {
            Log.i("RMTOGEOMODULE", "Geofencereceiver onreceive!");
        }

        // The boot branch does nothing beyond optional logging; every other action is treated as a
        // geofencing event.
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if(BuildFlags.debugLogging) {
                Log.i("RMTOGEOMODULE", "BOOT_COMPLETED event received!");
            }
        } else {

            //Handle geofencingEvent
            if( BuildFlags.debugLogging) {
                Log.i("RMTOGEOMODULE", "GEOFENCING event received!");
            }

            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

            // An errored event returns early, so no service is started and no wake lock is taken.
            if (geofencingEvent.hasError()) {
                return;
            }

            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // 1 = enter, 2 = exit
            if (geofenceTransition == 1 || geofenceTransition == 2) {
                for (Geofence geo : geofencingEvent.getTriggeringGeofences()) {

                    String id = geo.getRequestId();

                    // Each triggering geofence gets its own intent and bundle, so a single event
                    // that covers two geofences starts the service twice, once per id.
                    Intent startIntent = new Intent(context, ExecuteForegroundHeadlessService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("geofenceId", id);

                    if(geofenceTransition == 1) {
                        if( BuildFlags.debugLogging) {
                            Log.i("RMTOGEOMODULE", "GEOFENCING event is ENTER! id: " + id);
                        }

                        bundle.putBoolean("didEnter", true);
                    }
                    else {
                        if( BuildFlags.debugLogging) {
                            Log.i("RMTOGEOMODULE", "GEOFENCING event is EXIT! id: " + id);
                        }
                        bundle.putBoolean("didEnter", false);
                    }

                    bundle.putString("headlessTaskName", "AutoOpenRegionDidEnterExit");
                    startIntent.putExtras(bundle);

                    // The wake lock is taken before the service start so the device stays awake
                    // until the headless task runs.
                    com.facebook.react.HeadlessJsTaskService.acquireWakeLockNow(context);

                    try {
                        // From Android O on, a background app has to use startForegroundService,
                        // and the started service must then call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(startIntent);
                        } else {
                            context.startService(startIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("RMTOGEOMODULE", "Cannot start foreground service for auto open");
                    }
                }
            }
        }
    }
}
