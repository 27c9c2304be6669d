// Stand-in for the mobile vision library's text detector. It hands the bitmap on to Debian's
// tesseract (packages tesseract-ocr and tesseract-ocr-pol) and returns one LineBox per line it finds.
package com.google.android.gms.internal.vision;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextDetector {
    public TextDetector(Context context, TextRecognizerOptions options) {
    }

    /** Operational while tesseract can be run. */
    public boolean isOperational() {
        try {
            Process process = new ProcessBuilder("tesseract", "--version").redirectErrorStream(true).start();
            while (process.getInputStream().read() != -1) {
            }
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public void release() {
    }

    /**
     * Reads tesseract's TSV: level 4 rows are lines with their box, level 5 rows their words. The
     * line number restarts at 0 in each block.
     */
    public LineBox[] detect(Bitmap bitmap, FrameMetadata frame, RecognitionOptions options) {
        List<LineBox> lines = new ArrayList<>();
        try {
            File image = File.createTempFile("frame", ".png");
            try {
                FileOutputStream out = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "pol+eng", "tsv")
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                LineBox line = null;
                int block = -1;
                int lineInBlock = 0;
                for (String row; (row = reader.readLine()) != null; ) {
                    // level page block paragraph line word left top width height confidence text
                    String[] cols = row.split("\t");
                    if (cols.length < 11 || !cols[0].matches("\\d+")) {
                        continue;
                    }
                    int level = Integer.parseInt(cols[0]);
                    if (level == 4) {
                        int rowBlock = Integer.parseInt(cols[2]);
                        lineInBlock = rowBlock == block ? lineInBlock + 1 : 0;
                        block = rowBlock;
                        line = new LineBox(new BoundingBox(Integer.parseInt(cols[6]), Integer.parseInt(cols[7]),
                                Integer.parseInt(cols[8]), Integer.parseInt(cols[9]), 0), "", block, lineInBlock);
                        lines.add(line);
                    } else if (level == 5 && line != null && cols.length > 11 && !cols[11].trim().isEmpty()) {
                        line.text = line.text.isEmpty() ? cols[11].trim() : line.text + " " + cols[11].trim();
                    }
                }
                if (process.waitFor() != 0) {
                    throw new IOException("tesseract failed");
                }
            } finally {
                image.delete();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Text detection failed", e);
        }
        List<LineBox> found = new ArrayList<>();
        for (LineBox line : lines) {
            if (!line.text.isEmpty()) {
                found.add(line);
            }
        }
        return found.toArray(new LineBox[0]);
    }
}
