// Stand-in for the mobile vision library's image helper: turns a bitmap upright.
package com.google.android.gms.internal.vision;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageRotation {
    public static Bitmap upright(Bitmap bitmap, FrameMetadata frame) {
        if (frame.rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.rotation * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
