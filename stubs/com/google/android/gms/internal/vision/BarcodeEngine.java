// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): the on-device barcode engine,
// handing on to ZXing to find every barcode in the bitmap.
package com.google.android.gms.internal.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BarcodeEngine {
    private final EngineOptions options;
    private boolean closed;

    public BarcodeEngine(Context context, EngineOptions options) {
        this.options = options;
    }

    /** Each barcode found is its own group, ordered top to bottom; its words are its leaves. */
    public LineBox[] detect(Bitmap bitmap, FrameInfo info, DetectionHints hints) {
        if (closed) {
            throw new IllegalStateException("engine closed");
        }
        Rect region = hints.region.isEmpty() ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : hints.region;
        int w = region.width();
        int h = region.height();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, region.left, region.top, w, h);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return new LineBox[0];
        }
        List<LineBox> found = new ArrayList<>();
        for (Result result : results) {
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (ResultPoint p : result.getResultPoints()) {
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
            }
            int left = region.left + (int) minX;
            int top = region.top + (int) minY;
            int width = Math.max(1, (int) (maxX - minX));
            int height = Math.max(1, (int) (maxY - minY));
            String[] words = result.getText().split(" ");
            WordBox[] leaves = new WordBox[words.length];
            int x = left;
            for (int i = 0; i < words.length; i++) {
                int wordWidth = width * words[i].length() / Math.max(1, result.getText().length());
                leaves[i] = new WordBox(new BoundingBox(x, top, wordWidth, height, 0), words[i]);
                x += wordWidth + width / Math.max(1, result.getText().length());
            }
            found.add(new LineBox(new BoundingBox(left, top, width, height, 0), result.getText(), leaves, 0, 0));
        }
        found.sort(Comparator.comparingInt((LineBox r) -> r.box.top).thenComparingInt(r -> r.box.left));
        for (int i = 0; i < found.size(); i++) {
            found.get(i).groupId = i;
        }
        return found.toArray(new LineBox[0]);
    }

    public void close() {
        closed = true;
    }
}
