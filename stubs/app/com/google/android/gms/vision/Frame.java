// Stand-in for the mobile vision library's frame: a bitmap and its size.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;

    public Metadata getMetadata() {
        return metadata;
    }

    /** Frames built here always hold a bitmap, never raw image bytes. */
    public ByteBuffer getGrayscaleImageData() {
        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        public Frame build() {
            return frame;
        }
    }

    public static class Metadata {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** The image format of raw bytes; a bitmap frame has none. */
        public int getFormat() {
            return 0;
        }
    }
}
