// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): a frame's size and quarter turns.
package com.google.android.gms.internal.vision;

import vision.ImageFrame;

public class FrameInfo {
    public int width;
    public int height;
    public int rotation;

    public static FrameInfo fromFrame(ImageFrame frame) {
        FrameInfo info = new FrameInfo();
        info.width = frame.getMetadata().getWidth();
        info.height = frame.getMetadata().getHeight();
        info.rotation = frame.getMetadata().getRotation();
        return info;
    }
}
