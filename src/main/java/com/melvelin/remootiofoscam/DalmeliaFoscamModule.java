/*
 * React Native bridge module that exposes camera setup, status and stream control to JavaScript,
 * replying through the Promise each method receives with "done", a status map or an "error"
 * rejection. Many methods look the camera up by id in the CameraManager singleton, where the view
 * manager registers cameras, and reject with "Camera not found" when it is absent. Status checks
 * run asynchronously through CameraStatusCallback and then AbilityCallback, which build their
 * reply from getCameraBaseMap. The audio, LED and microphone setters store the chosen flag on the
 * Camera, so later status maps and stream openings reuse it.
 */
package com.melvelin.remootiofoscam;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import camera.Camera;
import app.camera.CameraManager;
import device.control.DeviceManager;
import device.control.ResultCallback;
import device.DeviceInfo;
import device.IvyDevice;

public class DalmeliaFoscamModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext mReactContext;
  private Context mApplicationContext;

  private static Boolean libVoiceRecogLoaded = false;

  public DalmeliaFoscamModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
    mApplicationContext = mReactContext.getApplicationContext();
  }

  @Override
  public String getName() {
    return "DalmeliaFoscamModule";
  }
  
@ReactMethod
  public void findAndSetupDeviceOnNetwork(String deviceId, String adminUser, String adminPassword, Promise promise) {
    if(DebugConfig.debugLogging ) Log.i("RMTOFoscam", "findAndSetupDeviceOnNetwork");

    DeviceInfo[] discovered = DeviceManager.getInstance().listNodes();

    if(DebugConfig.debugLogging ) Log.i("RMTOFoscam", "Discovered device cnt " + discovered.length);

    DeviceInfo disco = findDiscoveryDev(deviceId, discovered);

    if(disco != null) {
      if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "FOSCAM device found");
      if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "adminuser " + adminUser);

      // Setup first tries to log in as "admin" with the password DeviceManager derives from the
      // device id, and only later uses the caller's credentials.
      final IvyDevice device = new IvyDevice();
      device.uid = deviceId;
      device.userName = "admin";

      String foscamPassword = DeviceManager.getInstance().generatePassword(deviceId);

      device.password = foscamPassword;

      // Last step of the chain: resolves with "done" once a login with the caller's credentials
      // succeeds.
      ResultCallback successCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object o) {
          promise.resolve("done");
        }

        @Override
        public void onError(int i) {
          promise.reject("error", "Could not connect to camera " + i);
        }

        @Override
        public void onProgress(int i) {
          promise.reject("error", "Error connecting to camera" + i);
        }
      };


      // Runs after changePassword. On success it switches the device to the caller's credentials
      // and checks that login through successCallback.
      ResultCallback passResetCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object o) {
          device.userName = adminUser;
          device.password = adminPassword;
          device.checkLogin(successCallback);
        }

        @Override
        public void onError(int i) {
          promise.reject("error", "Could not configure camera " + i);
        }

        @Override
        public void onProgress(int i) {
          promise.reject("error", "Cannot configure camera " + i);
        }
      };


      // Handles the first login, made with the derived admin credentials. Success means the camera
      // is already usable; code 15 leads to a password change to the caller's credentials; any
      // other error retries the login directly with the caller's credentials.
      ResultCallback loginedCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object o) {
          promise.resolve("done");
        }

        @Override
        public void onError(int i) {
          if( i == 15) { // Password reset required
            device.changePassword(adminUser, adminPassword, passResetCallback);
          }
          else {
            device.userName = adminUser;
            device.password = adminPassword;
            device.checkLogin(successCallback);
          }
        }

        @Override
        public void onProgress(int i) {
          promise.reject("error", "Error connecting to camera" + i);
        }
      };

      // Starts the chain: loginedCallback runs first, passResetCallback runs only on code 15, and
      // successCallback ends either path, so the callbacks settle the promise later.
      device.checkLogin(loginedCallback);

      // Returns before any callback runs, so the rejection below applies only when no discovered
      // device matched.
      return;
    }

    promise.reject("error", "Device not found in LAN. Make sure your phone is on the same Wi-Fi network as the camera");
  }

  @ReactMethod
  public void getConfigureWifiQRCodeString(String ssid, String password, String deviceType, Promise promise) {
    try {
      // Builds the string for a Wi-Fi setup QR code from ssid and password; any exception becomes
      // a rejection.
      promise.resolve(DeviceManager.getInstance().buildRequest(ssid, password));
    }
    catch(Exception ex) {
      promise.reject("error", "Error getting QR Code");
    }
  }

  /**
   * Linear search that returns the first discovered device whose hardwareVersion equals the given
   * id, or null when none matches or the array is empty.
   */
  DeviceInfo findDiscoveryDev(String deviceId, DeviceInfo[] devs) {
    for (DeviceInfo dev: devs) {
    if(dev.hardwareVersion.equals(deviceId))
      {
        return dev;
      }
    }
    return null;
  }

  @ReactMethod
  public void getCameraStatus(String cameraId, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(cameraId);

    if(camera != null) {
      // The promise is settled later by CameraStatusCallback or AbilityCallback, not here.
      camera.getDevice().checkLogin(new CameraStatusCallback(this, camera, promise));
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void getCameraParams(String cameraId, Promise promise) {
    promise.resolve("done");
  }

  @ReactMethod
  public void getCameraSnapshot(String cameraId, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(cameraId);
    if( camera != null ) {
      camera.takeSnapshot();
      // Resolves as soon as takeSnapshot is called; the reply carries no image.
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }

  }

  @ReactMethod
  public void setAudioOn(String cameraId, Boolean audioOn, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(cameraId);
    if(camera != null) {
      if(audioOn) {
        camera.enableAudio();
        // The flag is stored so that status maps report it and openVideoSucc reapplies it when a
        // stream opens.
        camera.audioOn = true;
      }
      else {
        camera.disableAudio();
        camera.audioOn = false;
      }
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void setLedOn(String cameraId, Boolean ledOn, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(cameraId);
    if(camera != null) {
      if(ledOn) {
        camera.enableLed();
        // Stored like audioOn and reapplied the same way on stream open.
        camera.ledOn = true;
      }
      else {
        camera.disableLed();
        camera.ledOn = false;
      }
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void setMicrophoneOn(String cameraId, Boolean micOn, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(cameraId);
    if(camera != null) {
      if(micOn) {
        camera.enableMicrophone();
        camera.microphoneOn = true;
      }
      else {
        camera.disableMicrophone();
        camera.microphoneOn = false;
      }
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void closeCameraStream(String deviceId, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(deviceId);
    if(camera != null) {
      camera.closeStream();
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void openCameraStream(String cameraId, boolean sub, Promise promise) {
    Camera camera = CameraManager.getInstance().findCamera(cameraId);

    if(camera != null) {
      camera.openStream(sub);
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void removeCamera(String cameraId, Promise promise) {
    if(DebugConfig.debugLogging ) Log.i("RMTOFoscam", "removeCamera called");

    Camera camera = CameraManager.getInstance().findCamera(cameraId);

    // The device is destroyed only when both the camera and its device exist, but the manager
    // entry is removed and the promise resolves in every case.
    if(camera != null && camera.getDevice() != null)
    {
      camera.getDevice().destroySync();
    }

    CameraManager.getInstance().removeCamera(cameraId);

    promise.resolve("done");
  }

  @ReactMethod
  public void appEnterForegroundSDKCallback(Promise promise) {
    if(DebugConfig.debugLogging ) Log.i("RMTOFoscam", "appEnterForegroundSDKCallback");

    // Foreground restarts all registered cameras, while the background call below only stops their
    // streams.
    CameraManager.getInstance().startAllCameras();

    promise.resolve("done");
  }

  @ReactMethod
  public void appEnterBackgroundSDKCallback(Promise promise) {
    if(DebugConfig.debugLogging ) Log.i("RMTOFoscam", "appEnterBackgroundSDKCallback");

    CameraManager.getInstance().stopAllStreams();

    promise.resolve("done");
  }

  @ReactMethod
  public void configureCameraFlipping(String cameraId, Boolean flip, Boolean mirror, Promise promise) {

    Camera camera = CameraManager.getInstance().findCamera(cameraId);

    if(camera != null) {
      // Flip and mirror are sent as 1/0 with no callback, so the promise resolves without waiting
      // for the device to answer.
      camera.getDevice().setFlip(flip? 1 : 0, null);
      camera.getDevice().setMirror(mirror? 1 : 0, null);
      promise.resolve("done");
    }
    else {
      promise.reject("error", "Camera not found");
    }
  }

  @ReactMethod
  public void removeCameraNativeBoundSurface(String viewId, Promise promise) {
    CameraManager.getInstance().handleEvent(viewId);
    promise.resolve("done");
  }

  /**
   * Static entry point so the callback classes, which hold the module, can use its private map
   * builder.
   */
  static WritableMap getCameraBaseMap(DalmeliaFoscamModule carrier, Camera camera) {
    return carrier.getBaseRetWritableMap(camera);
  }

  /**
   * Base of every status reply: the Camera's on/off flags as 0/1, every support flag 0 and status
   * conn_error, which callers overwrite as needed. A camera with only ledOn true gives ledOn 1,
   * audioOn 0 and microphoneOn 0.
   */
  private WritableMap getBaseRetWritableMap(Camera camera) {
    WritableMap retMap = Arguments.createMap();
    retMap.putInt("ledOn", camera.ledOn? 1 : 0);
    retMap.putInt("audioOn", camera.audioOn? 1 : 0);
    retMap.putInt("microphoneOn", camera.microphoneOn? 1 : 0);
    retMap.putInt("audioSupport", 0);
    retMap.putInt("microphoneSupport", 0);
    retMap.putInt("duplexSupport", 0);
    retMap.putInt("ledSupport", 0);
    retMap.putString("status", "conn_error");

    return retMap;
  }
}
