/*
 * Feeds the broadcast receiver two geofence transition intents, an enter for two ids and then an
 * exit for one. It then drains every service start the receiver requested, as recorded on the
 * Robolectric application shadow. Each start intent is printed with its extras and passed to a
 * freshly built headless service, whose onStartCommand result and last foreground notification are
 * printed. Log lines that mention startHeadlessTask are printed last, as messages sent to
 * JavaScript.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.melvelin.beaconsandroid.ExecuteForegroundHeadlessService;
import com.melvelin.beaconsandroid.GeofenceTest;
import com.melvelin.beaconsandroid.GeofenceBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.JsLog;

/** Geofence transitions delivered as Play services delivers them, then the headless service. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceExample {
    @Test
    public void enterTwoThenExitOne() {
        Application app = RuntimeEnvironment.getApplication();
        GeofenceBroadcastReceiver receiver = new GeofenceBroadcastReceiver();
        // onReceive is called directly on this thread, with no broadcast, so the requested service
        // starts are already recorded when the loop below runs.
        receiver.onReceive(app, GeofenceTest.transition(Geofence.GEOFENCE_TRANSITION_ENTER, "home", "office"));
        receiver.onReceive(app, GeofenceTest.transition(Geofence.GEOFENCE_TRANSITION_EXIT, "home"));

        Intent start;
        // getNextStartedService removes each intent as it hands it out, so the loop ends on the
        // null that follows the last start.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service start: " + start.getComponent().getShortClassName()
                    + " geofenceId=" + start.getStringExtra("geofenceId")
                    + " didEnter=" + start.getBooleanExtra("didEnter", false)
                    + " headlessTaskName=" + start.getStringExtra("headlessTaskName"));
            ExecuteForegroundHeadlessService service =
                    Robolectric.buildService(ExecuteForegroundHeadlessService.class, start).create().get();
            // Flags 0 and startId 1, as for a first start of the service.
            int result = service.onStartCommand(start, 0, 1);
            // The shadow keeps the notification passed to startForeground, which lets its title
            // and text be read back.
            Notification n = shadowOf(service).getLastForegroundNotification();
            System.out.println("  onStartCommand: " + result + ", notification: "
                    + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        }
        for (String line : JsLog.containing("startHeadlessTask")) {
            System.out.println("to JavaScript: " + line);
        }
    }
}
