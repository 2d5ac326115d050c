/*
 * Forwards a tap on the scan button to the list detail fragment's barcode scanning, passing the
 * tapped view's context.
 */
package com.elvivik.android.fragment.listregistry;

import android.view.View;

/**
 * Scan button handler of the list detail screen.
 */
class BarcodeClickListener implements View.OnClickListener {
    private final ListRegListDetailFragment mFragment;

    BarcodeClickListener(ListRegListDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Takes the context from the clicked view instead of from the fragment.
        mFragment.scanBarcode(v.getContext());
    }
}
