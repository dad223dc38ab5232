// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): the smallest result, a word of a
// barcode's value and its box.
package com.google.android.gms.internal.vision;

public class o_2 {
    public v6_2 X;
    public String Z;

    public o_2(v6_2 box, String value) {
        X = box;
        Z = value;
    }
}
