/*
 * Checks that a Vision TextBlock built from keyed line boxes joins their text in line order and
 * bounds all of them, and that a block with no lines gives empty text and no corner points.
 */
package com.google.android.gms.vision.text;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.BoundingBox;
import com.google.android.gms.internal.vision.LineBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBlockTest {
    private static LineBox line(String text, int line, int left, int top, int width, int height) {
        return new LineBox(new BoundingBox(left, top, width, height, 0), text, 1, line);
    }

    @Test
    public void linesJoinInLineOrderAndTheBoxSpansThemAll() {
        SparseArray<LineBox> lines = new SparseArray<>();
        lines.append(1, line("Jak się masz", 1, 28, 86, 199, 31));
        lines.append(0, line("Dzień dobry", 0, 33, 34, 189, 33));
        TextBlock block = new TextBlock(lines);

        assertEquals("Dzień dobry\nJak się masz", block.getValue());
        // Left 28 and top 34 are the minima; right is max(33+189, 28+199) = 227 and bottom is
        // max(34+33, 86+31) = 117.
        assertEquals(new Rect(28, 34, 227, 117), block.getBoundingBox());
    }

    @Test
    public void aBlockWithoutLinesHasNoText() {
        TextBlock block = new TextBlock(new SparseArray<LineBox>());

        assertEquals("", block.getValue());
        assertEquals(0, block.getCornerPoints().length);
    }
}
