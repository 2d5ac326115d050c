/*
 * Routes the overflow menu's share choice to shareListOrRegistry and its scan choice to
 * scanBarcode, which gets the fragment's activity as its context.
 */
package com.elvivik.android.fragment.listregistry;

/**
 * Sends the share and scan choices back to the owning fragment's own handlers.
 */
class ShareOverflowCallbacks implements ShareScanListener {
    private final ListRegListDetailFragment mFragment;

    ShareOverflowCallbacks(ListRegListDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onShareSelected() {
        mFragment.shareListOrRegistry();
    }

    @Override
    public void onScanSelected() {
        mFragment.scanBarcode(mFragment.getActivity());
    }
}
