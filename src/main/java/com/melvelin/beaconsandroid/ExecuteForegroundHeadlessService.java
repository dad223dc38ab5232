/*
 * Runs a React Native headless JavaScript task inside an Android foreground service. On each start
 * command it builds the task config from the intent extras. It then ensures a silent,
 * low-importance notification channel exists on Android O and later and posts an ongoing
 * notification with a pending activity intent. Finally it promotes the service to the foreground
 * and hands the config to the base class to run. A missing config or any exception returns
 * START_NOT_STICKY.
 */
package com.melvelin.beaconsandroid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import flags.BuildFlags;

public class ExecuteForegroundHeadlessService extends HeadlessJsTaskService {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        if (BuildFlags.debugLogging) Log.i("RMTOGEOMODULE", "Auto open service oncreate");
        super.onCreate();
    }

    private void createForegroundChannel(){
        if (BuildFlags.debugLogging) Log.i("RMTOGEOMODULE", "Auto open service create notif channel");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This channel id must match the id passed to the notification builder in
            // onStartCommand; low importance with no sound keeps the ongoing notification quiet.
            NotificationChannel foregroundChannel = new NotificationChannel("DALMELIA_FOREGROUND", "DALMELIA_FOREGROUND", NotificationManager.IMPORTANCE_LOW);
            foregroundChannel.setSound(null, null);
            foregroundChannel.setDescription("Dalmelia foreground channel");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(foregroundChannel);
        }
    }

    @Override
    protected @Nullable
    HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        if (BuildFlags.debugLogging)
            Log.i("RMTOGEOMODULE", "Headless task getTaskConfig");
        // Every extra, including the task name entry itself, is passed to the JavaScript task as
        // its data.
        Bundle extras = intent.getExtras();
        String name = extras.getString("headlessTaskName");
        return new HeadlessJsTaskConfig(
                name,
                Arguments.fromBundle(extras),
                15000,  // timeout for the task
                true);  // whether the task is allowed in foreground
    }

    @Override
    public void onDestroy() {
        if (BuildFlags.debugLogging) Log.i("RMTOGEOMODULE", "Auto open service ondestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (BuildFlags.debugLogging) Log.i("RMTOGEOMODULE", "Auto open service onstartcommand");

        try {
            HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
            // Returning here happens before startForeground, so no notification is posted when
            // there is no task to run.
            if (intent.getExtras() == null || taskConfig == null) {
                return HeadlessJsTaskService.START_NOT_STICKY;
            }

            // The channel must exist before the notification is posted on Android O and later;
            // creating it on every start with the same id does not add a second channel.
            createForegroundChannel();
            Intent notificationIntent = new Intent(this, BeaconsAndroidModule.class);
            PendingIntent pendingIntent;
            // Android S and later require a pending intent to declare its mutability, so
            // FLAG_MUTABLE is added only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
            Notification notification = new NotificationCompat.Builder(this, "DALMELIA_FOREGROUND")
                    .setContentTitle("Dalmelia")
                    .setContentText("Auto open...")
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();
            // The fixed id means repeated starts replace one notification instead of stacking new
            // ones.
            startForeground(43251, notification);
            startTask(taskConfig);

            // Asks the system to restart the service with the same intent if the process is killed
            // mid-task.
            return HeadlessJsTaskService.START_REDELIVER_INTENT;
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.e("RMTOGEOMODULE", "Cannot start foreground service for auto open #3342");
        }

        // Reached only when a step above threw.
        return HeadlessJsTaskService.START_NOT_STICKY;
    }
}
