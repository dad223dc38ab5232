/*
 * Represents one remote device reached through a native SDK handle. Each public operation runs on
 * the shared background executor, first calls login(), which creates the handle lazily and logs in
 * when needed, then makes a native call or sends a numbered command through CgiClient, and posts
 * the outcome to its ResultCallback on the main looper. In most operations a login failure goes
 * through postErrorAndRelease, which destroys the handle so the next call builds a new one, while
 * a command failure is only reported. The class is also an Observable: the first observer starts
 * an EventPoller thread that pulls events from the handle, caches stream info, reacts to stream
 * changes and forwards every event as a Message, and removing the last observer stops it. The
 * handle field is shared by the executor tasks, the poller and the destroy methods.
 */
package device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ivyio.sdk.Event;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import device.control.CgiClient;
import device.control.CommandResult;
import device.control.DeviceManager;
import device.control.ResultCallback;
import util.SdkLogger;
import util.TaskExecutors;

public class IvyDevice extends Observable implements Serializable {
    /**
     * Static handler bound to the main looper and shared by all instances, so every callback below
     * runs on the main thread whatever thread produced the result.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Zero means no native object exists. createHandle treats any positive value as live, and both
     * destroy methods reset it to 0 so the next login() creates a fresh handle.
     */
    private int handle = 0;
    public String uid;
    public String userName;
    public String password;
    private int channel = 0; //通道，只用于Audio

    /**
     * Raw data string of the last 42033 or 42034 event, kept by the poller; onStreamTypeChanged
     * reads its "param" array to map a stream index to a bit rate and resolution.
     */
    private String streamInfo;

    /**
     * Milliseconds passed to the native login call, so 60000 waits up to one minute.
     */
    private int loginTimeout = 60000;

    /**
     * Filled by the first successful ability query so later fetchAbilityInfo calls answer without
     * a device round trip; transient, so it is not serialized with the device.
     */
    private transient DeviceAbility abilityInfo;
    /**
     * Non-null only while at least one observer is registered; see addObserver and deleteObserver.
     */
    private transient EventPoller eventPoller;

    /**
     * Refreshed after every native login attempt; when true, the poller rewrites 42046 payloads
     * from streamMode to streamType form.
     */
    private boolean legacyProtocol = false;
    /**
     * Lets login() queue the bind report at most once per instance.
     */
    private boolean bindPending = true;

