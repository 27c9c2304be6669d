// Stand-in for the mobile vision library's detection options: the region to read, empty for all.
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public class RecognitionOptions {
    public final Rect region;

    public RecognitionOptions(Rect region) {
        this.region = region;
    }
}
