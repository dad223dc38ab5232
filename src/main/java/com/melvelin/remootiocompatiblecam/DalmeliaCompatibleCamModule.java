/*
 * A React Native module that gives JS control over cameras held in the CameraManager singleton,
 * each looked up by id: SDK init, foreground and background hooks, opening and restarting streams,
 * status snapshots and configuration commands sent through sendConfigParam. Password changes and
 * parameter reads are asynchronous: the module registers itself as the camera's CameraCallback,
 * keeps the promise in a field, and settles it in sendParamCallback when a reply arrives with the
 * matching type code. Wi-Fi setup plays the encoded SSID and password as sound through VoicePlayer
 * three times, then resolves. A missing camera rejects in some methods and resolves quietly in
 * others.
 */
package com.melvelin.remootiocompatiblecam;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.camera2.CameraConnection;
import app.camera2.CameraManager;

import callback.CameraCallback;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.calvito.HGLSurfaceView;
import com.zendenia.Commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class DalmeliaCompatibleCamModule extends ReactContextBaseJavaModule implements CameraCallback {
    private ReactApplicationContext mReactContext;
    private Context mApplicationContext;
    private HGLSurfaceView surfaceView;
    /**
     * Set by the static initializer and checked first in configureWifiWithSound.
     */
    private static Boolean libVoiceRecogLoaded = false;

    static {

        // This runs once when the class loads. A link error whose message mentions voiceRecog
        // leaves the flag false, so sound configuration is rejected later; any other link error is
        // rethrown and the class fails to load.
        try {
            System.loadLibrary("voiceRecog");
            libVoiceRecogLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            if( e.getMessage().contains("voiceRecog")) {
                Log.e("dalmelia", "could not load a configuration library");
                libVoiceRecogLoaded = false;
            } else {
                throw e;
            }
        }
    }

    public DalmeliaCompatibleCamModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        this.mApplicationContext = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        return "DalmeliaCompatibleCamModule";
    }

    @ReactMethod
    public void initCameraSdk(Promise promise) {
        // The SDK is initialised with the application context rather than the React context.
        CameraManager.getInstance().init(mApplicationContext);
        promise.resolve("init done");
    }

    @ReactMethod
    public void refreshCamera(String id, Promise promise) {
        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        if(camera!=null) {
            // The refresh happens only if the camera is found, and the promise resolves "done"
            // either way.
            CameraManager.getInstance().forceRefresh(camera);
        }

        promise.resolve("done");
    }

    @ReactMethod
    public void removeCameraNativeBoundSurface(String id, Promise promise) {
        //Noop
        promise.resolve("done");
    }

    @ReactMethod
    public void removeCamera(String id, Promise promise) {
        this.flipConfigurePromise = promise;

        Boolean debugEnabled = LogConfig.debugEnabled;

        if(debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "remove camera called");
            Log.i("RMTOCOMPATIBLECAM", "Num cams before removal " + CameraManager.getInstance().getCameras().size());
        }

        // The promise resolves right after removal, without waiting on any camera reply.
        CameraManager.getInstance().removeCamera(id);

        if(debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "Num cams after removal " + CameraManager.getInstance().getCameras().size());
        }

        promise.resolve("ok");
    }

    @ReactMethod
    public void openCameraStream(String id, boolean isMain, Promise promise) {
        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        // Because the response starts at 0, an unknown id resolves "done". A nonzero return from
        // openDefaultStream rejects with the code as the message, so -1 gives reject("error",
        // "-1").
        int response = 0;

        if(camera!=null) {
            if (isMain) {
                // Index 0 is used when isMain is true and index 1 otherwise.
                response = camera.openDefaultStream(0);
            } else {
                response = camera.openDefaultStream(1);
            }
        }

        if( response == 0 ) {
            promise.resolve("done");
        } else {
            promise.reject("error", response+"");
        }
    }

    @ReactMethod
    public void closeCameraStream(String id, Promise promise) {
        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        if(camera != null) {
            // Closing is done through restartStream, and the promise resolves whether or not the
            // camera was found.
            camera.restartStream();
        }

        promise.resolve("done");
    }

    @ReactMethod
    public void getCameraStatusSnapshot(String id, Promise promise) {
        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        if(camera != null) {


            WritableMap params = Arguments.createMap();
            params.putString("status", camera.getStatusText());

            // When no snapshot is held, the result map has only the status key.
            Bitmap bitmap = camera.snapshot;

            if(bitmap != null) {
                params.putString("snapshot", CameraConnection.encodeBitmap(bitmap));
            }

            promise.resolve(params);
        } else {
            promise.reject("error", "camera not present");
        }
    }

    @ReactMethod
    public void appEnterForegroundSDKCallback(Promise promise) {
        Boolean debugEnabled = LogConfig.debugEnabled;

        if(debugEnabled){
            Log.i("RMTOCOMPATIBLECAM", "appEnterForegroundSDKCallback");
        }

        if(debugEnabled){
            Log.i("RMTOCOMPATIBLECAM", "camera list len: " + CameraManager.getInstance().getCameras().size());
        }

        // Coming to the foreground restarts every camera; going to the background, below, reloads
        // every camera instead.
        CameraManager.getInstance().restartAll();

        promise.resolve("done");
    }

    @ReactMethod
    public void appEnterBackgroundSDKCallback(Promise promise) {
        Boolean debugEnabled = LogConfig.debugEnabled;

        if(debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "appEnterBackgroundSDKCallback");
        }

        if(debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "camera list len: " + CameraManager.getInstance().getCameras().size());
        }

        CameraManager.getInstance().reloadAll();

        promise.resolve("done");
    }

    /**
     * Holds only the latest setPasswords promise. A second call made before the first reply
     * replaces it, so the first promise is never settled.
     */
    private Promise changePasswordPromise;

    /**
     * Created lazily on the first Wi-Fi sound setup and reused after that.
     */
    private VoicePlayer player;

    /**
     * Writes three user slots: slot 1 is guest, slot 2 is cleared, slot 3 is admin. The reply
     * comes back in sendParamCallback under the same type code, BA_CGI_SET_USER, and settles the
     * promise.
     */
    @ReactMethod
    public void setPasswords(String id, String adminPassword, String guestPassword, Promise promise) {
        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        if(camera!=null) {
            JsonObject setPasswordCmd = new JsonObject();
            setPasswordCmd.addProperty("user1", "guest");
            setPasswordCmd.addProperty("pwd1", guestPassword);
            setPasswordCmd.addProperty("user2", "");
            setPasswordCmd.addProperty("pwd2", "");
            setPasswordCmd.addProperty("user3", "admin");
            setPasswordCmd.addProperty("pwd3", adminPassword);
            changePasswordPromise = promise;
            // The listener is set before the command is sent so the reply reaches
            // sendParamCallback on this module.
            camera.setListener(this);
            camera.sendConfigParam(Commands.BA_CGI_SET_USER, setPasswordCmd.toString());
        } else {
            promise.reject("Error", "Camera not found");
        }
    }

    private Promise flipConfigurePromise;
    /**
     * Settled by the BA_CGI_GET_PARAMS reply in sendParamCallback.
     */
    private Promise getcamParamsPromise;

    @ReactMethod
    public void configureCameraFlipping(String id, Boolean flipHoriz, Boolean flipVertical, Promise promise) {
        this.flipConfigurePromise = promise;

        Boolean debugEnabled = LogConfig.debugEnabled;

        if(debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "Configurecameraflipping called");
        }

        JsonObject cameraFlipCmd = new JsonObject();
        // The value is horizontal + 2 × vertical: horizontal only gives 1, vertical only gives 2,
        // and both give 3.
        cameraFlipCmd.addProperty("param", 5);

        // Comparing the Boolean arguments with == unboxes them, so both must be non-null or a
        // NullPointerException is thrown.
        if (flipHoriz == false && flipVertical == false) {
            cameraFlipCmd.addProperty("value", 0);
        } else if (flipHoriz == true && flipVertical == false) {
            cameraFlipCmd.addProperty("value", 1);
        } else if (flipHoriz == false && flipVertical == true) {
            cameraFlipCmd.addProperty("value", 2);
        } else if (flipHoriz == true && flipVertical == true) {
            cameraFlipCmd.addProperty("value", 3);
        }

        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        // The command is built before the lookup, and a missing camera rejects without sending
        // anything.
        if(camera==null) {
            promise.reject("Error", "Camera not found");
            return;
        }

        if(debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "Sending camera flipping command");
        }
        // The promise resolves as soon as the command is sent, with no listener and no wait for a
        // reply.
        camera.sendConfigParam(Commands.BA_CGI_CAM_CONTROL, cameraFlipCmd.toString());
        promise.resolve("ok");
    }

    /**
     * These static accessors let the anonymous listener in configureWifiWithSound read the player
     * and the play counter of the module that created it.
     */
    static VoicePlayer getPlayer(DalmeliaCompatibleCamModule mod) {
        return mod.player;
    }

    static int getWifiConfigSoundPlayedTimes(DalmeliaCompatibleCamModule mod) {
        return mod.wifiConfigSoundPlayedTimes;
    }

    static void setWifiConfigSoundPlayedTimes(DalmeliaCompatibleCamModule mod, int value) {
        mod.wifiConfigSoundPlayedTimes = value;
    }

    /**
     * Counts the finished plays in the current Wi-Fi sound run and is reset to 0 at the start of
     * each call.
     */
    private int wifiConfigSoundPlayedTimes;

    @ReactMethod
    public void configureWifiWithSound(String ssid, String pw ,Promise promise) {
        // The checks run in order: native library, then SSID, then password. The first failure
        // rejects and returns.
        if(!libVoiceRecogLoaded) {
            promise.reject("error", "Please try configuring with another phone, soundwave configuration library could not be loaded");
            return;
        }

        if(ssid.isEmpty()) {
            promise.reject("error", "SSID is empty");
            return;
        }

        if(pw.isEmpty()) {
            promise.reject("error", "Password is empty");
            return;
        }

        if(LogConfig.debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "Wifi calibrationSSID" + ssid);
        }

        wifiConfigSoundPlayedTimes = 0;

        if(player==null) {
            player = new VoicePlayer();
            // Sets 19 frequencies spaced 150 apart, from 4000 to 6700, and only when the player is
            // first created.
            player.setFreqs(new int[]{4000, 4150, 4300, 4450, 4600, 4750, 4900, 5050, 5200, 5350, 5500, 5650, 5800, 5950, 6100, 6250, 6400, 6550, 6700});
        }

        // The listener is replaced on every call, so it captures the latest ssid, pw and promise.
        player.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer player) {
            }

            @Override
            public void onPlayEnd(VoicePlayer player) {

                // Each finished play adds one to the counter before the branch below decides what
                // to do next.
                DalmeliaCompatibleCamModule.setWifiConfigSoundPlayedTimes(DalmeliaCompatibleCamModule.this, DalmeliaCompatibleCamModule.getWifiConfigSoundPlayedTimes(DalmeliaCompatibleCamModule.this)+1);

                // Trace: the first end makes the count 1 and the second makes it 2; each of these
                // replays after 1.5 s. The third end makes it 3, waits 2.5 s and resolves, so the
                // credentials play three times in all.
                if(DalmeliaCompatibleCamModule.getWifiConfigSoundPlayedTimes(DalmeliaCompatibleCamModule.this)<3) {
                    try {
                        Thread.sleep(1500);
                        DalmeliaCompatibleCamModule.getPlayer(DalmeliaCompatibleCamModule.this).play(DataEncoder.encodeSSIDWiFi(ssid, pw),
                                1,
                                200);
                    } catch (InterruptedException e) {
                        // If the pause is interrupted, the replay still starts at once.
                        DalmeliaCompatibleCamModule.getPlayer(DalmeliaCompatibleCamModule.this).play(DataEncoder.encodeSSIDWiFi(ssid, pw),
                                1,
                                200);
                        e.printStackTrace();
                    }

                } else {
                    try {
                        Thread.sleep(2500);

                        if(LogConfig.debugEnabled) {
                            Log.i("RMTOCOMPATIBLECAM", "Resolving promise");
                        }
                        promise.resolve("ok");
                    } catch (InterruptedException e) {
                        // If the final pause is interrupted, the promise still resolves.
                        promise.resolve("ok");
                        e.printStackTrace();
                    }
                }
            }
        });

        // Starts the first play. The later plays are chained from onPlayEnd.
        player.play(DataEncoder.encodeSSIDWiFi(ssid, pw),
                1,
                200);
    }

    @ReactMethod
    public void getCameraParams(String id, Promise promise) {
        this.flipConfigurePromise = promise;

        if(LogConfig.debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "getCameraParams called");
        }

        CameraConnection camera = CameraManager.getInstance().findCamera(id);

        if(camera==null) {
            promise.reject("Error", "Camera not found");
            return;
        }

        // The listener and the promise are stored before sending so the reply with the same type
        // code can resolve the promise. The request carries no payload.
        camera.setListener(this);
        this.getcamParamsPromise = promise;
        camera.sendConfigParam(Commands.BA_CGI_GET_PARAMS, null);
    }

    @Override
    public void sendParamCallback(CameraConnection camera, int type, String msg) {
        if(LogConfig.debugEnabled) {
            Log.i("RMTOCOMPATIBLECAM", "Setparam msg_!!!_: " + msg);
        }

        // A result of "0" or "ok" resolves the password promise; any other result rejects it.
        if(type==Commands.BA_CGI_SET_USER) {
            // The reply must be a JSON object with a result member; otherwise Gson throws and no
            // promise is settled.
            String result = JsonParser.parseString(msg).getAsJsonObject().get("result").getAsString();
            if(result.equals("0") || result.equals("ok")) {
                // The null check skips a set-user reply when this module has no pending password
                // request.
                if(this.changePasswordPromise!=null) {
                    this.changePasswordPromise.resolve("ok");
                }
            } else if(this.changePasswordPromise!=null) {
                this.changePasswordPromise.reject("error", "Passwords not changed: " + result);
            }
        }

        // This is a separate check, not an else, and the raw reply JSON string is passed to JS
        // unchanged.
        if(type==Commands.BA_CGI_GET_PARAMS) {
            if( this.getcamParamsPromise!=null ) {
                this.getcamParamsPromise.resolve(msg);
            }
        }
    }

    @Override
    public void updateStatus(CameraConnection cameraConnection) {
    }
}
