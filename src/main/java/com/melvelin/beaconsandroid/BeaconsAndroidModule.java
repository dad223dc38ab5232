/*
 * A React Native module with no methods of its own, registered with the bridge under a fixed name.
 */
package com.melvelin.beaconsandroid;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The geofence module; the headless service's notification names it.
 */
public class BeaconsAndroidModule extends ReactContextBaseJavaModule {
    public BeaconsAndroidModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string.
        return "BeaconsAndroidModule";
    }
}
