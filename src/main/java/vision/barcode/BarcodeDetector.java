package vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.BarcodeEngine;
import com.google.android.gms.internal.vision.DetectionHints;
import com.google.android.gms.internal.vision.EngineOptions;
import com.google.android.gms.internal.vision.FrameInfo;
import com.google.android.gms.internal.vision.FrameRotation;
import com.google.android.gms.internal.vision.LineBox;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Runs the native detector {@link BarcodeEngine} on a {@link vision.ImageFrame} and groups its
 * results into {@link BarcodeResult}s.
 */
public final class BarcodeDetector extends vision.BaseDetector<BarcodeResult> {
    /**
     * Builder for creating a {@link BarcodeDetector} instance.
     */
    public static class Builder {
        private EngineOptions options;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            options = new EngineOptions();
        }

        public BarcodeDetector build() {
            BarcodeEngine t = new BarcodeEngine(context, options);
            return new BarcodeDetector(t);
        }
    }

    private final BarcodeEngine engine;

    private BarcodeDetector(BarcodeEngine nativeOcrDetector) {
        engine = nativeOcrDetector;
    }

    /**
     * Detects text regions for a given {@link vision.ImageFrame}
     *
     * @param frame the {@link vision.ImageFrame} to scan.
     * @return Sparse array of results, keyed by the group number of the native results.
     */
    public final SparseArray<BarcodeResult> detect(vision.ImageFrame frame) {
        // The region rotation below runs only when hints.region is not empty.
        DetectionHints hints = new DetectionHints(new Rect());
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }

        // Initialize the info meta data.
        FrameInfo info = FrameInfo.fromFrame(frame);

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
            int width = info.width;
            int height = info.height;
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
        Bitmap image = FrameRotation.rotate(bitmap, info);

        // If region of interest is set, rotate the region to match the rotated image.
        if (!hints.region.isEmpty()) {
            Rect boundingBox;
            int w = frame.getMetadata().getWidth();
            int h = frame.getMetadata().getHeight();
            // Maps the region into the rotated image; w and h are the unrotated frame size. The
            // arguments are evaluated before set runs, so the in-place update reads the old edges.
            // Example, case 1 with h=480: (10,20,110,70) becomes (410,10,460,110).
            switch (info.rotation) {
                case 1:
                    boundingBox = hints.region;
                    boundingBox.set(
                            h - boundingBox.bottom,
                            boundingBox.left,
                            h - boundingBox.top,
                            boundingBox.right);
                    break;
                case 2:
                    boundingBox = hints.region;
                    boundingBox.set(
                            w - boundingBox.right,
                            h - boundingBox.bottom,
                            w - boundingBox.left,
                            h - boundingBox.top);
                    break;
                case 3:
                    boundingBox = hints.region;
                    boundingBox.set(
                            boundingBox.top,
                            w - boundingBox.right,
                            boundingBox.bottom,
                            w - boundingBox.left);
                    break;
                default:
                    break;
            }
        }

        // The image is already rotated, so the native detector gets no rotation.
        info.rotation = 0;

        // info.rotation is zeroed only after the switch above has read it; zeroing it earlier would
        // skip the region rotation.
        LineBox[] nativeResult = engine.detect(image, info, hints);
        // Results are grouped by groupId and keyed by lineId within a group. SparseArray keeps keys
        // sorted, so the lines of a result come out in lineId order. A repeated lineId replaces the
        // earlier entry.
        SparseArray<SparseArray<LineBox>> lines = new SparseArray<>();
        for (LineBox result : nativeResult) {
            // Group the native results by groupId, keyed within a group by lineId.
            SparseArray<LineBox> column = lines.get(result.groupId);
            if (column == null) {
                column = new SparseArray<>();
                lines.append(result.groupId, column);
            }
            column.append(result.lineId, result);
        }
        SparseArray<BarcodeResult> textBlocks = new SparseArray<>(lines.size());
        for (int i = 0; i < lines.size(); i++) {
            // Result keys are the groupId values, in ascending order.
            textBlocks.append(lines.keyAt(i),
                    new BarcodeResult(lines.valueAt(i)));
        }
        return textBlocks;
    }

    @Override
    public final void close() {
        // The base class closes first, then the engine.
        super.close();
        engine.close();
    }
}
