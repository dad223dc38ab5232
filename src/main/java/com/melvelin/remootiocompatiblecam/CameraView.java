/*
 * A ConstraintLayout that inflates the camera layout into itself and exposes the HGLSurfaceView
 * from that layout. The view manager hands this surface to a camera's config.
 */
package com.melvelin.remootiocompatiblecam;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvito.HGLSurfaceView;

public class CameraView extends ConstraintLayout {
    private HGLSurfaceView surfaceView;
    private Context hostContext;
    private String attachedCamera;

    public CameraView(Context context) {
        super(context);

        View.inflate(context, CameraLayoutRes.cameraLayoutId, this);
        this.hostContext = context;

        // The lookup works only after the inflate call has added the layout's children.
        surfaceView = (HGLSurfaceView) findViewById(SurfaceViewRes.surfaceViewId);
    }

    public HGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setAttachedCamera(String cameraId) {
        this.attachedCamera = cameraId;
    }
}
