/*
 * A plain mutable holder with no checks: each field stays null or 0 until its setter runs, and
 * setters store references as given. The connection reads the id, credentials, surface and React
 * context from it, and CameraConnectionTest expects the camera's config reply to fill in the alias
 * and camera type.
 */
package config;

import com.calvito.HGLSurfaceView;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * What a compatible camera connection needs: the device id and credentials, the view it draws
 * into and reports to, and what the camera tells about itself.
 */
public class CameraConfig {
    /**
     * Written by setCameraId, not by a setter named after the field, and read by getDeviceId.
     */
    private String deviceId;
    private String cameraName;
    private String user;
    private String password;
    /**
     * One field serves both getViewId and getViewTag.
     */
    private int viewId;
    private HGLSurfaceView surfaceView;
    private ReactApplicationContext reactContext;
    private String alias;
    private int cameraType;
    private int alarmType;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The camera id passed here is what getDeviceId returns.
     */
    public void setCameraId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getViewId() {
        return viewId;
    }

    /** The React tag of the view, which events are sent to. */
    public int getViewTag() {
        // This is the same field as getViewId, so setViewId sets both and there is no separate
        // tag.
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public HGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(HGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    /**
     * Named setContext, while the matching getter is getReactContext.
     */
    public void setContext(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * CameraConnectionTest expects this to be set to 3 from a camera whose config gives
     * "Cameratype" 3.
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }
}
