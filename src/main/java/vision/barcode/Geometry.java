package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.vision.BoundingBox;

/**
 * Utility class providing functions for calculating the bounding box and corner points of a Component.
 */
final class Geometry {


    /**
     * Axis-aligned Rect around the corner points. With no points, left and top stay at
     * Integer.MAX_VALUE and right and bottom at Integer.MIN_VALUE.
     */
    static Rect boundsOf(Component component) {

        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;

        Point[] pts = component.getCornerPoints();
        for (Point pt : pts) {
            left = Math.min(left, pt.x);
            right = Math.max(right, pt.x);
            top = Math.min(top, pt.y);
            bottom = Math.max(bottom, pt.y);
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Example: corner (0,0), w=100, h=20, angle 90 give (0,0), (0,100), (-20,100), (-20,0). The
     * casts truncate the tiny cosine to zero.
     */
    static Point[] pointsOf(BoundingBox boundingBox) {
        // The box is given by its top left corner, its width and height and its angle.
        // The width vector is rotated by the angle, the height vector is perpendicular to it.
        Point[] lineCorners = new Point[4] ;
        double theta = boundingBox.angle;
        double Y = Math.sin(Math.toRadians(theta));
        double X = Math.cos(Math.toRadians(theta));
        // first corner is top left corner. We then go clockwise
        int w, h;
        w = boundingBox.width;
        h = boundingBox.height;
        int x0 = boundingBox.left;
        int y0 = boundingBox.top;
        lineCorners[0] = new Point(x0, y0);
        lineCorners[1] = new Point((int)(x0 + w*X), (int)(y0 + w*Y));
        lineCorners[2] = new Point((int)(lineCorners[1].x - h*Y), (int)(lineCorners[1].y + h*X));
        // The fourth corner is the first moved by the same vector that leads from corner 1 to
        // corner 2, so the four points form a parallelogram even after truncation.
        lineCorners[3] = new Point((int)(lineCorners[0].x + (lineCorners[2].x-lineCorners[1].x)),
                (int)(lineCorners[0].y + (lineCorners[2].y-lineCorners[1].y)));
        return lineCorners;
    }
}
