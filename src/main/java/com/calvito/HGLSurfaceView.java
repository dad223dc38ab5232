/*
 * A GLSurfaceView that hands its drawing surface and size to a native player identified by a
 * handle. The handle and the surface can appear in either order. setNativePlayer attaches the
 * surface at once if surfaceCreated has already run, and surfaceCreated attaches it if a handle is
 * already set. surfaceChanged forwards new dimensions. surfaceDestroyed clears both the flag and
 * the handle, so setNativePlayer must be called again once the surface is recreated.
 */
package com.calvito;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback, GLSurfaceView.Renderer {
    private final String TAG = "HGLSurfaceView";
    private long nativePlayer;
    private boolean surfaceInited = false;
    public HGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself as renderer starts GLSurfaceView's render thread, but the three
        // renderer callbacks below are empty, so nothing is drawn from Java.
        setRenderer(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surface changed w=" + width + " h=" + height);
        if (nativePlayer != 0) {
            nativePlayerChangeWindowSize(nativePlayer, width, height);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        surfaceInited = true;

        if (nativePlayer != 0) {
            nativePlayerSetRenderView(nativePlayer, holder.getSurface());
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        surfaceInited = false;
        nativePlayer = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }
    public native void nativePlayerSetRenderView(long nativePlayer, Object surface);
    public native void nativePlayerChangeWindowSize(long nativePlayer, int width, int height);

    public void setNativePlayer(long nativePlayer) {
        this.nativePlayer = nativePlayer;
        // A zero handle or a surface not yet created only stores the value. surfaceCreated
        // performs the attach later.
        if (surfaceInited && nativePlayer != 0) {
            nativePlayerSetRenderView(nativePlayer, getHolder().getSurface());
        }

    }
}
