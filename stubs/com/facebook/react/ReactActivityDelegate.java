// Stand-in for React Native (react-android 0.73), whose bridge runs through JNI libraries this JVM cannot load.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        ReactRootView rootView = new ReactRootView(activity);
        rootView.startReactApplication(getReactInstanceManager(), mainComponentName);
        activity.setContentView(rootView);
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
    }

    /**
     * Always true here; React Native's returns false, leaving the press to the activity, when its
     * host has no instance yet.
     */
    public boolean onBackPressed() {
        getReactInstanceManager().onBackPressed();
        return true;
    }
}
