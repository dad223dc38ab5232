/*
 * start builds MainActivity through Robolectric's full setup, then idles the main looper so that
 * the React context, which is created on a posted task, exists before the constructor reads it.
 * module then looks up native modules in that context.
 */
package testsupport;

import com.dalmelia.app.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainActivity and hands out what JavaScript would reach through the React instance. */
public final class RunningApp {
    public final MainActivity activity;
    public final ReactInstanceManager instanceManager;
    public final ReactApplicationContext context;

    private RunningApp(MainActivity activity) {
        this.activity = activity;
        this.instanceManager = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        this.context = (ReactApplicationContext) instanceManager.getCurrentReactContext();
    }

    public static RunningApp start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle, getCurrentReactContext would still be null, because the instance
        // manager only posts its context setup during activity creation.
        ShadowLooper.idleMainLooper();
        return new RunningApp(activity);
    }

    public <T extends NativeModule> T module(Class<T> type) {
        // Returns the first registered module that is an instance of type, or null when none
        // matches.
        return context.getNativeModule(type);
    }
}
