// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): the engine's options; 0 formats
// means every barcode format.
package com.google.android.gms.internal.vision;

public class EngineOptions {
    public int formats;
}
