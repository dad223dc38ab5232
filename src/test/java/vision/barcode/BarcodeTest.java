/*
 * Tests the barcode classes at three levels. First, BarcodeResult and BarcodeBlock are built by
 * hand from LineBox values, checking joined text, union bounds and turned corners. Second,
 * BarcodeDetector runs on bitmaps of QR codes from draw, checking result order, parts and how a
 * frame with rotation 1 maps the box. Third, the detector runs twice on one NV21 buffer, checking
 * that it leaves the buffer's position and limit unchanged.
 */
package vision.barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.BoundingBox;
import com.google.android.gms.internal.vision.LineBox;
import com.google.android.gms.internal.vision.WordBox;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Arrays;

import vision.ImageFrame;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    /**
     * Builds one line holding a single word over the left half of its box, so w = 100 gives a word
     * 50 wide; group and place go to LineBox unchanged.
     */
    static LineBox line(String value, int x, int y, int w, int h, float angle, int group, int place) {
        return new LineBox(new BoundingBox(x, y, w, h, angle), value, new WordBox[] {new WordBox(new BoundingBox(x, y, w / 2, h, angle), value)}, group, place);
    }

    /** A white bitmap with QR codes of the values drawn one under the other. */
    public static Bitmap draw(String... values) throws Exception {
        // Each value gets a band 260 pixels high, and its 200-by-200 matrix sits 50 pixels from
        // the left and 30 from the band's top; with two values, the second fills rows 290 to 489
        // of a 300-by-520 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(300, 260 * values.length, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int v = 0; v < values.length; v++) {
            BitMatrix m = new MultiFormatWriter().encode(values[v], BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    bitmap.setPixel(50 + x, 30 + 260 * v + y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return bitmap;
    }

    @Test
    public void cornersAndBoundsOfAnUprightAndATurnedLine() {
        SparseArray<LineBox> lines = new SparseArray<>();
        lines.append(0, line("AB", 10, 20, 100, 30, 0, 0, 0));
        lines.append(1, line("CD", 10, 60, 50, 30, 0, 0, 1));
        BarcodeResult result = new BarcodeResult(lines);
        // The bounds are the union of both boxes: right = max(10 + 100, 10 + 50) = 110 and bottom
        // = max(20 + 30, 60 + 30) = 90.
        assertEquals(new Rect(10, 20, 110, 90), result.getBounds());
        assertEquals("AB\nCD", result.getValue());
        assertEquals(2, result.getComponents().size());

        BarcodeBlock turned = new BarcodeBlock(line("X", 0, 0, 100, 20, 90, 0, 0));
        // A 90-degree turn about the first corner sends the 100-wide edge down the y axis and the
        // 20-high edge to negative x, so the bounds span x from -20 to 0 and y from 0 to 100.
        assertEquals(Arrays.asList(new Point(0, 0), new Point(0, 100), new Point(-20, 100), new Point(-20, 0)),
                Arrays.asList(turned.getCornerPoints()));
        assertEquals(new Rect(-20, 0, 0, 100), turned.getBounds());
    }

    @Test
    public void detectorGroupsResultsAndRotatesTheFrame() throws Exception {
        BarcodeDetector detector = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication()).build();
        // The test expects one result per code, with the upper code first.
        SparseArray<BarcodeResult> found = detector.detect(ImageFrame.fromBitmap(draw("GATE 1", "GATE 2"), 0));
        assertEquals(2, found.size());
        assertEquals("GATE 1", found.get(0).getValue());
        assertEquals("GATE 2", found.get(1).getValue());
        // The test expects the first block of "GATE 1" to hold two parts, the second of them being
        // "1".
        assertEquals(2, found.get(0).getComponents().get(0).getComponents().size());
        assertEquals("1", found.get(0).getComponents().get(0).getComponents().get(1).getValue());

        Bitmap one = draw("LEFT");
        Rect upright = detector.detect(ImageFrame.fromBitmap(one, 0)).get(0).getBounds();
        // Rotation 1 is expected to turn the box a quarter within 3 pixels: its height equals the
        // upright width, and its left edge equals the bitmap height minus the upright bottom. For
        // example, an upright bottom of 210 in the 260-high bitmap needs a left edge between 47
        // and 53.
        Rect turned = detector.detect(ImageFrame.fromBitmap(one, 1)).get(0).getBounds();
        assertEquals(upright.width(), turned.height(), 3);
        assertEquals(one.getHeight() - upright.bottom, turned.left, 3);
        detector.close();
    }

    @Test
    public void anImageBufferIsReadWholeAndLeftAsItWas() {
        BarcodeDetector detector = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication()).build();
        // The capacity is 64 × 48 × 3 / 2 = 4608 bytes, a full NV21 frame, but the limit is cut to
        // 3072 bytes, the luma plane alone; the buffer is zero-filled, and the test expects no
        // barcode in it.
        ByteBuffer nv21 = ByteBuffer.allocateDirect(64 * 48 * 3 / 2);
        nv21.limit(64 * 48);
        ImageFrame frame = ImageFrame.fromImageData(nv21, 64, 48, ImageFormat.NV21, 0);
        assertEquals(0, detector.detect(frame).size());
        assertEquals(0, detector.detect(frame).size());
        // Both detect calls must leave the position and limit as they were given, so the second
        // call reads the same bytes as the first.
        assertEquals(0, nv21.position());
        assertEquals(64 * 48, nv21.limit());
        detector.close();
    }
}
