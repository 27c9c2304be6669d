// Stand-in for the mobile vision library's frame description: width, height and quarter turns.
package com.google.android.gms.internal.vision;

import com.google.android.gms.vision.Frame;

public class FrameMetadata {
    public int width;
    public int height;
    public int rotation;

    public static FrameMetadata of(Frame frame) {
        FrameMetadata metadata = new FrameMetadata();
        metadata.width = frame.getMetadata().getWidth();
        metadata.height = frame.getMetadata().getHeight();
        return metadata;
    }
}
