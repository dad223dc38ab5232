// Stand-in for Google's internal vision classes (com.google.android.gms.internal.vision, which the
// served play-services-vision does not have under these names): one engine result, with its box,
// value, words, and its group and its line in the group.
package com.google.android.gms.internal.vision;

public class LineBox {
    public BoundingBox box;
    public String value;
    public WordBox[] words;
    public int groupId;
    public int lineId;

    public LineBox(BoundingBox box, String value, WordBox[] words, int groupId, int lineId) {
        this.box = box;
        this.value = value;
        this.words = words;
        this.groupId = groupId;
        this.lineId = lineId;
    }
}
