// Robolectric shadow standing in for the native side of com.zendenia.Device (libBCNetSDK, not
// served): a simulated camera (see BcCameras). Login checks the camera's users; config requests
// are answered through the observer's onConfigParam (24577 alias, 24578 all parameters, 24579 type
// and encoding, 24590 set users, 24594 flip, 24597 a PNG snapshot drawn then); an open stream
// delivers generated frames to onRealData.
package simulated.bcnet;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zendenia.Commands;
import com.zendenia.Device;
import com.zendenia.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.zendenia.Device", isInAndroidSdk = false)
public class ShadowDevice {
    static final class Session {
        String devId;
        Device.Observer observer;
        volatile boolean loggedIn;
        volatile Thread stream;
    }

    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long next = 1;

    static synchronized long create(String devId, Device.Observer observer) {
        Session s = new Session();
        s.devId = devId;
        s.observer = observer;
        sessions.put(next, s);
        return next++;
    }

    private static synchronized Session session(long ptr) {
        return sessions.get(ptr);
    }

    private static BcCameras.Camera camera(Session s) {
        return s == null ? null : BcCameras.all().get(s.devId);
    }

    @Implementation
    protected int nativeDeviceLogin(long ptr, String user, String pwd, int timeout) {
        Session s = session(ptr);
        BcCameras.Camera c = camera(s);
        if (c == null) {
            return ErrorCode.ERR_INVALID_ID;
        }
        if (!c.online) {
            return ErrorCode.ERR_TIMEOUT;
        }
        if (pwd == null || !pwd.equals(c.users.get(user))) {
            return ErrorCode.ERR_CHECK_USER_FAILED;
        }
        s.loggedIn = true;
        return ErrorCode.ERR_SUCCESSFUL;
    }

    @Implementation
    protected void nativeDeviceLogout(long ptr) {
        Session s = session(ptr);
        if (s != null) {
            nativeDeviceCloseStream(ptr);
            s.loggedIn = false;
        }
    }

    @Implementation
    protected int nativeDeviceOpenStream(long ptr, int streamType) {
        final Session s = session(ptr);
        if (s == null || !s.loggedIn) {
            return ErrorCode.ERR_NOT_LOGIN;
        }
        final int width = streamType == 0 ? 1280 : 640;
        Thread stream = new Thread(() -> {
            long start = System.currentTimeMillis();
            for (int index = 0; s.stream == Thread.currentThread(); index++) {
                long now = System.currentTimeMillis() - start;
                boolean audio = index % 4 == 3;
                byte[] frame = frame(audio ? 6 : (index % 15 == 0 ? 0 : 1), now, audio ? 320 : width / 2);
                s.observer.onRealData(streamType, frame, frame.length);
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "bcnet-stream");
        s.stream = stream;
        stream.start();
        return ErrorCode.ERR_SUCCESSFUL;
    }

    /** A stream packet: 32-byte header (frame type at 4, milliseconds at 6, seconds at 8, payload
     * length at 16, native byte order) and the payload. */
    static byte[] frame(int type, long millis, int length) {
        ByteBuffer b = ByteBuffer.allocate(32 + length).order(ByteOrder.nativeOrder());
        b.putInt(0x31637762).put((byte) type).put((byte) 0).putShort((short) (millis % 1000))
                .putInt((int) (millis / 1000)).putInt(0).putInt(length);
        return b.array();
    }

    @Implementation
    protected int nativeDeviceCloseStream(long ptr) {
        Session s = session(ptr);
        if (s == null || s.stream == null) {
            return ErrorCode.ERR_VIDEO_NOT_OPENED;
        }
        s.stream = null;
        return ErrorCode.ERR_SUCCESSFUL;
    }

    @Implementation
    protected int nativeDeviceConfigParam(long ptr, int key, String json) {
        Session s = session(ptr);
        BcCameras.Camera c = camera(s);
        if (c == null || !s.loggedIn) {
            return ErrorCode.ERR_NOT_LOGIN;
        }
        byte[] reply;
        try {
            JSONObject in = json == null ? new JSONObject() : new JSONObject(json);
            JSONObject out = new JSONObject().put("result", "0");
            switch (key) {
                case Commands.BA_CGI_GET_STATUS:
                    out = new JSONObject().put("alias", c.alias);
                    break;
                case Commands.BA_CGI_GET_PARAMS:
                    out = new JSONObject().put("alias", c.alias).put("Cameratype", c.cameraType).put("flip", c.flip)
                            .put("enc_profile", c.encProfile == null ? 0 : c.encProfile);
                    break;
                case Commands.BA_CGI_GET_ENCODER_PARAMS:
                    out = new JSONObject().put("Cameratype", c.cameraType);
                    if (c.encProfile != null) {
                        out.put("enc_profile", c.encProfile);
                    }
                    break;
                case Commands.BA_CGI_SET_USER:
                    for (int i = 1; i <= 3; i++) {
                        String user = in.optString("user" + i);
                        if (!user.isEmpty()) {
                            c.users.put(user, in.optString("pwd" + i));
                        }
                    }
                    break;
                case Commands.BA_CGI_CAM_CONTROL:
                    c.flip = in.getInt("value");
                    break;
                case Commands.BA_CGI_SET_SNAPSHOT:
                    reply = snapshot();
                    s.observer.onConfigParam(key, reply, reply.length);
                    return ErrorCode.ERR_SUCCESSFUL;
                default:
                    out.put("result", "-1");
            }
            reply = out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return ErrorCode.ERR_INVALID_PARAMETERS;
        }
        s.observer.onConfigParam(key, reply, reply.length);
        return ErrorCode.ERR_SUCCESSFUL;
    }

    /** A picture drawn now: its colour follows the clock. */
    static byte[] snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[] {(System.currentTimeMillis() / 100) % 360, 0.6f, 0.8f}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
