// Stand-in for the mobile vision library's recognised line: its box, text, block and line number.
package com.google.android.gms.internal.vision;

public class zzx {
    public zzr b_3;
    public String c;
    public int f;
    public int g;

    public zzx(zzr box, String text, int block, int line) {
        b_3 = box;
        c = text;
        f = block;
        g = line;
    }
}
