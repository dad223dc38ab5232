// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): a frame's size (N, X) and quarter
// turns (F3).
package com.google.android.gms.internal.vision;

import vision.ImageFrame;

public class s6_2 {
    public int N;
    public int X;
    public int F3;

    public static s6_2 f0(ImageFrame frame) {
        s6_2 info = new s6_2();
        info.N = frame.getMetadata().getWidth();
        info.X = frame.getMetadata().getHeight();
        info.F3 = frame.getMetadata().getRotation();
        return info;
    }
}
