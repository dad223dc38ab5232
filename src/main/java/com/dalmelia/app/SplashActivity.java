/*
 * Launch screen that starts MainActivity only when no running task has MainActivity as its base
 * activity, then always finishes itself.
 */
package com.dalmelia.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if a new instance of the application is needed or reuse an existing one
        final ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many tasks as the system will return.
        final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        boolean mainActivityRunning = false;

        for (int i = 0; i < recentTasks.size(); i++) {
            ActivityManager.RunningTaskInfo activity = recentTasks.get(i);
            Log.w("LOL", activity.baseActivity.getClassName());

            // Compared by fully qualified class name, ignoring case; any one match is enough to
            // skip the launch.
            if ("com.dalmelia.app.MainActivity".equalsIgnoreCase(activity.baseActivity.getClassName())) {
                mainActivityRunning = true;
            }
        }

        if (mainActivityRunning == false) {
            // if the application is not running - start it
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }

        finish();

    }
}
