// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): one engine result, with its box,
// value, words, and its group (K3) and place in the group (L3).
package com.google.android.gms.internal.vision;

public class f_2 {
    public v6_2 X;
    public String F3;
    public o_2[] N;
    public int K3;
    public int L3;

    public f_2(v6_2 box, String value, o_2[] words, int group, int place) {
        X = box;
        F3 = value;
        N = words;
        K3 = group;
        L3 = place;
    }
}
