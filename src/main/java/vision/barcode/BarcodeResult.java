/*
 * Represents one group of native LineBoxes from BarcodeDetector.detect, kept in the ascending
 * lineId order of the SparseArray it is built from. Its value joins the line values with newlines,
 * and its children are BarcodeBlock wrappers of the lines. Its corners form one box that encloses
 * all lines and is oriented like the first line. Corners, bounds and children are each computed on
 * first request and cached.
 */
package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.BoundingBox;
import com.google.android.gms.internal.vision.LineBox;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of lines found by a {@link BarcodeDetector}, made up of {@link BarcodeBlock}s.
 */
public class BarcodeResult implements Component {
    private LineBox[] lines;
    private List<BarcodeBlock> blocks;
    private Rect bounds;
    private Point[] points;

    /**
     * valueAt walks the SparseArray in ascending key order, so lines[0] is the line with the
     * smallest lineId and sets the orientation used by getCornerPoints.
     */
    BarcodeResult(SparseArray<LineBox> source) {
        this.lines = new LineBox[source.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = source.valueAt(i);
        }
    }

    @Override
    public Rect getBounds() {
        // Derived from getCornerPoints. With no lines the corners are empty, and Geometry.boundsOf
        // then gives a Rect with left and top at Integer.MAX_VALUE and right and bottom at
        // Integer.MIN_VALUE.
        if (bounds == null) {
            bounds = Geometry.boundsOf(this);
        }
        return bounds;
    }

    @Override
    public Point[] getCornerPoints() {
        if (points == null) {
            if (lines.length == 0) {
                points = new Point[0]; // nothing to do.
            } else {
                // Running extent of all de-rotated corners, in the first line's frame.
                int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE;
                int maxx = Integer.MIN_VALUE, maxy = Integer.MIN_VALUE;
                for (int i = 0; i < lines.length; i++) {
                    BoundingBox bbox = lines[i].box;

                    // de-rotate the line into the frame of the first line:
                    // 1. move to the first line's origin.
                    // 2. undo the first line's rotation.
                    // 3. build the axis aligned box from width and height.

                    BoundingBox b = lines[0].box;
                    int originX = -b.left;
                    int originY = -b.top;
                    double rotRad = Math.toRadians(b.angle);
                    double cosT = Math.cos(rotRad);
                    double sinT = Math.sin(rotRad);

                    int boxx0;
                    int boxy0;
                    int boxx1;
                    int boxy1;
                    Point[] ps = new Point[4];
                    ps[0] = new Point(bbox.left, bbox.top);
                    ps[0].offset(originX,originY);
                    // Rotating by minus the first line's angle brings each line into that frame.
                    // There the line is taken as an axis-aligned box of its own width and height,
                    // so its own angle is not used.
                    boxx0 = (int) (ps[0].x * cosT + ps[0].y * sinT);
                    boxy0 = (int) (-ps[0].x * sinT + ps[0].y * cosT);
                    boxx1 = (int) (boxx0 + bbox.width);
                    boxy1 = boxy0 + bbox.height;
                    ps[0].x = boxx0;
                    ps[0].y = boxy0;
                    ps[1] = new Point(boxx1, boxy0);
                    ps[2] = new Point(boxx1, boxy1);
                    ps[3] = new Point(boxx0, boxy1);
                    // track the extent of the de-rotated corners
                    for (int j = 0; j < 4; j++) {
                        minx = Math.min(minx, ps[j].x);
                        maxx = Math.max(maxx, ps[j].x);
                        miny = Math.min(miny, ps[j].y);
                        maxy = Math.max(maxy, ps[j].y);
                    }
                }
                // finally, re-rotate the enclosing box, and translate it back to the first line's origin
                BoundingBox bbox = lines[0].box;
                int originX = bbox.left;
                int originY = bbox.top;
                double rotRad = Math.toRadians(bbox.angle);
                double cosT = Math.cos(rotRad);
                double sinT = Math.sin(rotRad);

                double rotx0;
                double roty0;
                Point[] ps = new Point[4];
                // Example at angle 0: a first line at (10,20) sized 100x30 and a second at (10,60)
                // sized 80x30 map to (0,0)-(100,30) and (0,40)-(80,70). The extent (0,0)-(100,70),
                // moved back by (10,20), gives corners (10,20), (110,20), (110,90) and (10,90).
                ps[0] = new Point(minx, miny);
                ps[1] = new Point(maxx, miny);
                ps[2] = new Point(maxx, maxy);
                ps[3] = new Point(minx, maxy);
                for (int i = 0; i < ps.length; i++) {
                    rotx0 = ps[i].x * cosT - ps[i].y * sinT; // rotate to orientation
                    roty0 = ps[i].x * sinT + ps[i].y * cosT;
                    // The int casts truncate toward zero, so corners of rotated boxes can be off
                    // by up to a pixel.
                    ps[i].x = (int) rotx0;
                    ps[i].y = (int) roty0;
                    ps[i].offset(originX,originY); // translate back to origin
                }
                points = ps;
            }
        }
        return points;
    }

    @Override
    public List<? extends Component> getComponents() {
        if (lines.length == 0) {
            return new ArrayList<>(0);
        }
        // Blocks are built once, in line order, and the same list is returned after that.
        if (blocks == null) {
            blocks = new ArrayList<>(lines.length);
            for(LineBox line : lines) {
                blocks.add(new BarcodeBlock(line));
            }
        }
        return blocks;
    }

    @Override
    public String getValue() {
        if (lines.length == 0) {
            return "";
        }
        // Line values are joined with a newline in lineId order, with no trailing newline.
        StringBuilder sb = new StringBuilder(lines[0].value);
        for (int i = 1; i < lines.length; i++) {
            sb.append("\n");
            sb.append(lines[i].value);
        }
        return sb.toString();
    }
}
