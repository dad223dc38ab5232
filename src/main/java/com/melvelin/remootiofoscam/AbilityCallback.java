/*
 * Second stage of a camera status check. After a login succeeds, CameraStatusCallback passes
 * itself and the login result to this callback, which receives the device's ability info and
 * resolves the same promise with a status map. Every path starts from getCameraBaseMap, so the
 * on/off flags come from the Camera and any key not set here keeps its base default. Success adds
 * the four support flags as 0/1 ints and sets status to connected, while error and progress only
 * overwrite status.
 */
package com.melvelin.remootiofoscam;

import android.util.Log;

import com.facebook.react.bridge.WritableMap;

import device.control.ResultCallback;
import device.DeviceAbility;

class AbilityCallback implements ResultCallback<DeviceAbility> {

  CameraStatusCallback statusCallback;
  /**
   * Used only in the success log message.
   */
  Object loginResult;

  AbilityCallback(CameraStatusCallback parent, Object loginResult)
  {
    this.statusCallback = parent;
    this.loginResult = loginResult;
  }

  @Override
  public void onSuccess(DeviceAbility devAbility) {
    // In onSuccess can detect audio and talk
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "getDevAbility success" + loginResult);
    WritableMap retMap = DalmeliaFoscamModule.getCameraBaseMap(statusCallback.module, statusCallback.camera);
    retMap.putString("status", "connected");

    //Ability to control audio
    retMap.putInt("audioSupport", devAbility.audioFlag ? 1 : 0);

    //Microphone push
    retMap.putInt("microphoneSupport", devAbility.talkFlag ? 1 : 0);

    //Ability to output audio and video at the same time
    retMap.putInt("duplexSupport", devAbility.bDuplexVoice ? 1 : 0);

    retMap.putInt("ledSupport", devAbility.isEnableLedOnOff ? 1 : 0);

    this.statusCallback.promise.resolve(retMap);
  }

  @Override
  public void onError(int status) {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "getDevAbility loginerror : " + status);

    WritableMap retMap = DalmeliaFoscamModule.getCameraBaseMap(statusCallback.module, statusCallback.camera);

    // Same code-to-status mapping as CameraStatusCallback.onError: 14 and 10 both give
    // disconnected, and any code not listed, such as 7, gives conn_error.
    if( status == 14  || status == 10) {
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

    this.statusCallback.promise.resolve(retMap);
  }

  @Override
  public void onProgress(int status) {
    if(DebugConfig.debugLogging) Log.i("RMTOFoscam", "getDevAbility error : " + status);

      // Any progress report resolves the promise with conn_error, which ends the status check
      // here.
      WritableMap retMap = DalmeliaFoscamModule.getCameraBaseMap(statusCallback.module, statusCallback.camera);
      retMap.putString("status", "conn_error");

      this.statusCallback.promise.resolve(retMap);
  }
}
