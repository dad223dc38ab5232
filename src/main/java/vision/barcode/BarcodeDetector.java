package vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.h_2;
import com.google.android.gms.internal.vision.l_2;
import com.google.android.gms.internal.vision.m_2;
import com.google.android.gms.internal.vision.s6_2;
import com.google.android.gms.internal.vision.u6_2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Runs the native detector {@link l_2} on a {@link vision.ImageFrame} and groups its results
 * into {@link BarcodeResult}s.
 */
public final class BarcodeDetector extends vision.BaseDetector<BarcodeResult> {
    /**
     * Builder for creating a {@link BarcodeDetector} instance.
     */
    public static class Builder {
        private m_2 options;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            options = new m_2();
        }

        public BarcodeDetector build() {
            l_2 t = new l_2(context, options);
            return new BarcodeDetector(t);
        }
    }

    private final l_2 engine;

    private BarcodeDetector(l_2 nativeOcrDetector) {
        engine = nativeOcrDetector;
    }

    /**
     * Detects text regions for a given {@link vision.ImageFrame}
     *
     * @param frame the {@link vision.ImageFrame} to scan.
     * @return Sparse array of results, keyed by the group number of the native results.
     */
    public final SparseArray<BarcodeResult> detect(vision.ImageFrame frame) {
        // The region rotation below runs only when hints.N is not empty.
        h_2 hints = new h_2(new Rect());
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }

        // Initialize the info meta data.
        s6_2 info = s6_2.f0(frame);

        // Use the frame's Bitmap or convert the image data to one through JPEG.
        Bitmap bitmap;
        // A supplied Bitmap takes precedence; the image buffer is read only when there is none.
        if (frame.getBitmap() != null) {
            bitmap = frame.getBitmap();
        } else {
            vision.ImageFrame.Metadata metadata = frame.getMetadata();
            ByteBuffer data = frame.getImageData();
            int format = metadata.getFormat();
            // Width and height come from info, and the JPEG rect uses the same values, so the
            // whole image is encoded.
            int width = info.N;
            int height = info.X;
            byte[] bytes;
            // The backing array is used directly only when it starts at offset zero, since
            // YuvImage reads from index 0. Otherwise the whole buffer is copied through a duplicate,
            // so the frame's own position and limit are left as they were.
            if (data.hasArray() && data.arrayOffset() == 0) {
                bytes = data.array();
            } else {
                bytes = new byte[data.capacity()];
                ByteBuffer whole = data.duplicate();
                whole.clear();
                whole.get(bytes);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 keeps JPEG loss as small as possible before the data is decoded back to
            // a Bitmap.
            new YuvImage(bytes, format, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out);
            byte[] jpeg = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }

        // Rotate the image based on information from the info object, e.g. orientation.
        Bitmap image = u6_2.b(bitmap, info);

        // If region of interest is set, rotate the region to match the rotated image.
        if (!hints.N.isEmpty()) {
            Rect boundingBox;
            int w = frame.getMetadata().getWidth();
            int h = frame.getMetadata().getHeight();
            // Maps the region into the rotated image; w and h are the unrotated frame size. The
            // arguments are evaluated before set runs, so the in-place update reads the old edges.
            // Example, case 1 with h=480: (10,20,110,70) becomes (410,10,460,110).
            switch (info.F3) {
                case 1:
                    boundingBox = hints.N;
                    boundingBox.set(
                            (int) (h - boundingBox.bottom),
                            (int) (boundingBox.left),
                            (int) (h - boundingBox.top),
                            (int) (boundingBox.right));
                    break;
                case 2:
                    boundingBox = hints.N;
                    boundingBox.set(
                            (int) (w - boundingBox.right),
                            (int) (h - boundingBox.bottom),
                            (int) (w - boundingBox.left),
                            (int) (h - boundingBox.top));
                    break;
                case 3:
                    boundingBox = hints.N;
                    boundingBox.set(
                            (int) (boundingBox.top),
                            (int) (w - boundingBox.right),
                            (int) (boundingBox.bottom),
                            (int) (w - boundingBox.left));
                    break;
                default:
                    break;
            }
        }

        // The image is already rotated, so the native detector gets no rotation.
        info.F3 = 0;

        // info.F3 is zeroed only after the switch above has read it; zeroing it earlier would skip
        // the region rotation.
        com.google.android.gms.internal.vision.f_2[] nativeResult = engine.f(image, info, hints);
        // Results are grouped by K3 and keyed by L3 within a group. SparseArray keeps keys sorted,
        // so the lines of a result come out in L3 order. A repeated L3 replaces the earlier entry.
        SparseArray<SparseArray<com.google.android.gms.internal.vision.f_2>> lines = new SparseArray<>();
        for (com.google.android.gms.internal.vision.f_2 result : nativeResult) {
            // Group the native results by K3, keyed within a group by L3.
            SparseArray<com.google.android.gms.internal.vision.f_2> column = lines.get(result.K3);
            if (column == null) {
                column = new SparseArray<>();
                lines.append(result.K3, column);
            }
            column.append(result.L3, result);
        }
        SparseArray<BarcodeResult> textBlocks = new SparseArray<>(lines.size());
        for (int i = 0; i < lines.size(); i++) {
            // Result keys are the K3 values, in ascending order.
            textBlocks.append(lines.keyAt(i),
                    new BarcodeResult((SparseArray<com.google.android.gms.internal.vision.f_2>) lines.valueAt(i)));
        }
        return textBlocks;
    }

    @Override
    public final void close() {
        // The base class closes first, then the engine.
        super.close();
        engine.d();
    }
}
