/*
 * An immutable box whose center is computed once by the constructor. All the tests are inclusive.
 */
package spatial;

/**
 * An axis-aligned rectangle with its edges included.
 */
public class Rect {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;
    public final double centerX;
    public final double centerY;

    /**
     * Arguments come as minX, maxX, then minY, maxY, not as two corner points. Bounds are not
     * checked: if minX exceeds maxX, contains is false for every point.
     */
    public Rect(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.centerX = (minX + maxX) / 2;
        this.centerY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean containsPoint(Point point) {
        return contains(point.x, point.y);
    }

    public boolean containsRect(Rect other) {
        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY;
    }

    /** True when the two share any point, edges included. */
    public boolean intersects(Rect other) {
        // Boxes (0,1,0,1) and (1,2,0,1) only touch along x = 1, yet this returns true because each
        // comparison allows equality.
        return minX <= other.maxX && other.minX <= maxX && minY <= other.maxY && other.minY <= maxY;
    }
}
