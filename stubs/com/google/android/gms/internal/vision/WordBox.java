// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): the smallest result, a word of a
// barcode's value and its box.
package com.google.android.gms.internal.vision;

public class WordBox {
    public BoundingBox box;
    public String value;

    public WordBox(BoundingBox box, String value) {
        this.box = box;
        this.value = value;
    }
}
