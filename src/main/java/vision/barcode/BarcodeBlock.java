package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.vision.o_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Subdivision of a {@link BarcodeResult}, made up of {@link BarcodeLeaf} children.
 */
public class BarcodeBlock implements Component {
    private com.google.android.gms.internal.vision.f_2 source;
    private List<BarcodeLeaf> children;

    BarcodeBlock(com.google.android.gms.internal.vision.f_2 source) {
        this.source = source;
    }

    @Override
    public Rect getBounds() {
        return Geometry.boundsOf(this);
    }

    @Override
    public Point[] getCornerPoints() {
        return Geometry.pointsOf(source.X);
    }

    @Override
    public String getValue() {
        return source.F3;
    }

    /**
     * The children list is built once, on the first call, and the same list is returned after
     * that, so changes made by a caller are seen by later calls.
     */
    @Override
    public List<? extends Component> getComponents() {
        // With no native leaves, a fresh empty list is returned and children stays null.
        if(source.N.length == 0)
            return new ArrayList<>(0);
        if (children == null) {
            children = new ArrayList<>(source.N.length);
            for(o_2 leaf : source.N) {
                children.add(new BarcodeLeaf(leaf));
            }
        }
        return children;
    }
}
