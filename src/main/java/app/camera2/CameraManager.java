/*
 * Keeps a process-wide list of CameraConnection objects, keyed by each config's device id.
 * addCamera builds a connection in the order it needs: setConfig, append, createDevice, then
 * start; removeCamera stops a connection and drops it. The remaining methods run stop and start
 * cycles on one or all connections, and forceRefresh chooses between a snapshot request and a
 * restart from the connection's status.
 */
package app.camera2;

import android.content.Context;
import android.util.Log;

import com.melvelin.remootiocompatiblecam.LogConfig;
import com.zendenia.DeviceFactory;

import java.util.ArrayList;
import java.util.List;

import config.CameraConfig;

public class CameraManager {

    private static final String TAG = "RMTOCOMPATIBLECAM";

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static CameraManager instance;

    private List<CameraConnection> cameras = new ArrayList<>();

    private boolean factoryInitialized = false;

    public Context context;

    /**
     * Matches with equals on the device id, so the new config's id must be non-null.
     */
    private boolean hasCamera(CameraConfig cfg) {
        for (CameraConnection cc : cameras) {
            CameraConfig ccfg = cc.getConfig();
            if (cfg.getDeviceId().equals(ccfg.getDeviceId()))
                return true;
        }
        return false;
    }

    public static CameraManager getInstance() {
        if (instance == null)
            instance = new CameraManager();
        return instance;
    }

    /**
     * Returns 0 when a connection is added and -1 when the device id is already present, in which
     * case nothing is created.
     */
    public int addCamera(CameraConfig cfg) {
        int ret = -1;
        if (!hasCamera(cfg)) {
            CameraConnection cc = new CameraConnection();
            cc.setConfig(cfg);
            cameras.add(cc);
            cc.createDevice();
            // start runs login on its own thread, so this returns before the login result is
            // known.
            cc.start();
            ret = 0;
        }
        return ret;
    }

    public List<CameraConnection> getCameras() {
        return cameras;
    }

    public CameraConnection findCamera(String id) {
        CameraConnection cc = null;
        int idx = indexOfCamera(id);
        if (idx >= 0) {
            cc = cameras.get(idx);
        }

        return cc;
    }

    /**
     * Linear scan returning the first matching index, or -1 when no connection has the id.
     */
    int indexOfCamera(String id) {
        int idx = -1;
        int i = 0;
        for (CameraConnection cc : cameras) {
            if (id.equals(cc.getConfig().getDeviceId())) {
                idx = i;
                break;
            }
            i++;
        }
        return idx;
    }

    /**
     * Runs DeviceFactory.init at most once per manager.
     */
    public void initFactory() {
        if (!factoryInitialized) {
            DeviceFactory.init();
            factoryInitialized = true;
        }
    }

    /**
     * Only a true disconnect does anything: stop, a new device, then start. CameraConnection
     * itself calls this with false.
     */
    public void reconnectCamera(CameraConnection cc, boolean disconnect) {
        if (disconnect) {
            cc.stop();
            cc.createDevice();
            cc.start();
        }
    }

    public void removeCamera(String camId) {
        CameraConnection cc = findCamera(camId);
        if (cc != null) {
            cc.stop();
            cameras.remove(cc);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps each existing Device, unlike reconnectCamera, which builds a new one.
     */
    public void restartAll() {
        for (CameraConnection cc : cameras) {
            cc.stop();
            cc.start();
        }
    }

    /**
     * Nothing is started again, so every connection ends in status 2 (disconnected).
     */
    public void reloadAll() {
        for (CameraConnection cc : cameras) {
            cc.restartStream();
            cc.stop();
        }
    }

    public void forceRefresh(CameraConnection cc) {
        if (LogConfig.debugEnabled) Log.i(TAG, "forcerefreshCamera called, camstatus: " + cc.status);
        // A connected camera (1) only gets a new snapshot; every other status, listed or not, is
        // stopped and started, so a timeout (-3) triggers a fresh login.
        switch (cc.status) {
            default:
                if (LogConfig.debugEnabled) Log.i(TAG, "forcerefreshCamera default way - Stopstarting device ");
                cc.stop();
                cc.start();
                return;
            case 1:
                if (LogConfig.debugEnabled) Log.i(TAG, "forcerefreshCamera getpreview ");
                cc.requestSnapshot();
                return;

            case 0:
            case 2:
            case 3:
            case -23:
            case -3:

                if (LogConfig.debugEnabled) Log.i(TAG, "forcerefreshCamera - stop starting device");
                cc.stop();
                cc.start();
                return;
        }
    }

    /**
     * The context is set only on the first call; later calls keep it.
     */
    public void init(Context appContext) {
        initFactory();

        if (context == null)
            setContext(appContext);
    }


}
