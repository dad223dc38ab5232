/*
 * Inflates the camera layout into itself and keeps the VideoSurfaceView found in it, which the
 * view manager hands to a Camera for drawing; it also records the id of the camera bound to it.
 */
package com.melvelin.remootiofoscam;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordato.ipclibrary.video.VideoSurfaceView;

/**
 * Host view for a camera. DalmeliaFoscamViewManager passes the inflated VideoSurfaceView to the
 * Camera for rendering.
 */
public class CameraView extends ConstraintLayout {
  private Context hostContext;
  private VideoSurfaceView surfaceView;
  private String attachedCameraId;

  public CameraView(Context context) {
    super(context);

    View.inflate(context, LayoutIds.cameraLayout, this);
    hostContext = context;

    surfaceView = (VideoSurfaceView) findViewById(ViewIds.surfaceView);
  }

  public VideoSurfaceView getSurfaceView() {
    return surfaceView;
  }

  public void setAttachedCamera(String camId) {
    attachedCameraId = camId;
  }


}
