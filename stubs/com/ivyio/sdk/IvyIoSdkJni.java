// Stand-in for the IvyIO camera SDK (com.ivyio.sdk, a JNI library that is not served): a simulated
// camera service. Its cameras come from the JSON file named by the system property
// "ivyio.cameras", an array of {uid, user, password, factory, online, ability, model, name, ip,
// mac, devSdkVer, streams, audioLevel}. A factory camera is on the password IvyCryptoJni derives from its uid
// and answers login with 15 until the password is changed (command 22023). Commands change or
// read the camera's state; video, audio and talk need a logged-in handle; stream reads hand out
// generated frames while video or audio is open; discovery lists the online cameras.
package com.ivyio.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ivyio.crypto.IvyCryptoJni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

public class IvyIoSdkJni {
    // Results
    static final int OK = 0;
    static final int FAIL = 1;
    static final int NO_DATA = 2;
    static final int USR_OR_PWD_ERR = 3;
    static final int OFFLINE = 10;
    static final int UNKNOWN_DEVICE = 13;
    static final int NEED_PASSWORD_CHANGE = 15;
    // Handle states
    static final int STATE_INIT = 0;
    static final int STATE_ONLINE = 2;
    static final int STATE_RESET = 5;
    static final int STATE_USR_OR_PWD_ERR = 6;

    static final long FRAME_MS = 66;
    static final long AUDIO_MS = 60;

    static final class Camera {
        String uid;
        String user;
        String password;
        boolean factory;
        boolean online;
        long[] ability;
        int model;
        String name;
        String ip;
        String mac;
        int devSdkVer;
        int audioLevel;
        int[][] streams;
        int streamType;
        final Map<String, Integer> settings = new LinkedHashMap<>();
        int talkBytes;
    }

    static final class Handle {
        Camera camera;
        String user;
        String password;
        int state = STATE_INIT;
        boolean video;
        boolean audio;
        boolean talk;
        int frameIndex;
        long nextFrame;
        long nextAudio;
        final Queue<Event> events = new ArrayDeque<>();
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<>();
    private static final Map<Integer, Handle> handles = new LinkedHashMap<>();
    private static String loadedFrom;
    private static int nextHandle = 1;

    /** (Re)reads the cameras file whenever the property names another one. */
    private static synchronized void load() {
        String path = System.getProperty("ivyio.cameras");
        if (path == null || path.equals(loadedFrom)) {
            return;
        }
        cameras.clear();
        handles.clear();
        loadedFrom = path;
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Camera c = new Camera();
                c.uid = o.getString("uid");
                c.factory = o.optBoolean("factory", false);
                c.user = o.optString("user", "admin");
                c.password = c.factory ? IvyCryptoJni.generatePassword(c.uid) : o.optString("password", "");
                c.online = o.optBoolean("online", true);
                JSONArray words = o.optJSONArray("ability");
                c.ability = new long[words == null ? 0 : words.length()];
                for (int w = 0; w < c.ability.length; w++) {
                    c.ability[w] = words.getLong(w);
                }
                c.model = o.optInt("model", 0);
                c.name = o.optString("name", c.uid);
                c.ip = o.optString("ip", "127.0.0.1");
                c.mac = o.optString("mac", "");
                c.devSdkVer = o.optInt("devSdkVer", 1);
                c.audioLevel = o.optInt("audioLevel", 6000);
                JSONArray streams = o.optJSONArray("streams");
                if (streams == null) {
                    streams = new JSONArray("[[640,360,1024],[320,180,256]]");
                }
                c.streams = new int[streams.length()][];
                for (int s = 0; s < streams.length(); s++) {
                    JSONArray st = streams.getJSONArray(s);
                    c.streams[s] = new int[] {st.getInt(0), st.getInt(1), st.getInt(2)};
                }
                cameras.put(c.uid, c);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read cameras file " + path, e);
        }
    }

    private static synchronized Handle loggedIn(int handle) {
        Handle h = handles.get(handle);
        return h != null && h.state == STATE_ONLINE && h.camera.online ? h : null;
    }

    private static void post(Handle h, int id, String data) {
        Event e = new Event();
        e.id = id;
        e.data = data;
        h.events.add(e);
    }

