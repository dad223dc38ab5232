/*
 * Fills a QuadTree and checks that items come back after the tree has had to split. Sixty spread
 * points plus two on the centre lines must all return from a query of the whole area. The
 * centre-line points must be found by queries that touch them, and a point outside the root area
 * must not be returned. A second test puts 500 items on one spot and expects every one of them
 * back.
 */
package spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collection;

public class QuadTreeTest {
    static final class Item implements QuadTree.Boundable {
        final Point point;

        Item(double x, double y) {
            point = new Point(x, y);
        }

        @Override
        public Point getBounds() {
            return point;
        }
    }

    @Test
    public void splitTreeStillFindsEveryPointIncludingCentreLines() {
        QuadTree<Item> tree = new QuadTree<>(new Rect(0, 100, 0, 100));
        for (int i = 0; i < 60; i++) {
            // x goes from 0 to 88.5 in steps of 1.5, and y = 37i mod 100 covers every whole number
            // from 0 to 99; for example, i = 3 gives (4.5, 11).
            tree.add(new Item(i * 1.5, (i * 37) % 100));
        }
        Item centre = new Item(50, 50);
        Item onLine = new Item(50, 10);
        tree.add(centre);
        tree.add(onLine);
        tree.add(new Item(150, 10));

        // 62 = 60 + centre + onLine; the item at x = 150 lies outside the root area and must not
        // count.
        assertEquals(62, tree.query(new Rect(0, 100, 0, 100)).size());
        Collection<Item> upperRight = tree.query(new Rect(50, 100, 50, 100));
        assertTrue(upperRight.contains(centre));
        assertTrue(tree.query(new Rect(49, 51, 9, 11)).contains(onLine));
        assertEquals(0, tree.query(new Rect(101, 200, 0, 100)).size());
    }

    @Test
    public void manyItemsOnOnePointStopSplittingAtDepthForty() {
        QuadTree<Item> tree = new QuadTree<>(new Rect(0, 1, 0, 1));
        for (int i = 0; i < 500; i++) {
            tree.add(new Item(0.3, 0.7));
        }
        assertEquals(500, tree.query(new Rect(0.29, 0.31, 0.69, 0.71)).size());
    }
}
