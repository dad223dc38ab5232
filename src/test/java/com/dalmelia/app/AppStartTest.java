/*
 * Robolectric tests of app start-up. SplashActivity must hand over to MainActivity and finish, but
 * start nothing when a task with MainActivity as its base is already running. MainActivity must
 * pass widget click data to JavaScript as a WidgetPressed event, holding it on a cold start until
 * the main looper has been idled. JsLog records what reaches JavaScript, and the assertions
 * compare its strings literally.
 */
package com.dalmelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import testsupport.JsLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The click payload as it arrives in the widgetClickData extra. EVENT shows that actionText is
     * not emitted: only gateName, gateUUID and widgetaction reach JavaScript.
     */
    private static final String CLICK =
            "{\"gateName\":\"Garage\",\"gateUUID\":\"u-1\",\"widgetaction\":\"up\",\"actionText\":\"open\"}";
    private static final String EVENT =
            "RCTDeviceEventEmitter.emit [WidgetPressed, {gateName=Garage, gateUUID=u-1, widgetaction=up}]";

    @Test
    public void launcherStartsMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherDoesNotStartASecondMainActivity() {
        // A task whose base activity is MainActivity makes the splash treat the app as already
        // running, so it must start no activity yet still finish.
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context, MainActivity.class);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void coldWidgetClickWaitsForTheReactContext() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("widgetClickData", CLICK);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // Only create runs here, so the event must not appear yet. After idling the looper it is
        // sent exactly once, and the "sg" runApplication entry shows the app component ran.
        controller.create();
        assertTrue(JsLog.containing("WidgetPressed").isEmpty());

        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(EVENT), JsLog.containing("WidgetPressed"));
        assertTrue(JsLog.messages().contains("AppRegistry.runApplication sg"));
    }

    @Test
    public void widgetClickOnRunningAppIsSentAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets the React side come up, so a later click through onNewIntent is
        // expected to be emitted at once.
        ShadowLooper.idleMainLooper();

        activity.onNewIntent(new Intent().putExtra("widgetClickData", CLICK));
        assertEquals(Collections.singletonList(EVENT), JsLog.containing("WidgetPressed"));

        // Neither malformed JSON nor a payload holding only gateName adds a WidgetPressed entry,
        // so the count stays at 1.
        activity.onNewIntent(new Intent().putExtra("widgetClickData", "{not json"));
        activity.onNewIntent(new Intent().putExtra("widgetClickData", "{\"gateName\":\"Garage\"}"));
        List<String> sent = JsLog.containing("WidgetPressed");
        assertEquals(1, sent.size());
    }

    @Test
    public void backMovesTheTaskToTheBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Back moves the task to the back rather than finishing the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(!activity.isFinishing());
    }
}
