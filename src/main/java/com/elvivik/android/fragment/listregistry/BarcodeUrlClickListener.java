/*
 * Opens a zoomable view of one fixed image address, set at construction. It is shown through the
 * list detail fragment's navigation, sliding and fading in and fading out.
 */
package com.elvivik.android.fragment.listregistry;

import android.view.View;

import com.elvivik.android.fragment.products.ZoomableProductImageFragment;
import com.elvivik.ui.R;

/**
 * Shows the list's barcode image zoomed when it is tapped.
 */
class BarcodeUrlClickListener implements View.OnClickListener {
    private final ListRegListDetailFragment mFragment;
    /**
     * Captured once at construction, so every click zooms this same image.
     */
    private final String mUrl;

    BarcodeUrlClickListener(ListRegListDetailFragment fragment, String url) {
        mFragment = fragment;
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // No first argument is given; the zoom view gets only the image address.
        ZoomableProductImageFragment frag = ZoomableProductImageFragment.newInstance(ZoomableProductImageFragment.createBundle(null, mUrl));
        // Each tap builds and shows a new zoom fragment.
        mFragment.mNavListener.showFragment(frag, R.anim.slide_from_top_and_fade, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
    }
}
