/*
 * Connects React camera views to Camera objects and reports stream events back to JavaScript. When
 * the cameraConfig prop is set, a camera seen for the first time is built and registered in
 * CameraManager, and a known camera is moved to the new view's surface when its view id differs. A
 * separate manager instance serves as each camera's VideoListener. Its callbacks read the camera's
 * refreshing, audio, microphone and LED flags and send "statuschange" events through
 * sendReactNativeCameraStatusChangeEvent.
 */
package com.melvelin.remootiofoscam;

import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import com.facebook.react.uimanager.annotations.ReactProp;
import camera.Camera;
import app.camera.CameraManager;
import com.facebook.react.common.MapBuilder;
import device.IvyDevice;
import app.audio.stream.VideoListener;

import java.util.Map;

/**
 * Creates CameraView instances. Each camera gets its own instance as its video listener, whose
 * assignedCamera is that camera, so video events are reported for the camera they came from.
 */
public class DalmeliaFoscamViewManager extends SimpleViewManager<CameraView> implements VideoListener {
  public static final String REACT_CLASS = "RCTDalmeliaFoscamView";
  ReactApplicationContext mCallerContext;
  /**
   * The listener callbacks below read this field, so it must be set before the camera reports
   * video events.
   */
  private Camera assignedCamera;

  public DalmeliaFoscamViewManager(ReactApplicationContext reactContext) {
    mCallerContext = reactContext;
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @ReactProp(name = "cameraConfig")
  public void setCameraConfig(CameraView view, ReadableMap prop) {
     // init is called on every prop update, before the camera lookup.
     CameraManager.getInstance().init(mCallerContext);
     String cameraId = prop.getString("id");
     if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "Prop set: Camera ID = " + cameraId);
     Camera camera = CameraManager.getInstance().findCamera(cameraId);
     if(camera == null)
     {
        IvyDevice device = new IvyDevice();
        device.uid = cameraId;
        device.userName = prop.getString("user");
        // Credentials from the prop go both to the device used for login and to the Camera itself.
        device.password = prop.getString("pw");

        Camera newCamera = new Camera();
        newCamera.setSurfaceView(view.getSurfaceView());
        newCamera.setCameraName(prop.getString("cameraName"));
        newCamera.setViewId(view.getId());
        newCamera.setCameraId(cameraId);

        newCamera.setContext(mCallerContext);

        newCamera.setUserName(prop.getString("user"));
        newCamera.setPassword( prop.getString("pw"));

        newCamera.setDevice(device);
        DalmeliaFoscamViewManager listener = new DalmeliaFoscamViewManager(mCallerContext);
        listener.assignedCamera = newCamera;
        newCamera.setVideoListener(listener);
      // Starts out not refreshing, so the first openVideoSucc reports streaming and applies the
      // stored flags.
      newCamera.refreshing = false;

      CameraManager.getInstance().addCamera(newCamera);

      view.setAttachedCamera(cameraId);

      assignedCamera = newCamera;
    }
    else {
      // A known camera is rebound only when the view id changes; the same view setting the prop
      // again changes nothing, including name and credentials.
      if( camera.getViewId() != view.getId()) {
        camera.setSurfaceView(view.getSurfaceView());
        camera.setViewId(view.getId());
        assignedCamera = camera;
      }
    }
  }

  @Override
  public CameraView createViewInstance(ThemedReactContext reactContext) {
    return new CameraView(reactContext);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    return MapBuilder.builder().put(
      "cameraChange",
      MapBuilder.of(
        "phasedRegistrationNames",
        MapBuilder.of("bubbled", "onChange")))
      .build();
  }

  public void snapFinished(byte[] bytes) {
  }

  @Override
  public void firstFrameDone(Bitmap bmp) {
    if(DebugConfig.debugLogging) Log.e("RMTOFoscam", "firstFrameDone: " + (bmp == null ? "null" : bmp.toString()));

    // During a refresh the stream is closed after its first frame; refreshing is cleared first, so
    // later openings count as normal streaming.
    if( assignedCamera.refreshing == true) {
      assignedCamera.refreshing  = false;
      assignedCamera.closeStream();
    }

  }

  @Override
  public void openVideoFail(int i) {
    if(DebugConfig.debugLogging) Log.e("RMTOFoscam", "openVideoFail: " + i);
  }

  @Override
  public void closeVideoFail(int i) {
    if(DebugConfig.debugLogging) Log.e("RMTOFoscam", "closeVideoFail: " + i);
  }

  @Override
  public void openVideoSucc() {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "openVideoSucc: ");

    // An opening during a refresh reports "refreshing". A normal opening reports "streaming" and
    // pushes the stored audio, microphone and LED flags to the camera, so choices made while no
    // stream was open take effect now.
    if( assignedCamera.refreshing == true) {
      // Do not send connection ok, and just close
      sendReactNativeCameraStatusChangeEvent("refreshing");
    }
    else {
      sendReactNativeCameraStatusChangeEvent("streaming");

      if (assignedCamera.audioOn) {
        assignedCamera.enableAudio();
      } else {
        assignedCamera.disableAudio();
      }

      if (assignedCamera.microphoneOn) {
        assignedCamera.enableMicrophone();
      } else {
        assignedCamera.disableMicrophone();
      }

      if (assignedCamera.ledOn) {
        assignedCamera.enableLed();
      } else {
        assignedCamera.disableLed();
      }
    }
  }

  @Override
  public void closeVideoSucc() {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "closeVideoSucc: ");

    // Every successful close is reported as "connected".
    sendReactNativeCameraStatusChangeEvent("connected");
  }

  @Override
  public void netFlowSpeedRefresh(String s) {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "netFlowSpeedRefresh: " + s);
  }

  void sendReactNativeCameraStatusChangeEvent(
    String eventType
  ) {
    WritableMap argMap = Arguments.createMap();
    argMap.putString("type", "statuschange");
    argMap.putString("data", eventType);

    // Emits {type: "statuschange", data: eventType} as "cameraChange" to the view whose id is
    // stored on assignedCamera, the camera this listener belongs to.
    assignedCamera.getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(assignedCamera.getViewId(), "cameraChange", argMap);
  }
}
