/*
 * Wraps one native LineBox as a Component. Its value and corner points come straight from the
 * line, its bounds from those corners through Geometry.boundsOf, and its children are BarcodeLeaf
 * wrappers of the line's words.
 */
package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.vision.LineBox;
import com.google.android.gms.internal.vision.WordBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Subdivision of a {@link BarcodeResult}, made up of {@link BarcodeLeaf} children.
 */
public class BarcodeBlock implements Component {
    private LineBox source;
    private List<BarcodeLeaf> children;

    BarcodeBlock(LineBox source) {
        this.source = source;
    }

    @Override
    public Rect getBounds() {
        return Geometry.boundsOf(this);
    }

    @Override
    public Point[] getCornerPoints() {
        return Geometry.pointsOf(source.box);
    }

    @Override
    public String getValue() {
        return source.value;
    }

    @Override
    public List<? extends Component> getComponents() {
        // Children are built on the first call and the same list is returned after that; a line
        // with no words gets a new empty list on each call.
        if(source.words.length == 0)
            return new ArrayList<>(0);
        if (children == null) {
            children = new ArrayList<>(source.words.length);
            for(WordBox leaf : source.words) {
                children.add(new BarcodeLeaf(leaf));
            }
        }
        return children;
    }
}
