package com.google.android.gms.d.a;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzr;
import com.google.android.gms.internal.vision.zzx;

/**
 * Groups text lines that share one block id; the point and rectangle results are computed on first
 * request and cached.
 */
public class b implements a {

    private zzx[] a;
    private Point[] b;
    private Rect c;

    /**
     * Lines are copied in the SparseArray's key order, so the first element is the line with the
     * smallest line index.
     */
    b(SparseArray<zzx> textLines) {
        this.a = new zzx[textLines.size()];
        for (int i = 0; i < this.a.length; i++)
            this.a[i] = textLines.valueAt(i);

    }

    @Override
    public Point[] a() {
        // The corner array is cached, so callers share it and any change they make to it persists.
        if (this.b != null)
            return this.b;

        // With no lines there is nothing to rotate about; an empty array is cached and returned.
        if (this.a.length == 0) {
            this.b = new Point[] {};
            return this.b;
        }

        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;


        int left = Integer.MAX_VALUE;


        for (int p = 0; p < this.a.length; p++) {
            zzr r = (this.a[p].b_3);
            // Every line is measured in the first line's frame: translate by minus its origin,
            // then rotate by minus its angle.
            zzr d = (this.a[0].b_3);
            int dx = -d.a;
            int dy = -d.b_3;

            double theta = Math.toRadians(d.e);
            double cos = Math.cos(theta);
            double sin = Math.sin(theta);

            // rotate the line's origin into the frame of the first line,
            // then span the line's width and height from there
            Point origin = new Point(r.a, r.b_3);
            origin.offset(dx, dy);

            int px = origin.x;
            int py = origin.y;

            // Casting to int truncates toward zero, so rotated coordinates can be off by up to one
            // pixel.
            int x = (int) (px * cos + py * sin);
            int y = (int) (-px * sin + py * cos);

            Point[] region = {
                    new Point(x, y),              // top-left
                    new Point(r.c + x, y),        // top-right
                    new Point(r.c + x, r.d + y),  // bottom-right
                    new Point(x, y + r.d),        // bottom-left
            };

            for (int i = 0; i < region.length; i++) {
                left = Math.min(left, region[i].x);
                right = Math.max(right, region[i].x);
                top = Math.min(top, region[i].y);
                bottom = Math.max(bottom, region[i].y);
            }
        }

        // finally, we have to rotate back the box according to the angle of the
        // first line and translate it accordingly
        zzr reft = (this.a[0].b_3);
        int t0x = reft.a;
        int t0y = reft.b_3;

        // double back the angle
        double theta = Math.toRadians(reft.e);
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        Point[] original = {
                new Point(left, top),
                new Point(right, top),
                new Point(right, bottom),
                new Point(left, bottom)
        };

        // Inverse of the rotation applied in the loop above, then shift back by the first line's
        // origin to return to image coordinates.
        for (int i = 0; i < original.length; i++) {
            int px = original[i].x;
            int py = original[i].y;
            original[i].x = (int) (px * cos - py * sin);
            original[i].y = (int) (px * sin + py * cos);

            original[i].offset(t0x, t0y);
        }

        this.b = original;

        return this.b;
    }

    /**
     * Joins the line texts with single newlines, with no trailing newline; returns an empty string
     * when there are no lines.
     */
    public String b() {
        if (this.a.length == 0)
            return "";
        StringBuilder sb = new StringBuilder(this.a[0].c);
        for (int i = 1; i < this.a.length; i++) {
            sb.append("\n").append(this.a[i].c);
        }
        return sb.toString(); }

    public Rect c() {
        // Computed on first call and cached.
        if (this.c == null)
            this.c = e.a(this);

        return this.c;
    }

}
