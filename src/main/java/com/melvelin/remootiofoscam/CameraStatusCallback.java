/*
 * First stage of getCameraStatus: receives the result of the device login check and either moves
 * on to fetching the device's abilities or resolves the caller's promise with a status map itself.
 * The promise, camera and module are kept as fields so that AbilityCallback can reach them through
 * this object and resolve the same promise later.
 */
package com.melvelin.remootiofoscam;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import camera.Camera;
import device.control.ResultCallback;

class CameraStatusCallback implements ResultCallback {

  Promise promise;
  Camera camera;
  DalmeliaFoscamModule module;

  CameraStatusCallback(DalmeliaFoscamModule parent, Camera camera, Promise promise)
  {
    this.promise = promise;
    this.camera = camera;
    this.module = parent;
  }

  @Override
  public void onSuccess(Object cookie) {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "logincamera success" + cookie);

    // The promise is not resolved on login success; AbilityCallback resolves it once the ability
    // info arrives.
    camera.getDevice().fetchAbilityInfo(new AbilityCallback(this, cookie));
  }

  @Override
  public void onError(int status) {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "logincamera error - " + status);

    WritableMap retMap = DalmeliaFoscamModule.getCameraBaseMap(module, camera);
    // Unlisted codes keep the conn_error status from the base map.
    if( status == 14 || status == 10) {
      retMap.putString("status", "disconnected");
    }
    else if(status == 3) {
      retMap.putString("status", "conn_error_usercheck");
    }
    else if(status == 13) {
      retMap.putString("status", "unknown");
    }
    else if(status == 15) {
      retMap.putString("status", "device_reset");
    }
    else {
      retMap.putString("status", "conn_error");
    }

    promise.resolve(retMap);
  }

  @Override
  public void onProgress(int percent) {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "logincamera error : " + percent);

    WritableMap retMap = DalmeliaFoscamModule.getCameraBaseMap(module, camera);
    retMap.putString("status", "conn_error");

    promise.resolve(retMap);
  }
}
