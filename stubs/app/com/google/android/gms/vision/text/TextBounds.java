// Stand-in for the mobile vision library's geometry helper: the box around a text's corners.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

public class TextBounds {
    public static Rect of(Text text) {
        Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (Point corner : text.getCornerPoints()) {
            box.left = Math.min(box.left, corner.x);
            box.top = Math.min(box.top, corner.y);
            box.right = Math.max(box.right, corner.x);
            box.bottom = Math.max(box.bottom, corner.y);
        }
        return box;
    }
}
