// Stand-in for the mobile vision library's recognised line: its box, text, block and line number.
package com.google.android.gms.internal.vision;

public class LineBox {
    public BoundingBox box;
    public String text;
    public int blockId;
    public int lineIndex;

    public LineBox(BoundingBox box, String text, int blockId, int lineIndex) {
        this.box = box;
        this.text = text;
        this.blockId = blockId;
        this.lineIndex = lineIndex;
    }
}
