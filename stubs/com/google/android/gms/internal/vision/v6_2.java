// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): a box given by its top-left corner,
// its width and height and its angle in degrees.
package com.google.android.gms.internal.vision;

public class v6_2 {
    public int N;
    public int X;
    public int Y;
    public int Z;
    public float F3;

    public v6_2(int left, int top, int width, int height, float angle) {
        N = left;
        X = top;
        Y = width;
        Z = height;
        F3 = angle;
    }
}
