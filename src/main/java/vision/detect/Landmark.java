/*
 * Immutable pairing of a point with an int index; the same PointF object is stored and returned,
 * so callers can change its coordinates.
 */
package vision.detect;

import android.graphics.PointF;

public final class Landmark {

    private final PointF point;
    private final int index;

    public Landmark(PointF point, int index) {
        this.point = point;
        this.index = index;
    }

    public final PointF getPoint() {
        return point;
    }

    public final int getIndex() {
        return index;
    }
}
