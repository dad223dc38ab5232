// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): turns a Bitmap upright by the
// frame's quarter turns, clockwise.
package com.google.android.gms.internal.vision;

import android.graphics.Bitmap;

public class FrameRotation {
    public static Bitmap rotate(Bitmap bitmap, FrameInfo info) {
        int turns = ((info.rotation % 4) + 4) % 4;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (turns == 0) {
            return bitmap;
        }
        int[] in = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        int ow = turns == 2 ? w : h;
        int oh = turns == 2 ? h : w;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                int ny = turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                out[ny * ow + nx] = in[y * w + x];
            }
        }
        Bitmap rotated = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        rotated.setPixels(out, 0, ow, 0, 0, ow, oh);
        return rotated;
    }
}
