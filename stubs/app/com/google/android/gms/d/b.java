// Stand-in for the mobile vision library's frame: a bitmap and its size.
package com.google.android.gms.d;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class b {
    private final b_2 metadata = new b_2();
    private Bitmap bitmap;

    public b_2 a() {
        return metadata;
    }

    /** Frames built here always hold a bitmap, never raw image bytes. */
    public ByteBuffer b() {
        return null;
    }

    public Bitmap c() {
        return bitmap;
    }

    public static class a {
        private final b frame = new b();

        public a a(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        public b a() {
            return frame;
        }
    }

    public static class b_2 {
        private int width;
        private int height;

        public int a() {
            return width;
        }

        public int b() {
            return height;
        }

        /** The image format of raw bytes; a bitmap frame has none. */
        public int f() {
            return 0;
        }
    }
}
