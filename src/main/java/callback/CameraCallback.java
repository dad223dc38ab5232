package callback;

import app.camera2.CameraConnection;

/**
 * Told when a compatible camera's status changes and when it answers a parameter request.
 */
public interface CameraCallback {
    void updateStatus(CameraConnection camera);

    void sendParamCallback(CameraConnection camera, int type, String msg);
}