    /**
     * Reports a failure through onProgress rather than onError and leaves the handle alive; with a
     * null callback nothing happens.
     */
    private void postError(final ResultCallback callback, final int error) {
        if (null != callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(error);
                }
            });
        }
    }

    /**
     * Code 15 keeps the handle; any other code destroys it synchronously on the calling worker
     * thread before onError is posted, and the destroy happens even when callback is null.
     */
    private void postErrorAndRelease(final ResultCallback callback, final int error) {
        if (15 != error) {
            destroySync();
        }
        if (null != callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * Posts onSuccess on the main thread; a null callback makes this a no-op.
     */
    private <T> void postSuccess(final ResultCallback<T> callback, final T t) {
        if (null != callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t);
                }
            });
        }
    }

    /**
     * Logs in, then sends a bind record as JSON. standardization is always 1, token is added only
     * for a non-empty uuid, and area only when a suffix is given (1 for COM, 0 otherwise). For
     * example, a null uuid with COM gives standardization 1 and area 1. login() calls this with a
     * null callback, so that result is only logged.
     */
    private void bindDeviceInfo(final String uuid, final DomainSuffix suffix,
                                final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 != status) {
                    postErrorAndRelease(callback, status);
                    return;
                }

                HashMap<String, Object> map = new HashMap<>();
                int standardization = 1;
                map.put("standardization", standardization);
                if (!TextUtils.isEmpty(uuid)) {
                    map.put("token", uuid);
                }

                if (null != suffix) {
                    int area = (suffix == DomainSuffix.COM) ? 1 : 0;
                    map.put("area", area);
                }
                JSONObject jsonObject = new JSONObject(map);
                String arg = jsonObject.toString();
                //设置设备绑定信息
                SdkLogger.log("setDeviceBindInfo start.");

                // The command result code decides the outcome: 0 posts success, anything else goes
                // to postError without releasing the handle.
                CommandResult result = CgiClient.sendCommand(handle, 26179, arg);

                SdkLogger.log("setDeviceBindInfo end.");
                if (result.code == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result.code);
                }
            }
        });
    }

    /**
     * Double-checked creation: the unlocked fast path returns an existing positive handle, and the
     * synchronized recheck makes concurrent first callers create only one native object.
     */
    private int createHandle() {
        if (0 < handle) {
            return handle;
        }
        synchronized (IvyDevice.this) {
            if (0 < handle) {
                return handle;
            }
            handle = IvyIoSdkJni.createEx(
                    null,
                    uid,
                    null,
                    userName,
                    password,
                    0,
                    1000
            );
            SdkLogger.log("\n=================== IPC create info ===================\n" +
                    "===== handler        = " + handle + "\n" +
                    "===== uid            = " + uid + "\n" +
                    "===== usrName        = " + userName + "\n" +
                    "===== password       = ******\n" +
                    "=======================================================\n"
            );
            if (!TextUtils.isEmpty(uid) && uid.matches("^[0-9A-Za-z]{22}[GgHhIiJj][0-9A-Za-z]+$")) {
                // 按区域设置调度位置类型
                int type = (DeviceManager.region == DomainSuffix.COM) ? 1 : 0;
                IvyIoSdkJni.setDispatchLocationType(handle, type);
            }
            return handle;
        }
    }

    /**
     * 解析码流切换信息，并应用对应的码率与清晰度
     */
    private void onStreamTypeChanged(String oldMessage) {
        // Reads streamType from the event as an index into the cached streamInfo "param" array.
        // For example, streamType 1 with param [{...},{"bitRate":2048,"resolution":1}] applies
        // 2048 and 1. A negative or out-of-range index, missing streamInfo or bad JSON applies
        // nothing; parse errors are printed and swallowed.
        String msg = oldMessage;
        SdkLogger.log("event message(STREAMTYPE_EVENT_CHG):" + msg);
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (!jsonObject.isNull("streamType")) {
                    int index = jsonObject.getInt("streamType");
                    SdkLogger.log("event message(STREAMTYPE_EVENT_CHG):" + streamInfo);

                    if (!TextUtils.isEmpty(streamInfo) && index >= 0) {
                        try {
                            jsonObject = new JSONObject(streamInfo);
                            if (!jsonObject.isNull("param")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("param");
                                // The arrays match the param length; an entry lacking bitRate or
                                // resolution leaves a 0 at that slot, and that 0 is what gets
                                // applied if it is selected.
                                int[] bitRates = new int[jsonArray.length()];
                                int[] definitions = new int[jsonArray.length()];

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (!obj.isNull("bitRate")) {
                                        bitRates[i] = obj.getInt("bitRate");
                                    }
                                    if (!obj.isNull("resolution")) {
                                        definitions[i] = obj.getInt("resolution");
                                    }
                                }
                                if (index < jsonArray.length()) {
                                    applyStreamParams(bitRates[index], definitions[index]);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 应用码率与清晰度
     */
    private void applyStreamParams(final int bitRate, final int resolution) {
        // Runs on the executor; a failed login just returns, with nothing reported to anyone. The
        // command 24025 reply is checked for streamMode.
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 != status) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("bitRate", bitRate);
                    json.put("resolution", resolution);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommandResult result = CgiClient.sendCommand(handle, 24025, json.toString());
                SdkLogger.log("\u5f53\u524d\u6e05\u6670\u5ea6:" + result.payload);

                if (result.code == 0 && null != result.payload) {
                    try {
                        if (!result.payload.isNull("streamMode")) {
                            int streamMode = result.payload.getInt("streamMode");
                            Message msg = new Message();
                            // Reuses the 42046 id that the poller forwards, but here obj is an
                            // Integer, not a String, and observers are called on the executor
                            // thread.
                            msg.what = 42046;
                            msg.obj = streamMode;
                            // setChanged must come first or Observable skips the notification.
                            setChanged();
                            notifyObservers(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Succeeds once login() returns 0; any other status releases the handle through
     * postErrorAndRelease.
     */
    public void checkLogin(final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 == status) {
                    postSuccess(callback, null);
                } else {
                    postErrorAndRelease(callback, status);
                }
            }
        });
    }

    /**
     * Continues past login status 15 as well as 0; other statuses release the handle. The body
     * pairs the stored userName and password with the new ones. This method does not update the
     * stored fields.
     */
    public void changePassword(final String username, final String newPassword,
                               final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int ret = login();
                if (0 != ret && 15 != ret) {
                    postErrorAndRelease(callback, ret);
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("usr", userName);
                    json.put("newUsr", username);
                    json.put("pwd", password);
                    json.put("newPwd", newPassword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CommandResult result = CgiClient.sendCommand(handle, 22023, json.toString());
                if (0 == result.code) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result.code);
                }
            }
        });
    }

    /**
     * 打开音频监听
     */
    public void openAudio(final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (status != 0) {
                    postErrorAndRelease(callback, status);
                    return;
                }
                SdkLogger.log("openAudio start." + "handle=" + handle);
                // Uses the channel set by setChannel, 0 by default.
                status = IvyIoSdkJni.openAudio(handle, channel, 30000, 0);
                SdkLogger.log("openAudio end.handle=" + handle + ",result=" + status);

                if (status == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, status);
                }
            }
        });
    }

    /**
     * 打开音频对讲
     */
    public void openTalk(final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (status != 0) {
                    postErrorAndRelease(callback, status);
                    return;
                }
                SdkLogger.log("openTalk start." + "handle=" + handle);
                status = IvyIoSdkJni.openTalk(handle, 30000, 0);
                SdkLogger.log("openTalk end.handle=" + handle + ",result=" + status);

                if (status == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, status);
                }
            }
        });
    }

    /**
     * Command 24035 is shared with setMirror; only the single key differs. On success the
     * requested value v is echoed back to the callback.
     */
    public void setFlip(final int v, final ResultCallback<Integer> callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 != status) {
                    postErrorAndRelease(callback, status);
                    return;
                }

                // v is an int, so concatenation yields valid JSON; v = 1 gives {"flip":1}.
                String json = "{\"flip\":" + v + "}";
                CommandResult result = CgiClient.sendCommand(handle, 24035, json);
                if (0 == result.code) {
                    postSuccess(callback, v);
                } else {
                    postError(callback, result.code);
                }
            }
        });
    }

    public void setMirror(final int v, final ResultCallback<Integer> callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 != status) {
                    postErrorAndRelease(callback, status);
                    return;
                }

                // For example, v = 0 gives {"mirror":0}.
                String json = "{\"mirror\":" + v + "}";
                CommandResult result = CgiClient.sendCommand(handle, 24035, json);
                if (0 == result.code) {
                    postSuccess(callback, v);
                } else {
                    postError(callback, result.code);
                }
            }
        });
    }

    // 设置音频通道
    public void setChannel(int ch) {
        channel = ch;
    }

    /**
     * 启动事件订阅
     */
    @Override
    public synchronized void addObserver(Observer o) {
        SdkLogger.debug("addObserver");
        super.addObserver(o);
        // A count of 1 right after adding starts a new poller. The method is synchronized with
        // deleteObserver, so the count check and the poller field change together.
        if (countObservers() == 1) {
            eventPoller = new EventPoller();
            eventPoller.start();
        }
    }

    /**
     * 取消事件订阅
     */
    @Override
    public synchronized void deleteObserver(Observer o) {
        SdkLogger.debug("deleteObserver");
        super.deleteObserver(o);
        // requestStop only clears a flag, so the old thread ends after its current getEvent or 200
        // ms sleep. Clearing the field lets the next first observer start a fresh thread.
        if (countObservers() == 0) {
            if (null != eventPoller) {
                eventPoller.requestStop();
            }
            eventPoller = null;
        }
    }

    /**
     * 关闭音频监听
     */
    public void closeAudio(final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 != status) {
                    postErrorAndRelease(callback, status);
                    return;
                }
                SdkLogger.log("closeAudio start." + "handle=" + handle);
                // Same login-then-native-call pattern as openAudio, with a 30000 timeout; a failed
                // close is reported without releasing the handle.
                status = IvyIoSdkJni.closeAudio(handle, 30000, 0);
                SdkLogger.log("closeAudio end.handle=" + handle + ",result=" + status);

                if (status == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, status);
                }
            }
        });
    }

    /**
     * 关闭音频对讲
     */
    public void closeTalk(final ResultCallback callback) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = login();
                if (0 != status) {
                    postErrorAndRelease(callback, status);
                    return;
                }
                SdkLogger.log("closeTalk start." + "handle=" + handle);
                // A failed login releases the handle; a failed close only reports through
                // onProgress.
                status = IvyIoSdkJni.closeTalk(handle, 30000, 0);
                SdkLogger.log("closeTalk end.handle=" + handle + ",result=" + status);
                if (status == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, status);
                }
            }
        });
    }

    // 异步删除对象
    public void destroyAsync() {
        // The handle is read when the task runs, not when it is queued, and is zeroed only after
        // the native destroy returns.
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                SdkLogger.log("void destroy start." + "handle=" + handle);
                IvyIoSdkJni.destroy(handle);
                SdkLogger.log("void destroy end." + "handle=" + handle);
                handle = 0;
            }
        });
    }

    /**
     * Runs on the caller's thread; postErrorAndRelease relies on this so the handle is gone before
     * onError is posted.
     */
    public void destroySync() {
        SdkLogger.log("destroyBySyn destroy start." + "handle=" + handle);
        IvyIoSdkJni.destroy(handle);
        SdkLogger.log("destroyBySyn destroy end." + "handle=" + handle);
        handle = 0;
    }

    /**
     * 查询设备能力集
     */
    public void fetchAbilityInfo(final ResultCallback<DeviceAbility> callback) {
        // The cached path still posts through the main handler, so callers always get the answer
        // asynchronously.
        if (null != abilityInfo) {
            postSuccess(callback, abilityInfo);
        } else {
            TaskExecutors.executor.execute(new Runnable() {
                @Override
                public void run() {
                    int status = login();
                    if (0 != status) {
                        postErrorAndRelease(callback, status);
                        return;
                    }

                    JSONObject json = new JSONObject();
                    try {
                        int standardization = 1;
                        json.put("standardization", standardization);
                        SdkLogger.log("setNetworkAutoAdapt start.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CommandResult result = CgiClient.sendCommand(handle, 22029, json.toString());

                    int code = result.code;
                    if (0 == code) {
                        // With code 0 but no payload, abilityInfo stays null and success is posted
                        // with null.
                        if (null != result.payload) {
                            abilityInfo = new DeviceAbility();

                            try {
                                // 转换设备能力集
                                if (!result.payload.isNull("ability")) {
                                    // The ability array is copied as longs into abilityFlags, and
                                    // decodeAbilities then derives the other fields from them.
                                    JSONArray abilityArray = result.payload.getJSONArray("ability");
                                    abilityInfo.abilityFlags = new long[abilityArray.length()];
                                    for (int i = 0; i < abilityArray.length(); ++i) {
                                        abilityInfo.abilityFlags[i] = abilityArray.getLong(i);
                                    }
                                    // 能力集数据解析
                                    abilityInfo.decodeAbilities();
                                    SdkLogger.info(" productAllInfo  : " + abilityInfo.toString());
                                }

                                IvyIoInteger integer = new IvyIoInteger(0);
                                // The model is queried whether or not "ability" was present. res
                                // is only logged, and model is copied from integer, which starts
                                // at 0.
                                int res = IvyIoSdkJni.getModel(handle, integer, 30000);

                                SdkLogger.log("getModel re:" + res + ",,model:" + integer);

                                if (null != abilityInfo) {
                                    abilityInfo.model = integer.intValue();
                                }

                            } catch (JSONException e) {
                                // A JSONException skips the remaining steps but keeps the partly
                                // filled object cached, and it is still returned as success.
                                e.printStackTrace();
                            }
                        }
                        postSuccess(callback, abilityInfo);
                    } else {
                        postError(callback, code);
                    }
                }
            });
        }
    }

    public int getHandle() {
        return handle;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * 登录设备，也可以检查设备是否已登录
     */
    public int login() {
        // Handle state 2 or 11 returns 0 without a native login, state 6 returns 3, and any other
        // state performs the native login and returns its status. This is why every operation can
        // call login() cheaply before each command.
        handle = createHandle();
        SdkLogger.log("login start." + "handle=" + handle);

        int handleState = IvyIoSdkJni.checkHandle(handle);
        SdkLogger.log("login check.handleState=" + handleState);

        if (2 != handleState) {
            if (6 == handleState) {
                return 3;
            }
            if (11 != handleState) {
                int status = IvyIoSdkJni.login(handle, loginTimeout);
                SdkLogger.log("login end.handle=" + handle + ",result=" + status);
                // Set from devSdkVer on every login attempt, including failed ones.
                legacyProtocol = (0 == IvyIoSdkJni.devSdkVer(handle));

                // 存在与设备ID对应的记录时上报绑定信息（仅一次）
                if (0 == status && !TextUtils.isEmpty(uid) && uid.matches("^[0-9A-Za-z]{22}[GgHhIiJj][0-9A-Za-z]+$")
                        && bindPending && null != DeviceManager.getInstance().findNode(uid)) {
                    bindPending = false;
                    bindDeviceInfo(null, DeviceManager.region, null);
                }
                return status;
            }
        }

        return 0;
    }

    /**
     * 轮询设备事件，并通知订阅者
     */
    class EventPoller extends Thread {
        /**
         * Written by deleteObserver's thread and read by the poll loop, so volatile makes the stop
         * visible.
         */
        private volatile boolean running = true;

        /**
         * One Event is reused; getEvent overwrites its id and data on each successful call.
         */
        private Event event = new Event();

        void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                // The handle field is reread each pass, so polling follows a handle recreated by
                // login(). A non-zero return sleeps 200 ms, which limits idle polling to about
                // five calls a second.
                int api = IvyIoSdkJni.getEvent(handle, event);
                if (api == 0) {
                    String msg = event.data;
                    SdkLogger.log("event msg id:" + event.id + " msg:" + msg);
                    Message message = new Message();

                    message.what = event.id;
                    message.obj = msg;

                    switch (event.id) {
                        case 42046:
                            // In legacy mode {"streamMode":2} is rewritten to {"streamType":2}
                            // before observers see it; malformed data is forwarded unchanged.
                            if (legacyProtocol) {
                                try {
                                    JSONObject json = new JSONObject((String) message.obj);
                                    if (!json.isNull("streamMode")) {// 清晰度模式
                                        int streamMode = json.getInt("streamMode");
                                        SdkLogger.log("event message(STREAMTYPE_EVENT_CHG):" + streamInfo);
                                        message.obj = "{\"streamType\":" + streamMode + "}";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 42033:
                        case 42034:
                            // Cached as the raw string for later lookups in onStreamTypeChanged.
                            streamInfo = msg;
                            break;
                        case 42035:
                        case 42036:
                            // May queue applyStreamParams, which later notifies observers with its
                            // own 42046 message.
                            onStreamTypeChanged(msg);
                            break;
                        default:
                            break;
                    }

                    // Every event is forwarded, including handled ones, on this poller thread
                    // rather than the main thread.
                    setChanged();
                    notifyObservers(message);
                } else {
                    SystemClock.sleep(200);
                }
            }
        }
    }
}
