package com.dalmelia.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

import splash.LaunchSplash;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "sg";
    }

    /**
     * Returns the instance of the {@link ReactActivityDelegate}, built from this activity,
     * the main component name and the Fabric renderer flag.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new DefaultReactActivityDelegate(
                this,
                getMainComponentName(),
                // If you opted-in for the New Architecture, we enable the Fabric Renderer.
                DefaultNewArchitectureEntryPoint.getFabricEnabled());
    }

    /** Back off completely instead of just going back to previous screen in the app work flow */
    @Override
    public void invokeDefaultOnBackPressed(){
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchSplash.show(this);
        // Passing null instead of savedInstanceState means no saved view or fragment state is
        // restored when the activity is recreated.
        super.onCreate(null);

        // Handle if activity was started by a home screen widget click
        handleWidgetIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent() returns this widget click rather than
        // the intent that first started the activity.
        setIntent(intent);
        // Handle if activity was started by a home screen widget click while already running
        handleWidgetIntent(intent);
    }

    /**
     * Acts only when the extras hold a non-empty widgetClickData string. The JSON must contain
     * gateName, gateUUID and widgetaction; if any is missing or the JSON is malformed, no event is
     * sent. The error is logged only when DEBUG_LOGGING is on.
     */
    private void handleWidgetIntent(Intent intent){
        if(null!=intent){
            Bundle extras = intent.getExtras();
            if(null!=extras){
                String widgetClickData = extras.getString("widgetClickData");
                if(DalmeliaWidgetConfigureActivity.DEBUG_LOGGING){
                    Log.i("REMOOTIOWIDGET", "Activity start intent data "+widgetClickData);
                }
                // We've arrive here because the user clicked on the widget
                if(null!=widgetClickData && widgetClickData.length()>0){
                    WritableMap params = new WritableNativeMap();
                    try{
                        JSONObject jsonObject = new JSONObject(widgetClickData);
                        params.putString("gateName", jsonObject.getString("gateName"));
                        params.putString("gateUUID", jsonObject.getString("gateUUID"));
                        params.putString("widgetaction", jsonObject.getString("widgetaction"));
                        // Send the widget button click to the React Native layer
                        // so it can handle the widget button click internally
                        emitOrDefer("WidgetPressed", params);
                    } catch (Exception exception){
                        if(DalmeliaWidgetConfigureActivity.DEBUG_LOGGING){
                            Log.e("REMOOTIOWIDGET", "Error parsing widget click data", exception);
                        }
                    }
                }
            }
        }
    }

    /*
     * If the ReactContext has been initialized, send the event to the JavaScript side,
     * otherwise defer it until the ReactContext has been created.
     */
    private void emitOrDefer(String eventName, WritableMap params) {
        // A click that starts the app cold arrives before JavaScript has loaded, so the event is
        // queued on context creation instead of being lost.
        ReactInstanceManager instanceManager =
                getReactNativeHost().getReactInstanceManager();
        ReactContext reactContext = instanceManager.getCurrentReactContext();
        if (reactContext == null) {
            if(DalmeliaWidgetConfigureActivity.DEBUG_LOGGING){
                Log.i("REMOOTIOWIDGET", "ReactContext not ready yet, wait for it to load before sending widget click event");
            }
            instanceManager.addReactInstanceEventListener(
                    new ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext currentReactContext) {
                            emitEvent(currentReactContext, eventName, params);
                            // Removed after the first call so the same click is not emitted again
                            // if the context is created again later.
                            instanceManager.removeReactInstanceEventListener(this);
                        }
                    });
        } else {
            emitEvent(reactContext, eventName, params);
        }
    }

    private void emitEvent(ReactContext reactContext, String eventName, WritableMap params){
        if(DalmeliaWidgetConfigureActivity.DEBUG_LOGGING){
            Log.i("REMOOTIOWIDGET", "Trying to send actual widget click event");
        }
        // Without an active instance the event is dropped; there is no retry.
        if (reactContext.hasActiveCatalystInstance()) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }
}
