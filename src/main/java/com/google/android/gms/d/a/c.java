package com.google.android.gms.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.d.a_2;
import com.google.android.gms.internal.vision.j;
import com.google.android.gms.internal.vision.zzae;
import com.google.android.gms.internal.vision.zzm;
import com.google.android.gms.internal.vision.zzx;
import com.google.android.gms.internal.vision.zzz;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Wraps the internal detector and regroups its per-line results into blocks.
 */
public final class c extends a_2<b> {
    private final com.google.android.gms.internal.vision.d a;

    /**
     * Blocks construction without a detector; instances come from the nested builder.
     */
    private c() {
        throw new IllegalStateException("Default constructor called");
    }

    private c(com.google.android.gms.internal.vision.d textDetector) {
        this.a = textDetector;
    }
    @Override
    public final boolean b() {
        return this.a.b();
    }
    @Override
    public final void a() {
        super.a();
        this.a.c();
    }
    public final SparseArray<b> a(com.google.android.gms.d.b frame) {
        // The options rectangle starts empty, so the rotation remap below is skipped as things
        // stand.
        zzz opts = new zzz(new Rect());

        if (frame == null)
            throw new IllegalArgumentException("No frame supplied.");

        Bitmap bmp;
        zzm iframe = zzm.a(frame);

        if (frame.c() != null)
            bmp = frame.c();
        else {
            com.google.android.gms.d.b.b_2 metadata = frame.a();
            ByteBuffer imageData = frame.b();
            int format = metadata.f();

            int width = iframe.a;
            int height = iframe.b_3;
            byte[] bytes = null;
            // The backing array is used directly only when it starts at offset zero; otherwise the
            // buffer is copied from its current position.
            if (imageData.hasArray() && imageData.arrayOffset() == 0) {
                bytes = imageData.array();
            } else {
                bytes = new byte[imageData.capacity()];
                imageData.get(bytes);
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Camera bytes are converted to a bitmap by encoding to JPEG at quality 100 and
            // decoding again.
            YuvImage yuv = new YuvImage(bytes, format, width, height, null);
            yuv.compressToJpeg(new Rect(0, 0, width, height), 100, output);
            byte[] byteArray = output.toByteArray();
            bmp =  (BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
        }
        // The bitmap is rotated upright here, so the rotation field is reset to 0 below to keep
        // the detector from rotating it again.
        bmp = j.a(bmp, iframe);
        if (!opts.a.isEmpty()) {
            Rect rect = opts.a;
            int frameWidth = frame.a().a();
            int frameHeight = frame.a().b();
            // Remaps the region into the rotated frame. For case 2, in a 100x50 frame, left 10
            // becomes 100 minus right.
            switch(iframe.c) {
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

            opts.a.set(rect);
        }

        iframe.c = 0;

        zzx[] br = this.a.a(bmp, iframe, opts);
        SparseArray<SparseArray<zzx>> arr = new SparseArray();

        // collect text blocks

        for (zzx r : br) {
            // Lines are keyed by block id (f), then by line index (g) within each block.
            SparseArray lines = arr.get(r.f);
            if (lines == null) {
                lines = new SparseArray();
                arr.append(r.f, lines);
            }
            lines.append(r.g, r);
        }
        SparseArray<b> output = new SparseArray<>(arr.size());

        for (int i = 0; i < arr.size(); ++i) {
            output.append(arr.keyAt(i), new b(arr.valueAt(i)));
        }
        return output;
    }
    public static class a {

        private Context a;
        private zzae b;

        public a(Context context) {
            this.a = context;
            this.b = new zzae();
        }


        public c a() {
            com.google.android.gms.internal.vision.d textDetector = new com.google.android.gms.internal.vision.d(a, b);
            return new c(textDetector);
        }
    }
}
