/*
 * Groups the recognised lines of one text block, joins their text, and works out the block's
 * corner points and bounding rectangle only when first asked. getCornerPoints uses the first line
 * as its reference frame. It moves each line's top-left so that the first line's top-left is the
 * origin, then rotates it by minus that line's angle. It takes the upright extent of all the lines
 * in that frame, then rotates the four extremes back and moves them into place. Both results are
 * cached in fields, so later calls return the same objects.
 */
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.BoundingBox;
import com.google.android.gms.internal.vision.LineBox;

public class TextBlock implements Text {

    private LineBox[] lines;
    private Point[] cornerPoints;
    private Rect boundingBox;

    /**
     * Lines are copied in the SparseArray's ascending key order, so lines[0] is the line with the
     * smallest key, and that line sets the angle and origin for the corners.
     */
    TextBlock(SparseArray<LineBox> textLines) {
        this.lines = new LineBox[textLines.size()];
        for (int i = 0; i < this.lines.length; i++)
            this.lines[i] = textLines.valueAt(i);

    }

    @Override
    public Point[] getCornerPoints() {
        // A cached array is returned as is, so a caller that changes its Points changes what later
        // calls see.
        if (this.cornerPoints != null)
            return this.cornerPoints;

        // An empty block yields an empty array, and that empty array is cached too.
        if (this.lines.length == 0) {
            this.cornerPoints = new Point[] {};
            return this.cornerPoints;
        }

        // These sentinels let the first corner point set all four extremes.
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;


        int left = Integer.MAX_VALUE;


        for (int p = 0; p < this.lines.length; p++) {
            BoundingBox box = this.lines[p].box;
            // The reference box is the same on every pass; it is read again only because it is
            // declared inside the loop.
            BoundingBox firstBox = this.lines[0].box;
            int dx = -firstBox.left;
            int dy = -firstBox.top;

            double theta = Math.toRadians(firstBox.angle);
            double cos = Math.cos(theta);
            double sin = Math.sin(theta);

            // rotate the line's origin into the frame of the first line,
            // then span the line's width and height from there
            Point origin = new Point(box.left, box.top);
            // Moving by minus the first line's top-left puts the first line's own origin at (0,0).
            origin.offset(dx, dy);

            int px = origin.x;
            int py = origin.y;

            // This rotates by minus the angle, and the int cast truncates toward zero. For
            // example, at 90° (cos≈0, sin=1), a point with px=0 and py=10 gives x=10 and y=0.
            int x = (int) (px * cos + py * sin);
            int y = (int) (-px * sin + py * cos);

            // Width and height are added without rotation, because in this frame the line is taken
            // as upright.
            Point[] region = {
                    new Point(x, y),                           // top-left
                    new Point(box.width + x, y),               // top-right
                    new Point(box.width + x, box.height + y),  // bottom-right
                    new Point(x, y + box.height),              // bottom-left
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
        BoundingBox firstBox = this.lines[0].box;
        int t0x = firstBox.left;
        int t0y = firstBox.top;

        // double back the angle
        double theta = Math.toRadians(firstBox.angle);
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        Point[] original = {
                new Point(left, top),
                new Point(right, top),
                new Point(right, bottom),
                new Point(left, bottom)
        };

        for (int i = 0; i < original.length; i++) {
            int px = original[i].x;
            int py = original[i].y;
            original[i].x = (int) (px * cos - py * sin);
            original[i].y = (int) (px * sin + py * cos);

            original[i].offset(t0x, t0y);
        }

        this.cornerPoints = original;

        return this.cornerPoints;
    }

    public String getValue() {
        if (this.lines.length == 0)
            return "";
        // Lines are joined with "\n" in key order, with no trailing newline.
        StringBuilder sb = new StringBuilder(this.lines[0].text);
        for (int i = 1; i < this.lines.length; i++) {
            sb.append("\n").append(this.lines[i].text);
        }
        return sb.toString(); }

    public Rect getBoundingBox() {
        // The bounds are computed by TextBounds.of on the first call only and then reused.
        if (this.boundingBox == null)
            this.boundingBox = TextBounds.of(this);

        return this.boundingBox;
    }

}
