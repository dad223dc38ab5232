// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): hints for the engine, the region
// to look in (empty: everywhere).
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public class DetectionHints {
    public Rect region;

    public DetectionHints(Rect region) {
        this.region = region;
    }
}
