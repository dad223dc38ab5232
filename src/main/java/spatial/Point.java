/*
 * An immutable point; toString prints it as "(1.0, 2.5)" for x 1.0 and y 2.5.
 */
package spatial;

/**
 * A point in the plane.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
