/*
 * A React Native view manager that creates CameraView instances and, when the cameraConfig prop
 * arrives, either registers a new camera with the CameraManager singleton or points an existing
 * camera at this view's surface. It also exports the cameraChange bubbling event under the JS prop
 * onChange.
 */
package com.melvelin.remootiocompatiblecam;

import android.util.Log;

import com.facebook.react.common.MapBuilder;

import app.camera2.CameraConnection;
import app.camera2.CameraManager;

import config.CameraConfig;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Native side of the RCTDalmeliaCameraView component. Each view shows one camera held by the
 * CameraManager singleton.
 */
public class DalmeliaCameraViewManager extends SimpleViewManager<CameraView> {

    public static final int COMMAND_START_STREAM = 1;
    public static final int COMMAND_CLOSE_STREAM = 2;

    ReactApplicationContext mCallerContext;

    public static final String REACT_CLASS = "RCTDalmeliaCameraView";

    public DalmeliaCameraViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public CameraView createViewInstance(ThemedReactContext reactContext) {
        return new CameraView(reactContext);
    }


    @ReactProp(name = "cameraConfig")
    public void setCameraConfig(CameraView view, ReadableMap cameraConfig) {
        // The context is set on the singleton on every prop update, before the lookup, so
        // addCamera always sees a context.
        CameraManager.getInstance().setContext(this.mCallerContext);

        // The map must carry the string keys id, cameraName, user and pw.
        String newCameraId = cameraConfig.getString("id");

        if(LogConfig.debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "Prop set: Camera ID = " + newCameraId);
        }

        CameraConnection camera = CameraManager.getInstance().findCamera(newCameraId);

        // An unknown id builds a new config from the map values together with this view's surface
        // and React view id, then registers it.
        if(camera == null) {
            CameraConfig config = new CameraConfig();
            config.setSurfaceView(view.getSurfaceView());
            config.setCameraName(cameraConfig.getString("cameraName"));
            config.setViewId(view.getId());
            config.setCameraId(newCameraId);
            config.setContext(this.mCallerContext);
            config.setUser(cameraConfig.getString("user"));
            config.setPassword(cameraConfig.getString("pw"));

            CameraManager.getInstance().addCamera(config);
            view.setAttachedCamera(newCameraId);
        } else {
            // A known camera that is now shown in a different view has its surface and view id
            // moved to this view. When the view id matches, the config is left untouched.
            if( camera.getConfig().getViewId()!=view.getId() ) {
                camera.getConfig().setSurfaceView(view.getSurfaceView());
                camera.getConfig().setViewId(view.getId());
            }
        }
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps the native event name cameraChange to the JS handler onChange during the bubbling
        // phase.
        return MapBuilder.builder().
                put("cameraChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onChange")))
                .build();
    }
}
