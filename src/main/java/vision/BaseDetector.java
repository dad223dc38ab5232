package vision;

import android.util.SparseArray;

/**
 * A detector that finds results of type T in image frames, until it is closed.
 */
public abstract class BaseDetector<T> {
    public abstract SparseArray<T> detect(ImageFrame frame);

    /** Frees what the detector holds; subclasses free their engines after this. */
    public void close() {
    }
}
