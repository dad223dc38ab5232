/*
 * Wraps one native WordBox as the lowest Component: value and corners come from the word's box,
 * bounds from those corners, and it has no children.
 */
package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.vision.WordBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Smallest kind of {@link BarcodeDetector} result, contained in a {@link BarcodeBlock}.
 */
public class BarcodeLeaf implements Component {
    private WordBox source;

    BarcodeLeaf(WordBox source) {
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

    /**
     * Each call returns a new empty ArrayList.
     */
    @Override
    public List<? extends Component> getComponents() {
        // leaves don't have subcomponents
        return new ArrayList<>();
    }
}
