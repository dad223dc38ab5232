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

public class l_2 {
    private final m_2 options;
    private boolean closed;

    public l_2(Context context, m_2 options) {
        this.options = options;
    }

    /** Each barcode found is its own group, ordered top to bottom; its words are its leaves. */
    public f_2[] f(Bitmap bitmap, s6_2 info, h_2 hints) {
        if (closed) {
            throw new IllegalStateException("engine closed");
        }
        Rect region = hints.N.isEmpty() ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : hints.N;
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
            return new f_2[0];
        }
        List<f_2> found = new ArrayList<>();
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
            o_2[] leaves = new o_2[words.length];
            int x = left;
            for (int i = 0; i < words.length; i++) {
                int wordWidth = width * words[i].length() / Math.max(1, result.getText().length());
                leaves[i] = new o_2(new v6_2(x, top, wordWidth, height, 0), words[i]);
                x += wordWidth + width / Math.max(1, result.getText().length());
            }
            found.add(new f_2(new v6_2(left, top, width, height, 0), result.getText(), leaves, 0, 0));
        }
        found.sort(Comparator.comparingInt((f_2 r) -> r.X.X).thenComparingInt(r -> r.X.N));
        for (int i = 0; i < found.size(); i++) {
            found.get(i).K3 = i;
        }
        return found.toArray(new f_2[0]);
    }

    public void d() {
        closed = true;
    }
}
