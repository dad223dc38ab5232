package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * A {@link Component} is a part of the results returned by a {@link BarcodeDetector}.
 */
public interface Component {

    /**
     *
     * @return Points, relative to the entire image, at the corners of this component.
     */
    Point[] getCornerPoints();

    /**
     *
     * @return minimum bounding rectangle of this component, relative to the entire image.
     */
    Rect getBounds();

    /**
     *
     * @return the text of this component.
     */
    String getValue();

    /**
     *
     * @return a list of contained {@link Component}s.
     */
    List<? extends Component> getComponents();
}
