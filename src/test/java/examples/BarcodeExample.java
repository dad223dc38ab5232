/*
 * Prints what BarcodeDetector finds in bitmaps drawn by BarcodeTest.draw: an image with two codes,
 * then one with a single code, both upright and with the frame's rotation argument set to 1. print
 * lists each result by its SparseArray key with its value, bounds and corner points, then the leaf
 * components two levels below each result.
 */
package examples;

import android.graphics.Bitmap;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import vision.ImageFrame;
import vision.barcode.BarcodeDetector;
import vision.barcode.BarcodeResult;
import vision.barcode.BarcodeTest;
import vision.barcode.Component;

/** Two QR codes drawn into a bitmap, found by BarcodeDetector, upright and as a turned frame. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeExample {
    static void print(String title, SparseArray<BarcodeResult> found) {
        System.out.println(title + ": " + found.size() + " results");
        for (int i = 0; i < found.size(); i++) {
            BarcodeResult r = found.valueAt(i);
            System.out.println("  result " + found.keyAt(i) + " \"" + r.getValue() + "\" bounds " + r.getBounds().toShortString()
                    + " corners " + Arrays.toString(r.getCornerPoints()));
            // Results hold block components, and these hold the leaves; only the leaves are
            // printed.
            for (Component block : r.getComponents()) {
                for (Component leaf : block.getComponents()) {
                    System.out.println("    leaf \"" + leaf.getValue() + "\" bounds " + leaf.getBounds().toShortString());
                }
            }
        }
    }

    @Test
    public void twoBarcodes() throws Exception {
        Bitmap bitmap = BarcodeTest.draw("GATE 1 OPEN", "https://example.invalid/garage");
        BarcodeDetector detector = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication()).build();
        print("upright frame " + bitmap.getWidth() + "x" + bitmap.getHeight(), detector.detect(ImageFrame.fromBitmap(bitmap, 0)));
        Bitmap single = BarcodeTest.draw("GATE 1 OPEN");
        print("frame " + single.getWidth() + "x" + single.getHeight() + " upright", detector.detect(ImageFrame.fromBitmap(single, 0)));
        // The same bitmap is passed with rotation 1 instead of 0, so only the frame's stated
        // orientation differs from the previous call.
        print("the same frame turned a quarter", detector.detect(ImageFrame.fromBitmap(single, 1)));
        // One detector serves all three detections and is closed once at the end.
        detector.close();
    }
}
