/*
 * Finds where two equal-sized bitmaps differ. It tiles the image into square regions of regionSize
 * pixels and tests each region pixel by pixel. On each row of regions, consecutive changed regions
 * are joined into one rectangle. Rectangles from different rows are never joined, so a changed
 * block spanning three rows of regions gives three rectangles.
 */
package com.mitetia.mobileReplay.imageDiff;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares two captures of the same size in square regions and returns the regions that differ.
 * Two pixels differ when any colour channel differs by more than the tolerance. Changed regions
 * next to each other on a row are merged into one rectangle.
 */
public class ImageDiffer {

    private final int tolerance;
    private final int regionSize;

    public ImageDiffer(int tolerance, int regionSize) {
        this.tolerance = tolerance;
        // A size of zero or less becomes 1; without that the region loops in diff would never
        // advance.
        this.regionSize = Math.max(1, regionSize);
    }

    /**
     * @return the changed areas; the whole comparand when the sizes differ
     */
    public Rect[] diff(Bitmap base, Bitmap comparand) {
        int w = comparand.getWidth();
        int h = comparand.getHeight();
        // The size check compares against the comparand's size. On a mismatch the comparand's full
        // bounds are returned and no pixels are read.
        if (base.getWidth() != w || base.getHeight() != h) {
            return new Rect[] {new Rect(0, 0, w, h)};
        }
        // Both images are copied whole into ARGB int arrays of w*h entries, one row after another,
        // so a pixel's index is y*w+x.
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        base.getPixels(a, 0, w, 0, 0, w, h);
        comparand.getPixels(b, 0, w, 0, 0, w, h);

        List<Rect> result = new ArrayList<Rect>();
        for (int top = 0; top < h; top += regionSize) {
            // Regions on the last row and column are clipped to the image. With w=40 and
            // regionSize 16, the columns are [0,16), [16,32) and [32,40).
            int bottom = Math.min(h, top + regionSize);
            Rect run = null;
            for (int left = 0; left < w; left += regionSize) {
                int right = Math.min(w, left + regionSize);
                // A run grows while regions keep differing and is closed at the first unchanged
                // region. With regionSize 16 and regions changed, changed, unchanged, changed, the
                // row gives [0,32) and [48,64).
                if (differs(a, b, w, left, top, right, bottom)) {
                    if (run == null) {
                        run = new Rect(left, top, right, bottom);
                    } else {
                        run.right = right;
                    }
                } else if (run != null) {
                    result.add(run);
                    run = null;
                }
            }
            // A run still open at the row's end reaches the right edge and is added here.
            if (run != null) {
                result.add(run);
            }
        }
        return result.toArray(new Rect[result.size()]);
    }

    private boolean differs(int[] a, int[] b, int w, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = a[y * w + x];
                int q = b[y * w + x];
                if (p != q) {
                    // Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes in turn.
                    // With tolerance 5, 0xFF102030 against 0xFF102036 differs by 6 in blue, so the
                    // region counts as changed.
                    for (int shift = 0; shift <= 24; shift += 8) {
                        if (Math.abs(((p >>> shift) & 0xff) - ((q >>> shift) & 0xff)) > tolerance) {
                            // The first pixel over the tolerance settles the region, so the rest
                            // of it is not scanned.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
