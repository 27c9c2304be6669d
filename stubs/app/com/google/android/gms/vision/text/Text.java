// Stand-in for the mobile vision library's recognised text: its corner points.
package com.google.android.gms.vision.text;

import android.graphics.Point;

public interface Text {
    Point[] getCornerPoints();
}
