// Stand-in for the mobile vision library's line box: left, top, width, height and angle in degrees.
package com.google.android.gms.internal.vision;

public class zzr {
    public int a;
    public int b_3;
    public int c;
    public int d;
    public float e;

    public zzr(int left, int top, int width, int height, float angle) {
        a = left;
        b_3 = top;
        c = width;
        d = height;
        e = angle;
    }
}
