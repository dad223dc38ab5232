/*
 * Immutable pairing of a point array with an int type; the array is stored as passed, not copied.
 */
package vision.detect;

import android.graphics.PointF;

public final class Contour {

    private final PointF[] points;
    private final int type;

    public Contour(PointF[] points, int type) {
        this.points = points;
        this.type = type;
    }

}
