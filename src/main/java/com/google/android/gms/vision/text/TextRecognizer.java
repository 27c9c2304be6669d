/*
 * Runs text detection on a Frame and returns text blocks keyed by block id. detect takes the
 * frame's bitmap, or rebuilds one from the grayscale buffer by JPEG-encoding it and decoding the
 * result. It rotates the bitmap upright and passes it to TextDetector with the rotation cleared.
 * The returned lines are grouped first by blockId and then by lineIndex, and each group becomes
 * one TextBlock. Builder is the only way to get an instance, and release frees both the base
 * detector and the TextDetector.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.FrameMetadata;
import com.google.android.gms.internal.vision.ImageRotation;
import com.google.android.gms.internal.vision.LineBox;
import com.google.android.gms.internal.vision.RecognitionOptions;
import com.google.android.gms.internal.vision.TextDetector;
import com.google.android.gms.internal.vision.TextRecognizerOptions;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class TextRecognizer extends Detector<TextBlock> {
    private final TextDetector detector;

    private TextRecognizer() {
        // This constructor exists only to fail; instances come from Builder.build.
        throw new IllegalStateException("Default constructor called");
    }

    private TextRecognizer(TextDetector textDetector) {
        this.detector = textDetector;
    }
    @Override
    public final boolean isOperational() {
        return this.detector.isOperational();
    }
    @Override
    public final void release() {
        super.release();
        this.detector.release();
    }
    public final SparseArray<TextBlock> detect(Frame frame) {
        // The region starts as an empty Rect, and the remapping further down runs only when the
        // region is non-empty.
        RecognitionOptions opts = new RecognitionOptions(new Rect());

        if (frame == null)
            throw new IllegalArgumentException("No frame supplied.");

        Bitmap bmp;
        FrameMetadata iframe = FrameMetadata.of(frame);

        // A supplied bitmap takes priority over the raw image buffer.
        if (frame.getBitmap() != null)
            bmp = frame.getBitmap();
        else {
            Frame.Metadata metadata = frame.getMetadata();
            ByteBuffer imageData = frame.getGrayscaleImageData();
            int format = metadata.getFormat();

            int width = iframe.width;
            int height = iframe.height;
            byte[] bytes = null;
            // The backing array is used directly only when the buffer has one and it starts at
            // offset 0; otherwise the bytes are copied out.
            if (imageData.hasArray() && imageData.arrayOffset() == 0) {
                bytes = imageData.array();
            } else {
                bytes = new byte[imageData.capacity()];
                imageData.get(bytes);
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The format comes from the frame metadata, and the null strides let YuvImage use its
            // defaults. The whole frame is compressed at quality 100 and decoded back, because the
            // detector takes a Bitmap.
            YuvImage yuv = new YuvImage(bytes, format, width, height, null);
            yuv.compressToJpeg(new Rect(0, 0, width, height), 100, output);
            byte[] byteArray = output.toByteArray();
            bmp =  (BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
        }
        // After this call the bitmap is upright, which is why the rotation is set to 0 further
        // down.
        bmp = ImageRotation.upright(bmp, iframe);
        if (!opts.region.isEmpty()) {
            Rect rect = opts.region;
            int frameWidth = frame.getMetadata().getWidth();
            int frameHeight = frame.getMetadata().getHeight();
            // Maps the region into the rotated bitmap's coordinates. For example, with rotation 1,
            // frameHeight 480 and region (10,20,30,40), the result is (440,10,460,30).
            switch(iframe.rotation) {
                case 1:
                    rect = new Rect(frameHeight - rect.bottom, rect.left, frameHeight - rect.top, rect.right);
                    break;
                case 2:
                    rect = new Rect(frameWidth - rect.right, frameHeight - rect.bottom, frameWidth - rect.left, frameHeight - rect.top);
                    break;
                case 3:
                    rect = new Rect(rect.top, frameWidth - rect.right, rect.bottom, frameWidth - rect.left);
                    break;
                default:
                    break;
            }

            opts.region.set(rect);
        }

        // The bitmap is already upright, so the detector must not rotate it again.
        iframe.rotation = 0;

        LineBox[] detectedLines = this.detector.detect(bmp, iframe, opts);
        // The outer keys are block ids and the inner keys are line indexes.
        SparseArray<SparseArray<LineBox>> arr = new SparseArray();

        // collect text blocks

        for (LineBox line : detectedLines) {
            // Lines are keyed by block id, then by line index within each block.
            SparseArray lines = arr.get(line.blockId);
            // The first line seen for a block creates that block's inner array.
            if (lines == null) {
                lines = new SparseArray();
                arr.append(line.blockId, lines);
            }
            // append accepts keys out of order, and a repeated lineIndex in the same block
            // replaces the earlier line.
            lines.append(line.lineIndex, line);
        }
        SparseArray<TextBlock> output = new SparseArray<>(arr.size());

        // Blocks come out in ascending blockId order, and each output key matches its block id.
        for (int i = 0; i < arr.size(); ++i) {
            output.append(arr.keyAt(i), new TextBlock(arr.valueAt(i)));
        }
        return output;
    }
    public static class Builder {

        private Context context;
        private TextRecognizerOptions options;

        /**
         * Each build call creates a new TextDetector from this context and the default options.
         */
        public Builder(Context context) {
            this.context = context;
            this.options = new TextRecognizerOptions();
        }


        public TextRecognizer build() {
            TextDetector textDetector = new TextDetector(context, options);
            return new TextRecognizer(textDetector);
        }
    }
}
