// Stand-in for the mobile vision library's frame description: width, height and quarter turns.
package com.google.android.gms.internal.vision;

public class zzm {
    public int a;
    public int b_3;
    public int c;

    public static zzm a(com.google.android.gms.d.b frame) {
        zzm metadata = new zzm();
        metadata.a = frame.a().a();
        metadata.b_3 = frame.a().b();
        return metadata;
    }
}
