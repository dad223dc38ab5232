// Stand-in for React Native (react-android 0.73), whose bridge runs through JNI libraries this JVM cannot load.
// Starting it makes a ReactApplicationContext on the main thread's next turn, as RN hands the
// context built in the background to the UI thread: it creates the packages' modules and view
// managers, then tells the ReactInstanceEventListeners. No JavaScript runs.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private ReactApplicationContext currentReactContext;
    private List<ViewManager> viewManagers;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private boolean started;
    private Activity currentActivity;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return started;
    }

    public void createReactContextInBackground() {
        if (!started) {
            started = true;
            new Handler(Looper.getMainLooper()).post(this::setupReactContext);
        }
    }

    private void setupReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        for (ReactPackage reactPackage : packages) {
            context.addNativeModules(reactPackage.createNativeModules(context));
        }
        getOrCreateViewManagers(context);
        context.setCurrentActivity(currentActivity);
        currentReactContext = context;
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        if (viewManagers == null) {
            viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : packages) {
                viewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        return viewManagers;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backBtnHandler = handler;
        currentActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    /** JavaScript registers no back handler here, so the default one runs. */
    public void onBackPressed() {
        Log.i("ReactNativeJS", "hardwareBackPress");
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }
}
