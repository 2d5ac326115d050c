package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.view.ViewGroup;

import com.elvivik.ui.R;

/**
 * Keeps views looked up once per inflated root.
 */
class CarouselViews {

    /**
     * {@link ViewGroup} for carousels.
     */
    public ViewGroup carousels;

    /**
     * Initialize instance members.
     *
     * @param theView View containing WIS carousels.
     */
    public CarouselViews(final View theView) {
        // The layout must contain wis_carousels as a ViewGroup, or carousels is null or the cast
        // throws.
        carousels = (ViewGroup) theView.findViewById(R.id.wis_carousels);
    }
}
