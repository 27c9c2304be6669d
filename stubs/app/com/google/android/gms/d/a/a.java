// Stand-in for the mobile vision library's recognised text: its corner points.
package com.google.android.gms.d.a;

import android.graphics.Point;

public interface a {
    Point[] a();
}
