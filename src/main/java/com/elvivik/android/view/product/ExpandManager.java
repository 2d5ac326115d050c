package com.elvivik.android.view.product;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.ItemDetailSection;

/**
 * Shows the expanded details fragment requested by an ExpandableClickView it is attached to.
 */
public interface ExpandManager {

    /**
     * Shows the given item detail fragment in an expanded view, optionally animated.
     * 
     * @param itemDetailsSection
     *            The type of item detail section
     * @param fragment
     *            The fragment to be shown
     * @param shouldAnimate
     *            Whether animation should be used while shown and hidden.
     */
    void showExpandedView(ItemDetailSection itemDetailsSection, Fragment fragment, boolean shouldAnimate);
}
