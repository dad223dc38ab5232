/*
 * Fills a QuadTree over Rect(0, 1000, 0, 1000) with 500 points from a Random seeded with 7, so
 * every run places the same points. While adding, it counts separately how many points fall in the
 * lower-left quarter. One more point at x=2000 lies outside the tree's rectangle. Four queries
 * then print counts for the whole area, that corner, a band through the centre and an area
 * outside.
 */
package examples;

import spatial.Point;
import spatial.Rect;

import org.junit.Test;

import java.util.Random;

import spatial.QuadTree;

/** A quadtree of 500 random points (enough to split), queried inside, across and outside. */
public class QuadTreeExample {
    /**
     * The smallest possible Boundable, whose bounds are just its point, so the tree indexes each
     * pin by that single point.
     */
    static final class Pin implements QuadTree.Boundable {
        final Point point;

        Pin(double x, double y) {
            point = new Point(x, y);
        }

        public Point getBounds() {
            return point;
        }
    }

    @Test
    public void queries() {
        QuadTree<Pin> tree = new QuadTree<>(new Rect(0, 1000, 0, 1000));
        Random random = new Random(7);
        int[] inCorner = new int[1];
        for (int i = 0; i < 500; i++) {
            Pin pin = new Pin(random.nextDouble() * 1000, random.nextDouble() * 1000);
            if (pin.point.x < 250 && pin.point.y < 250) {
                inCorner[0]++;
            }
            tree.add(pin);
        }
        tree.add(new Pin(2000, 5));
        System.out.println("all: " + tree.query(new Rect(0, 1000, 0, 1000)).size() + " (the point at x=2000 is outside)");
        // The corner query ends at 249.999 to follow the strict < 250 test used while counting, so
        // the two numbers agree unless a point lands in that last sliver.
        System.out.println("corner [0,250)x[0,250): " + tree.query(new Rect(0, 249.999, 0, 249.999)).size()
                + ", counted while adding: " + inCorner[0]);
        System.out.println("band across the centre lines: " + tree.query(new Rect(400, 600, 0, 1000)).size());
        // This area can hold only the x=2000 point, so the count shows whether a point outside the
        // tree's rectangle was kept at all.
        System.out.println("outside: " + tree.query(new Rect(1500, 2500, 0, 10)).size());
    }
}
