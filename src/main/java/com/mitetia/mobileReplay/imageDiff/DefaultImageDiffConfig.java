/*
 * Supplies image-diff settings: a tolerance fixed at zero and a diff region size derived from the
 * default display's width and height. The region size is computed on the first call to
 * getDiffRegionSize and then cached in a field, so the same instance does not pick up later
 * display changes.
 */
package com.mitetia.mobileReplay.imageDiff;

import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DefaultImageDiffConfig implements ImageDiffConfig {
    private WindowManager windowManager;
    /**
     * Integer.MIN_VALUE marks "not yet computed"; determineRegionSize rounds a square root and so
     * never returns a negative value, which keeps the sentinel from colliding with a real result.
     */
    private int regionSize = Integer.MIN_VALUE;

    @SuppressWarnings("UnusedDeclaration")
    public DefaultImageDiffConfig(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public int getTolerance() {
        return 0;
    }

    protected int determineRegionSize() {
        Display display = windowManager.getDefaultDisplay();
        int width, height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);

            width = size.x;
            height = size.y;
        } else {
            //noinspection deprecation
            width = display.getWidth();
            //noinspection deprecation
            height = display.getHeight();
        }

        final float regionSizePercentOfScreen = .01f;
        float area = width * height;

        // The side of a square that covers 1% of the screen area; for 1080 x 1920, 2073600 * .01 =
        // 20736, whose square root is 144.
        int ret = (int) Math.round(Math.sqrt(area * regionSizePercentOfScreen));
        Log.d("FORESEE_CAPTURE", String.format("Calculating diff region size for %d x %d => %d", width, height, ret));

        return ret;
    }

    @Override
    public int getDiffRegionSize() {
        if (regionSize == Integer.MIN_VALUE) {
            regionSize = determineRegionSize();
        }
        return regionSize;
    }
}
