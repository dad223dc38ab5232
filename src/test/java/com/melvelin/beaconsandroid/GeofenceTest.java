/*
 * Tests of geofence handling. GeofenceBroadcastReceiver turns each geofence in an enter or exit
 * broadcast into a start of ExecuteForegroundHeadlessService, carrying geofenceId, didEnter and
 * the task name AutoOpenRegionDidEnterExit. The service then goes foreground and starts that
 * headless JavaScript task with the extras. The application shadow returns started services in
 * order, and each getNextStartedService call consumes one.
 */
package com.melvelin.beaconsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testsupport.JsLog;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    /** An intent as Play services delivers a geofence transition. */
    public static Intent transition(int transition, String... ids) {
        // Each geofence is written to a Parcel and marshalled to bytes. The list goes under the
        // Play services extra names, together with the transition code. Transition types 3 means
        // enter plus exit.
        ArrayList<byte[]> list = new ArrayList<>();
        for (String id : ids) {
            Geofence geofence = new Geofence.Builder().setRequestId(id).setCircularRegion(45.0, 9.0, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(3).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            list.add(parcel.marshall());
            parcel.recycle();
        }
        return new Intent("geofence")
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the receiver synchronously and returns the first service start it queued, or null if it
     * queued none.
     */
    private Intent deliver(Intent intent) {
        new GeofenceBroadcastReceiver().onReceive(app, intent);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void enterAndExitStartTheHeadlessServicePerGeofence() {
        // Transition 1 is GEOFENCE_TRANSITION_ENTER. Two ids give two service starts in id order,
        // and each has didEnter true.
        new GeofenceBroadcastReceiver().onReceive(app, transition(1, "home", "office"));
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(ExecuteForegroundHeadlessService.class.getName(), first.getComponent().getClassName());
        assertEquals("home", first.getStringExtra("geofenceId"));
        assertEquals("office", second.getStringExtra("geofenceId"));
        assertTrue(second.getBooleanExtra("didEnter", false));
        assertEquals("AutoOpenRegionDidEnterExit", first.getStringExtra("headlessTaskName"));

        // Transition 2 is exit. Reading didEnter with a default of true proves the extra is really
        // set to false. No third start follows.
        Intent exit = deliver(transition(2, "home"));
        assertEquals(false, exit.getBooleanExtra("didEnter", true));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootErrorsAndDwellStartNothing() {
        // A boot broadcast, a transition carrying gms_error_code, and dwell (transition 4) each
        // start no service.
        assertNull(deliver(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertNull(deliver(transition(1, "home").putExtra("gms_error_code", 1000)));
        assertNull(deliver(transition(4, "home")));
    }

    @Test
    public void serviceGoesForegroundAndStartsTheTaskWithTheExtras() {
        Intent start = transition(1, "home");
        new GeofenceBroadcastReceiver().onReceive(app, start);
        Intent intent = shadowOf(app).getNextStartedService();
        ExecuteForegroundHeadlessService service =
                Robolectric.buildService(ExecuteForegroundHeadlessService.class, intent).create().get();

        // START_REDELIVER_INTENT asks the system to deliver the intent again if the service is
        // killed. The foreground notification must have the title "Dalmelia" and the fixed id
        // checked here.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Dalmelia", shadowOf(notification).getContentTitle().toString());
        assertEquals(43251, shadowOf(service).getLastForegroundNotificationId());
        // The log entry for the task holds its name followed by the extras map, so both extras are
        // checked as text.
        String task = JsLog.containing("startHeadlessTask").get(0);
        assertTrue(task, task.startsWith("startHeadlessTask AutoOpenRegionDidEnterExit {"));
        assertTrue(task, task.contains("geofenceId=home") && task.contains("didEnter=true"));
    }

    @Test
    public void serviceWithoutExtrasDoesNotStick() {
        ExecuteForegroundHeadlessService service =
                Robolectric.buildService(ExecuteForegroundHeadlessService.class).create().get();
        // An intent without the geofence extras returns START_NOT_STICKY, starts no task and never
        // goes foreground.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(JsLog.containing("startHeadlessTask").isEmpty());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