    public static int init() {
        load();
        return OK;
    }

    public static String version() {
        return "ivyio-simulated-1.0";
    }

    public static synchronized int createEx(String url, String uid, String mac, String user, String password, int port, int type) {
        load();
        Handle h = new Handle();
        h.camera = cameras.get(uid);
        h.user = user;
        h.password = password;
        if (h.camera == null) {
            return -UNKNOWN_DEVICE;
        }
        int id = nextHandle++;
        handles.put(id, h);
        return id;
    }

    public static void setDispatchLocationType(int handle, int type) {
    }

    public static synchronized int checkHandle(int handle) {
        Handle h = handles.get(handle);
        return h == null ? STATE_INIT : h.state;
    }

    public static synchronized int login(int handle, int timeout) {
        Handle h = handles.get(handle);
        if (h == null) {
            return UNKNOWN_DEVICE;
        }
        Camera c = h.camera;
        if (!c.online) {
            return OFFLINE;
        }
        if (!c.user.equals(h.user) || !c.password.equals(h.password)) {
            h.state = STATE_USR_OR_PWD_ERR;
            return USR_OR_PWD_ERR;
        }
        if (c.factory) {
            h.state = STATE_RESET;
            return NEED_PASSWORD_CHANGE;
        }
        h.state = STATE_ONLINE;
        JSONArray table = new JSONArray();
        for (int[] s : c.streams) {
            table.put(new JSONObject(Map.of("resolution", s[1], "bitRate", s[2])));
        }
        post(h, 42033, new JSONObject(Map.of("param", table)).toString());
        return OK;
    }

    public static synchronized int devSdkVer(int handle) {
        Handle h = handles.get(handle);
        return h == null ? 0 : h.camera.devSdkVer;
    }

    public static synchronized int destroy(int handle) {
        return handles.remove(handle) == null ? FAIL : OK;
    }

    public static synchronized int getModel(int handle, IvyIoInteger model, int timeout) {
        Handle h = loggedIn(handle);
        if (h == null) {
            return FAIL;
        }
        model.value = h.camera.model;
        return OK;
    }

    /** Commands: 22023 change user and password, 22029 abilities, 24025 stream parameters,
     * 24035 flip or mirror, 26179 bind information. Replies name the channel acted on. */
    public static synchronized int sendCommand(int handle, int cmd, String data, Response response, int timeout) {
        Handle h = handles.get(handle);
        boolean changing = cmd == 22023 && h != null && h.state == STATE_RESET;
        if (!changing && loggedIn(handle) == null) {
            return FAIL;
        }
        Camera c = h.camera;
        try {
            JSONObject in = data.isEmpty() ? new JSONObject() : new JSONObject(data);
            JSONObject out = new JSONObject();
            out.put("channel", in.optInt("channel", 0));
            switch (cmd) {
                case 22023:
                    if (!c.user.equals(in.optString("usr")) || !c.password.equals(in.optString("pwd"))) {
                        return USR_OR_PWD_ERR;
                    }
                    c.user = h.user = in.getString("newUsr");
                    c.password = h.password = in.getString("newPwd");
                    c.factory = false;
                    h.state = STATE_ONLINE;
                    break;
                case 22029:
                    out.put("ability", new JSONArray(c.ability));
                    break;
                case 24025:
                    int mode = -1;
                    for (int s = 0; s < c.streams.length; s++) {
                        if (c.streams[s][2] == in.optInt("bitRate") && c.streams[s][1] == in.optInt("resolution")) {
                            mode = s;
                        }
                    }
                    if (mode < 0) {
                        return FAIL;
                    }
                    out.put("streamMode", mode);
                    break;
                case 24035:
                    for (String key : new String[] {"flip", "mirror"}) {
                        if (in.has(key)) {
                            c.settings.put(key, in.getInt(key));
                            out.put(key, in.getInt(key));
                        }
                    }
                    break;
                case 26179:
                    break;
                default:
                    return FAIL;
            }
            response.resp = out.toString();
            return OK;
        } catch (JSONException e) {
            return FAIL;
        }
    }

