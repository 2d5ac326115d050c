package com.mitetia.mobileReplay.capture;

import android.view.View;

/**
 * Container class for a View reference for masking.
 */
public class ViewMasker extends ViewMask<View> {

    /**
     * Masks a view.
     * @param view The view to be masked.
     * @param adjustment The mask padding applied around the view.
     */
    public ViewMasker(View view, int adjustment) {
        // adjustment replaces the default mask padding.
        super(view);
        this.maskPadding = adjustment;
    }

    /**
     * Masks a view with the default mask padding.
     * @param view The view to be masked.
     */
    ViewMasker(View view) {
        // Leaves maskPadding at its ViewMask default.
        super(view);
    }
}
