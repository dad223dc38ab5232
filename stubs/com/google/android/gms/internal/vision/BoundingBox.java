// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): a box given by its top-left corner,
// its width and height and its angle in degrees.
package com.google.android.gms.internal.vision;

public class BoundingBox {
    public int left;
    public int top;
    public int width;
    public int height;
    public float angle;

    public BoundingBox(int left, int top, int width, int height, float angle) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }
}
