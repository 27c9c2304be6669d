// Stand-in for the mobile vision library's image helper: turns a bitmap upright.
package com.google.android.gms.internal.vision;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class j {
    public static Bitmap a(Bitmap bitmap, zzm frame) {
        if (frame.c == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.c * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
