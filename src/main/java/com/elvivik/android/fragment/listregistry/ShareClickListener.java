/*
 * Forwards a tap on the share button to the list detail fragment's shareListOrRegistry, the same
 * path ShareOverflowCallbacks takes.
 */
package com.elvivik.android.fragment.listregistry;

import android.view.View;

/**
 * Share button handler; does the same as choosing share in ShareScanListener.
 */
class ShareClickListener implements View.OnClickListener {
    private final ListRegListDetailFragment mFragment;

    ShareClickListener(ListRegListDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mFragment.shareListOrRegistry();
    }
}