    /** CGI commands "cmd=NAME&key=value": setLedEnableState, getLedEnableState, getDevName. The
     * reply is the camera's CGI_Result XML with URL-encoded values. */
    public static synchronized int doCGI(int handle, String cgi, Response response, int timeout) {
        Handle h = loggedIn(handle);
        if (h == null) {
            return FAIL;
        }
        Map<String, String> args = new LinkedHashMap<>();
        for (String pair : cgi.split("&")) {
            String[] kv = pair.split("=", 2);
            args.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        StringBuilder xml = new StringBuilder("<CGI_Result><result>");
        String cmd = args.getOrDefault("cmd", "");
        Integer led = h.camera.settings.get("led");
        if (cmd.equals("setLedEnableState") && args.containsKey("isEnable")) {
            h.camera.settings.put("led", Integer.parseInt(args.get("isEnable")));
            xml.append("0</result>");
        } else if (cmd.equals("getLedEnableState")) {
            xml.append("0</result><isEnable>").append(led == null ? 1 : led).append("</isEnable>");
        } else if (cmd.equals("getDevName")) {
            xml.append("0</result><devName>").append(URLEncoder.encode(h.camera.name, StandardCharsets.UTF_8))
                    .append("</devName>");
        } else {
            xml.append("-1</result>");
        }
        response.resp = xml.append("</CGI_Result>").toString();
        return OK;
    }

    public static synchronized int openAudio(int handle, int channel, int timeout, int flag) {
        Handle h = loggedIn(handle);
        if (h == null) {
            return FAIL;
        }
        h.audio = true;
        return OK;
    }

    public static synchronized int closeAudio(int handle, int timeout, int flag) {
        Handle h = loggedIn(handle);
        if (h == null) {
            return FAIL;
        }
        h.audio = false;
        return OK;
    }

    public static synchronized int openTalk(int handle, int timeout, int flag) {
        Handle h = loggedIn(handle);
        if (h == null) {
            return FAIL;
        }
        h.talk = true;
        return OK;
    }

    public static synchronized int closeTalk(int handle, int timeout, int flag) {
        Handle h = loggedIn(handle);
        if (h == null) {
            return FAIL;
        }
        h.talk = false;
        return OK;
    }

    public static synchronized int sendTalkData(int handle, byte[] data, int len, int flag) {
        Handle h = loggedIn(handle);
        if (h == null || !h.talk) {
            return FAIL;
        }
        h.camera.talkBytes += len;
        return OK;
    }

    /** Opens video on a stream; a change of stream is reported as an event (42046 with the
     * stream mode on cameras of the old protocol, else 42035 with the stream type). */
    public static synchronized int openVideo(int handle, OpenVideoArgsType0 args, int timeout, int flag) {
        Handle h = loggedIn(handle);
        if (h == null || args.streamType < 0 || args.streamType >= h.camera.streams.length) {
            return FAIL;
        }
        if (h.camera.streamType != args.streamType) {
            h.camera.streamType = args.streamType;
            for (Handle other : handles.values()) {
                if (other.camera == h.camera && other.state == STATE_ONLINE) {
                    if (h.camera.devSdkVer == 0) {
                        post(other, 42046, "{\"streamMode\":" + args.streamType + "}");
                    } else {
                        post(other, 42035, "{\"streamType\":" + args.streamType + "}");
                    }
                }
            }
        }
        h.video = true;
        return OK;
    }

    public static synchronized int closeVideo(int handle, int timeout, int flag) {
        Handle h = loggedIn(handle);
        if (h == null || !h.video) {
            return FAIL;
        }
        h.video = false;
        return OK;
    }

    public static synchronized int getEvent(int handle, Event event) {
        Handle h = handles.get(handle);
        Event next = h == null ? null : h.events.poll();
        if (next == null) {
            return NO_DATA;
        }
        event.id = next.id;
        event.data = next.data;
        return OK;
    }

    public static int getDiscoveryState() {
        return 0;
    }

    public static void restartDiscovery() {
    }

    public static synchronized int discovery(DiscoveryNode[] nodes, int max) {
        load();
        int count = 0;
        for (Camera c : cameras.values()) {
            if (c.online && count < max) {
                DiscoveryNode n = new DiscoveryNode();
                n.uid = c.uid;
                n.name = c.name;
                n.mac = c.mac;
                n.devId = "";
                n.ip = c.ip;
                n.mask = "255.0.0.0";
                n.dns = c.ip;
                n.port = 88;
                n.version = 1;
                n.type = c.model;
                n.state = 1;
                nodes[count++] = n;
            }
        }
        return count;
    }

    /** Raw stream data: type 0 video (an H.264-like frame, a key frame every 15), type 1 audio
     * (1000 bytes of 8 kHz 16-bit tone at the camera's audio level), paced in real time. */
    public static int getRawStreamData(int handle, int type, FrameData frame, IvyIoInteger size, int flag) {
        Handle h;
        long now = System.currentTimeMillis();
        synchronized (IvyIoSdkJni.class) {
            h = loggedIn(handle);
            if (h == null || (type == 0 ? !h.video || now < h.nextFrame : !h.audio || now < h.nextAudio)) {
                return NO_DATA;
            }
            if (type == 0) {
                h.nextFrame = now + FRAME_MS;
            } else {
                h.nextAudio = now + AUDIO_MS;
            }
        }
        if (type == 0) {
            int[] stream = h.camera.streams[h.camera.streamType];
            int index = h.frameIndex++;
            frame.key = index % 15 == 0 ? 1 : 0;
            frame.dataLen = stream[2] * 1000 / 8 / 15 * (frame.key == 1 ? 3 : 1);
            frame.data = new byte[frame.dataLen];
            frame.data[3] = 1;
            frame.data[4] = (byte) (frame.key == 1 ? 0x65 : 0x41);
            frame.video_w = stream[0];
            frame.video_h = stream[1];
            frame.fmt = 0;
            frame.index = index;
            frame.frameTag = index;
            frame.pts = now;
        } else {
            frame.data = new byte[1000];
            for (int i = 0; i < 500; i++) {
                short s = (short) (h.camera.audioLevel * Math.sin(2 * Math.PI * 440 * i / 8000.0));
                frame.data[2 * i] = (byte) s;
                frame.data[2 * i + 1] = (byte) (s >> 8);
            }
            frame.dataLen = 1000;
            frame.pts = now;
        }
        size.value = frame.dataLen;
        return OK;
    }

    /** Decoded video: an ARGB frame of the stream's size whose colour moves with the frame index. */
    public static int getStreamData(int handle, int type, FrameData frame, IvyIoInteger size, int format, int flag) {
        int result = getRawStreamData(handle, type, frame, size, flag);
        if (result != OK || type != 0) {
            return result;
        }
        byte shade = (byte) (frame.index * 8);
        frame.dataLen = frame.video_w * frame.video_h * 4;
        frame.data = new byte[frame.dataLen];
        for (int i = 0; i < frame.dataLen; i += 4) {
            frame.data[i] = shade;
            frame.data[i + 2] = (byte) 0x80;
            frame.data[i + 3] = (byte) 0xff;
        }
        return OK;
    }

    /** A PNG picture of the stream the key frame belongs to. */
    public static synchronized int keyFrame2Picture(int handle, byte[] keyFrame, byte[] picture, IvyIoInteger size, int flag) {
        Handle h = loggedIn(handle);
        if (h == null || keyFrame == null) {
            return FAIL;
        }
        return picture(h, picture, size);
    }

    /** A snapshot of the current stream as a PNG picture. */
    public static synchronized int snapPicture(int handle, byte[] picture, IvyIoInteger size, int timeout) {
        Handle h = loggedIn(handle);
        return h == null ? FAIL : picture(h, picture, size);
    }

    private static int picture(Handle h, byte[] picture, IvyIoInteger size) {
        int[] stream = h.camera.streams[h.camera.streamType];
        Bitmap bitmap = Bitmap.createBitmap(stream[0], stream[1], Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x40, 0x80, 0xc0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        if (png.length > picture.length) {
            return FAIL;
        }
        System.arraycopy(png, 0, picture, 0, png.length);
        size.value = png.length;
        return OK;
    }
}
