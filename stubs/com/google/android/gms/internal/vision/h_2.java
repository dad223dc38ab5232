// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): hints for the engine, the region
// to look in (empty: everywhere).
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public class h_2 {
    public Rect N;

    public h_2(Rect region) {
        N = region;
    }
}
