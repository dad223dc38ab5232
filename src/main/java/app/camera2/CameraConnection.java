/*
 * Keeps one camera Device's session and bridges it to React Native views and Java listeners. start
 * sets the status to connecting and logs in on a separate thread, and the Device then reports back
 * through the Observer callbacks: SDK events, config replies, live and playback frames, and
 * alarms. Raw status codes become a text sent as a statuschange cameraChange event, and snapshots
 * go out as Base64 PNG snapshotchange events. Live frames are parsed from a 32-byte header and
 * pushed into a Player that openStream creates and closeStream releases, while microphone audio
 * from the Player goes back to the Device as talk data.
 */
package app.camera2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.melvelin.remootiocompatiblecam.LogConfig;
import com.zendenia.Commands;
import com.zendenia.Device;
import com.zendenia.DeviceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.calvito.HGLSurfaceView;
import com.calvito.Player;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import callback.CameraCallback;
import config.CameraConfig;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class CameraConnection implements Player.PlayerObersver, Device.Observer {
    private static final String TAG = "RMTOCOMPATIBLECAM";

    /**
     * Holds a raw code, either the login result or an SDK event id, which refreshStatus maps to
     * text; login collapses any non-negative result to 1.
     */
    public int status;
    public Bitmap snapshot;

    /**
     * Set only when device.openStream returns 0; onRealData drops every packet while it is false.
     */
    boolean streamOpen;
    public boolean soundOpen;

    Player player;
    Player playbackPlayer;

    boolean recording;
    public boolean audioCapturing;

    /**
     * Receives both status updates (message 0) and config replies (message 1), unlike the single
     * listener below, which receives only config replies.
     */
    private final ArrayList<CameraCallback> listeners = new ArrayList<>();
    private CameraCallback listener = null;

    private Device device;
    private CameraConfig config;
    /**
     * 0 makes openStream build an H264 player and any other value an H265 one; it is filled from
     * the enc_profile field of the encoder params reply.
     */
    int encType;
    /**
     * True from a successful openStream until closeStream; while true each live packet asks for
     * the streaming text, and updateStatusText sends it only when the text actually changes.
     */
    private boolean firstFrame = false;

    private String statusText = "unknown";

    private boolean ready = false;
    /**
     * Message 0 calls updateStatus on each non-null list listener; message 1 carries the param key
     * in arg1 and the JSON text in obj. Any other what value falls through and does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    for (CameraCallback cc : listeners) {
                        if (cc != null)
                            cc.updateStatus(CameraConnection.this);
                    }
                    break;
                case 1:
                    String param = (String)msg.obj;
                    if (LogConfig.debugEnabled){
                        Log.i(TAG, "DEBUG" + " ??? " + (String)msg.obj);
                    }
                    int key = msg.arg1;

                    for (CameraCallback cc : listeners) {
                        if (cc != null)
                            cc.sendParamCallback(CameraConnection.this, key, param);
                    }
                    if (listener != null) {
                        listener.sendParamCallback(CameraConnection.this, key, param);
                    }
                    break;
            }
            return false;
        }
    });
    private final DeviceFactory deviceFactory = new DeviceFactory();

    /**
     * Compresses to PNG (lossless, so the quality argument has no effect) and encodes with
     * Base64.DEFAULT, which inserts line breaks into the output.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private void login() {
        if (LogConfig.debugEnabled) Log.i(TAG, "user:" + config.getUser());
        // Blocks for up to the 5000 timeout, which is why start calls this on its own thread.
        int status = device.login(config.getUser(), config.getPassword(), 5000);
        if (LogConfig.debugEnabled) Log.i(TAG, "login:" + status);
        this.status = status;
        // Any non-negative login result counts as success and is stored as 1 so refreshStatus
        // reports connected; negative codes such as -23 or -3 stay as they are to select an error
        // text.
        if (status >= 0) {
            if (LogConfig.debugEnabled) Log.i(TAG, "login successful");
            this.status = 1; 
            refreshStatus();
            requestSnapshot();

            // The status reply supplies the alias, and the encoder reply supplies the camera type
            // and the encType that openStream uses to choose the codec.
            sendConfigParam(Commands.BA_CGI_GET_STATUS, null);
            sendConfigParam(Commands.BA_CGI_GET_ENCODER_PARAMS, null);
        } else {
            refreshStatus();
        }
        // Listeners are told of the new status whether login succeeded or failed.
        handler.sendEmptyMessage(0);
    }

    private void updateStatusText(String st) {
        if (statusText != st) {
            statusText = st;
            sendStatusChange(st);
        }
    }

    private void refreshStatus() {
        // Example: a login result of -3 gives conn_error_timeout, and an unlisted code such as 5
        // gives unknown.
        String sText = status == -23 ? "conn_error_usercheck" :
                (status == 3 ? "conn_error_failed" :
                        (status == -3 ? "conn_error_timeout" :
                                (status == 1 ? "connected" :
                                        (status == 0 ? "connecting" :
                                                (status == 2 ? "disconnected" : "unknown")))));
        updateStatusText(sText);
    }

    @Override
    public void OnAudioStream(byte[] paramArrayOfByte, int paramInt) {
        // The length argument is ignored and the whole array is passed to the device.
        device.sendTalkData(paramArrayOfByte);
    }

    @Override
    public void OnError(Player.PlayerError playerError) {
        if (LogConfig.debugEnabled) Log.i(TAG, "PlayerError: " + playerError);
    }

    public void closeSound() {
        if (soundOpen) {
            soundOpen = false;
            device.closeSound();
        }
    }

    /**
     * Does nothing unless a stream is open. Sound and audio capture stop before the device stream
     * closes, then any recording stops and the surface is given 0L before the player is stopped
     * and disposed.
     */
    public void closeStream(HGLSurfaceView surface) {
        if (streamOpen) {
            closeSound();
            stopAudio();
            device.closeStream();
            firstFrame = false;
            if (streamOpen) {
                streamOpen = false;
                if (player != null) {
                    if (recording)
                        player.stopRecord();
                    if (surface != null)
                        surface.setNativePlayer(0L);
                    player.stop();
                    player.dispose();
                    player = null;
                    if (LogConfig.debugEnabled) Log.i(TAG, "closing stream...");
                }
            }
        }
    }

    /**
     * Needs a surface in the config. It requests a fresh snapshot, closes the stream and re-sends
     * the status, but leaves reopening to openStream or openDefaultStream.
     */
    public void restartStream() {
        if (getConfig().getSurfaceView() != null) {
            requestSnapshot();
            closeStream(getConfig().getSurfaceView());
            refreshStatus();
        }
    }

    /**
     * Uses player, so it has to run before the player is released; closeStream calls it first for
     * that reason.
     */
    public void stopAudio() {
        if (audioCapturing) {
            audioCapturing = false;
            player.stopCaptureAudio();
        }
    }

    public CameraConfig getConfig() {
        return config;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Returns -63 if a stream is already open, otherwise the device result, where 0 means open.
     * The player is H264 when encType is 0, else H265. encType comes from the
     * BA_CGI_GET_ENCODER_PARAMS reply, so it must arrive before this call to choose the codec.
     */
    public int openStream(int streamType, HGLSurfaceView surface) {
        if (streamOpen)
            return -63;
        if (player == null)
            player = encType == 0 ? Player.createH264Player(this) : Player.createH265Player(this);
        if (surface != null)
            surface.setNativePlayer(player.getNativePlayer());

        player.setPlayMode(Player.PlayMode.PlayMode_Real);
        player.start();

        int ret = device.openStream(streamType);
        if (ret == 0) {
            streamOpen = true;
            firstFrame = true;
        } else {
            // A refused stream leaves nothing running: the player is released as closeStream does.
            if (surface != null)
                surface.setNativePlayer(0L);
            player.stop();
            player.dispose();
            player = null;
        }

        if (LogConfig.debugEnabled) Log.i(TAG, "Open stream ret code: " + ret);

        return ret;
    }

    /**
     * Returns -62 when the config has no surface, which callers can tell apart from -63 for an
     * already open stream.
     */
    public int openDefaultStream(int streamType) {
        return (getConfig().getSurfaceView() != null) ? openStream(streamType, getConfig().getSurfaceView()) : -62;
    }

    @Override
    public void onAlarmEvent(int eventId, String paramString) {
        // Only event id -1 is handled. The alarmtype field is read as a string and parsed, so
        // {"alarmtype":"3"} stores alarm type 3.
        if (eventId == -1) {
            if (LogConfig.debugEnabled) Log.i(TAG, "alarm eventId:" + eventId + " data:" + paramString);
            JsonObject jo = JsonParser.parseString(paramString).getAsJsonObject();
            getConfig().setAlarmType(Integer.parseInt(jo.get("alarmtype").getAsString()));
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConfigParam(int paramId, byte[] data, int arg) {
        // BA_CGI_SET_SNAPSHOT carries the snapshot image, other params carry JSON text
        if (paramId == Commands.BA_CGI_SET_SNAPSHOT) {
            // The decoded image is kept in the snapshot field, sent to the view as Base64 PNG, and
            // then status listeners are signalled.
            snapshot = BitmapFactory.decodeByteArray(data, 0, data.length);
            sendSnapshotChange(encodeBitmap(snapshot));
            handler.sendEmptyMessage(0);
        } else {
            // Decoded with the platform default charset before JSON parsing.
            String paramStr = new String(data);
            JsonObject jo = JsonParser.parseString(paramStr).getAsJsonObject();

            if (paramId == Commands.BA_CGI_GET_STATUS) {
                getConfig().setAlias(jo.get("alias").getAsString());
                // Passing false means CameraManager neither stops nor restarts the device here.
                CameraManager.getInstance().reconnectCamera(this, false);
            }

            if (paramId == Commands.BA_CGI_GET_ENCODER_PARAMS) {
                getConfig().setCameraType(jo.get("Cameratype").getAsInt());
                // enc_profile is optional; without it encType keeps its earlier value, which
                // starts at 0 (H264).
                if (jo.has("enc_profile"))
                    encType = jo.get("enc_profile").getAsInt();
                CameraManager.getInstance().reconnectCamera(this, false);
            }

            // Every JSON reply, the status and encoder ones included, goes to listeners as message
            // 1 with paramId as the key.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = paramId;
            msg.obj = paramStr;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPlayBackData(int type, byte[] data, int len) {
        // 32-byte frame header: frame type, milliseconds, seconds, payload length
        if (data == null || data.length < 32) {
            return;
        }
        byte[] headers = new byte[32];
        System.arraycopy(data, 0, headers, 0, 32);

        // Native byte order. Bytes 0-3 are skipped, 4 is the frame type, 5 is skipped, 6-7 are
        // milliseconds, 8-11 seconds, 12-15 skipped, 16-19 the payload length; 20-31 are not read.
        ByteBuffer bb = ByteBuffer.wrap(headers).order(ByteOrder.nativeOrder());
        bb.getInt();
        byte frameType = bb.get();
        bb.get();
        short ms = bb.getShort();
        int secs = bb.getInt();
        bb.getInt();
        int frameLen = bb.getInt();
        // The length must fit in the bytes after the header: a 1032-byte packet allows up to 1000,
        // and anything negative or larger drops the packet.
        if (frameLen < 0 || frameLen > data.length - 32) {
            return;
        }
        byte[] frameData = new byte[frameLen];
        System.arraycopy(data, 32, frameData, 0, frameLen);

        Player player = playbackPlayer;
        // Type 6 is audio and always passes true as the last argument; for video only type 0
        // passes true. The timestamp is seconds times 1000 plus milliseconds, so 12 s and 345 ms
        // give 12345.
        if (frameType == 6) {
            player.pushPlay(Player.StreamType.StreamType_Audio, secs * 1000 + ms, frameData, frameLen, true);
        } else {
            player.pushPlay(Player.StreamType.StreamType_Video, secs * 1000 + ms, frameData, frameLen, frameType == 0);
        }
    }

    @Override
    public void onRealData(int id, byte[] data, int len) {
        // Packets arriving once closeStream has run are dropped here, before player, which
        // closeStream sets to null, is touched.
        if (!streamOpen) {
            return;
        }

        if (firstFrame) {
            updateStatusText("streaming");
        }

        if (data == null || data.length < 32) {
            return;
        }
        byte[] headers = new byte[32];
        System.arraycopy(data, 0, headers, 0, 32);

        ByteBuffer bb = ByteBuffer.wrap(headers).order(ByteOrder.nativeOrder());
        bb.getInt();
        byte frameType = bb.get();
        bb.get();
        short ms = bb.getShort();
        int secs = bb.getInt();
        bb.getInt();
        int frameLen = bb.getInt();
        if (frameLen < 0 || frameLen > data.length - 32) {
            return;
        }
        byte[] frameData = new byte[frameLen];
        System.arraycopy(data, 32, frameData, 0, frameLen);

        // While recording, each frame is also pushed to the recorder with the same timestamp and
        // flag as for playback.
        if (frameType == 6) {
            player.pushPlay(Player.StreamType.StreamType_Audio, secs * 1000 + ms, frameData, frameLen, true);
            if (recording)
                player.pushRecord(Player.StreamType.StreamType_Audio, secs * 1000 + ms, frameData, frameLen, true);
        } else {
            player.pushPlay(Player.StreamType.StreamType_Video, secs * 1000 + ms, frameData, frameLen, frameType == 0);
            if (recording)
                player.pushRecord(Player.StreamType.StreamType_Video, secs * 1000 + ms, frameData, frameLen, frameType == 0);
        }
    }

    @Override
    public void onSDKEvent(int eventId) {
        if (LogConfig.debugEnabled) Log.i(TAG, "eventId:" + eventId);
        // The raw event id replaces the status; when it is 1 (connected), a snapshot is requested
        // after listeners are signalled.
        status = eventId;
        refreshStatus();
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
        if (status == 1)
            requestSnapshot();
    }

    @Override
    public void onTransmitFileEvent(int result) {

    }

    /**
     * Replaces any earlier single listener.
     */
    public void setListener(CameraCallback cb) {
        listener = cb;
    }

    public void sendConfigParam(int key, String param) {
        device.configParam(key, param);
    }

    void requestSnapshot() {
        // The image comes back through onConfigParam under BA_CGI_SET_SNAPSHOT.
        sendConfigParam(Commands.BA_CGI_SET_SNAPSHOT, null);
    }

    /**
     * Sends a cameraChange event to the view tag from the config, so the config must hold a React
     * context.
     */
    void sendSnapshotChange(String imgBase64) {
        WritableMap params = Arguments.createMap();
        params.putString("type", "snapshotchange");
        params.putString("data", imgBase64);
        getConfig().getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(getConfig().getViewTag(), "cameraChange", params);
    }

    /**
     * The data field carries the status text passed by updateStatusText.
     */
    void sendStatusChange(String imgBase64) {
        WritableMap params = Arguments.createMap();
        params.putString("type", "statuschange");
        params.putString("data", imgBase64);
        getConfig().getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(getConfig().getViewTag(), "cameraChange", params);
    }

    /**
     * Has to run before createDevice, which reads the device id from this config.
     */
    void setConfig(CameraConfig config) {
        this.config = config;
    }

    /**
     * Requires createDevice first. The connecting status is announced and listeners notified
     * before login blocks on its own thread.
     */
    void start() {
        device.setAutoReconnect(true, 6);
        status = 0;
        refreshStatus();
        handler.sendEmptyMessage(0);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        })).start();
    }

    /**
     * Replaces the current device and registers this connection as its observer.
     */
    void createDevice() {
        if (LogConfig.debugEnabled) Log.i(TAG, "cam device id: " + config.getDeviceId());
        device = deviceFactory.createDevice(config.getDeviceId(), this);
    }

    /**
     * Logs out, clears the snapshot and reports disconnected through a statuschange event; it does
     * not close an open stream or post a status message to listeners.
     */
    void stop() {
        device.logout();
        snapshot = null;
        status = 2;
        refreshStatus();
    }
}
