/*
 * Point quadtree that stores items by the point each one reports and returns those inside a query
 * rectangle. add checks the root bounds, then insertAt walks down by comparing with each node's
 * center; a leaf past 50 items splits into four children and hands its items down. query visits
 * only nodes whose bounds meet the area.
 */
package spatial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each node is a leaf, with children null, or a branch with four children and items null; a leaf
 * keeps items null until its first insert.
 */
public class QuadTree<T extends QuadTree.Boundable> {
    private final Rect bounds;
    private final int depth;
    private List<T> items;
    private List<QuadTree<T>> children = null;

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Rect(minX, maxX, minY, maxY), depth);
    }

    public QuadTree(Rect bounds) {
        this(bounds, 0);
    }

    private QuadTree(Rect bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /**
     * A point outside the root bounds is dropped without notice, and no duplicate check is made,
     * so adding one item twice stores it twice.
     */
    public void add(T item) {
        Point bounds = item.getBounds();
        if (this.bounds.contains(bounds.x, bounds.y))
            insertAt(bounds.x, bounds.y, item);
    }

    private void insertAt(double x, double y, T item) {
        if (children != null) { //is a branch
            double xOffset = bounds.centerX;
            double yOffset = bounds.centerY;
            // Indexes 0 and 1 take y below centerY, 2 and 3 the rest, and 1 and 3 take x at or
            // above centerX; with bounds 0 to 100 on both axes, point (70, 30) goes to child 1.
            children.get(y < yOffset ? x < xOffset ? 0 : 1 : x < xOffset ? 2 : 3).insertAt(x, y, item);
        } else {
            if (items == null)
                items = new ArrayList<>(); //is a leaf
            items.add(item);
            // The 51st item in a leaf triggers a split; the depth limit of 40 stops endless
            // splitting when many items share one point.
            if (items.size() > 50 && depth < 40)
                split();
        }
    }

    public Collection<T> query(Rect area) {
        ArrayList<T> itemsToReturn = new ArrayList<>();
        queryInto(area, itemsToReturn);
        return itemsToReturn;
    }

    private void queryInto(Rect area, Collection<T> itemsToReturn) {
        if (!bounds.intersects(area))
            return;
        if (children != null)
            for (QuadTree<T> child : children)
                child.queryInto(area, itemsToReturn);
        else if (items != null)
            if (area.containsRect(bounds))
                itemsToReturn.addAll(items);
            else
                for (T item : items)
                        if (area.containsPoint(item.getBounds()))
                            itemsToReturn.add(item);
    }

    private void split() {
        // children is set before reinsertion, so insertAt routes each old item to a child rather
        // than back into this list.
        children = new ArrayList<>(4);
        children.add(new QuadTree<>(bounds.minX, bounds.centerX, bounds.minY, bounds.centerY, depth + 1));
        children.add(new QuadTree<>(bounds.centerX, bounds.maxX, bounds.minY, bounds.centerY, depth + 1));
        children.add(new QuadTree<>(bounds.minX, bounds.centerX, bounds.centerY, bounds.maxY, depth + 1));
        children.add(new QuadTree<>(bounds.centerX, bounds.maxX, bounds.centerY, bounds.maxY, depth + 1));
        List<T> oldItems = items;
        items = null;
        for (T item : oldItems) {
            Point itemBounds = item.getBounds();
            insertAt(itemBounds.x, itemBounds.y, item);
        }
    }

    public interface Boundable {
        Point getBounds();
    }
}
