// Stand-in for the mobile vision library's line box: left, top, width, height and angle in degrees.
package com.google.android.gms.internal.vision;

public class BoundingBox {
    public int left;
    public int top;
    public int width;
    public int height;
    public float angle;

    public BoundingBox(int left, int top, int width, int height, float angle) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }
}
