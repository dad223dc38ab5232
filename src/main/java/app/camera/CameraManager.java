/*
 * Keeps a process-wide list of Camera objects keyed by uid and starts, stops or replaces them as a
 * group. Callers get the shared instance from getInstance and call init to bring up the
 * DeviceManager SDK and store a context. Adding a uid that is already present stops the old camera
 * and releases its streamer before the new camera is stored, so each uid appears at most once.
 */
package app.camera;

import android.content.Context;
import android.util.Log;

import com.melvelin.remootiofoscam.DebugConfig;

import java.util.ArrayList;
import java.util.List;

import device.control.DeviceManager;
import camera.Camera;

public class CameraManager {
    /**
     * Created lazily on the first getInstance call and returned unchanged on every later call.
     */
    private static CameraManager instance;

    private List<Camera> cameras = new ArrayList<>();

    private boolean sdkInitialized = false;

    public Context context;

    public static CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void addCamera(Camera camera) {
        if (findCamera(camera.getUid()) != null) {
            if (DebugConfig.debugLogging)
                Log.i("RMTOFoscam", "Camera already exists, deleting");
            // An existing camera is replaced, not rejected: the old one is stopped and its
            // streamer released, so the new camera owns the uid.
            removeCamera(camera.getUid());
        }

        // Re-checks after removal, so the camera is added only when no entry with its uid remains.
        if (findCamera(camera.getUid()) == null) {
            cameras.add(camera);
            if (DebugConfig.debugLogging)
                Log.i("RMTOFoscam", "added camera");
        } else {
            if (DebugConfig.debugLogging)
                Log.i("RMTOFoscam", "Camera already exists, cannot add");
        }
    }

    public void removeCamera(String uid) {
        if (DebugConfig.debugLogging)
            Log.i("RMTOFoscam", "Camera list size before deletion " + cameras.size());
        for (Camera iterCamera: cameras) {
            if (iterCamera.getUid().equals(uid)) {
                iterCamera.stop();
                iterCamera.getStreamer().release();
                // Removing inside the for-each loop works only because the loop breaks right
                // after; iterating further would throw ConcurrentModificationException. An unknown
                // uid leaves the list unchanged.
                cameras.remove(iterCamera);
                break;
            }
        }
        if (DebugConfig.debugLogging)
            Log.i("RMTOFoscam", "Camera list size after deletion " + cameras.size());
    }

    public void startAllCameras() {
        for (Camera camera: cameras) {
            camera.start();
        }
    }

    public Camera findCamera(String uid) {
        for (Camera iterCamera: cameras) {
            if (iterCamera.getUid().equals(uid)) {
                return iterCamera;
            }
        }
        return null;
    }

    public void initSdk(Context context) {
        // The flag makes SDK setup run once per manager, so later calls do nothing, even with
        // another context.
        if (!sdkInitialized) {
            DeviceManager.getInstance().initSdk(context);
            String ver = DeviceManager.getInstance().getVersion();
            if (DebugConfig.debugLogging)
                Log.i("RMTOFoscam", "sdk version:" + ver);

            sdkInitialized = true;
        }
    }

    public void handleEvent(String data) {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void stopAllStreams() {
        for (Camera camera: cameras) {
            if (DebugConfig.debugLogging)
                Log.i("RMTOFoscam", "Stopping camera stream " + camera.getUid());
            // Only stops streaming: cameras and their streamers stay in the list, unlike in
            // removeCamera.
            camera.stop();
        }
    }

    public void init(Context context) {
        // A null context still reaches initSdk, but any stored context is kept.
        initSdk(context);
        if (context != null) {
            setContext(context);
        }
    }
}
