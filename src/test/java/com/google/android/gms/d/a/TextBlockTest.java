package com.google.android.gms.d.a;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzr;
import com.google.android.gms.internal.vision.zzx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBlockTest {
    private static zzx line(String text, int line, int left, int top, int width, int height) {
        return new zzx(new zzr(left, top, width, height, 0), text, 1, line);
    }

    @Test
    public void linesJoinInLineOrderAndTheBoxSpansThemAll() {
        SparseArray<zzx> lines = new SparseArray<>();
        lines.append(1, line("Jak się masz", 1, 28, 86, 199, 31));
        lines.append(0, line("Dzień dobry", 0, 33, 34, 189, 33));
        b block = new b(lines);

        assertEquals("Dzień dobry\nJak się masz", block.b());
        assertEquals(new Rect(28, 34, 227, 117), block.c());
    }

    @Test
    public void aBlockWithoutLinesHasNoText() {
        b block = new b(new SparseArray<zzx>());

        assertEquals("", block.b());
        assertEquals(0, block.a().length);
    }
}
