package com.elvivik.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Convert facet adapter data to views on the UI thread
 * 
 *
 */
@SuppressLint("HandlerLeak")
class FacetViewHandler extends Handler {
    /**
     * Weak reference so a queued message does not keep a destroyed fragment alive. This is why the
     * HandlerLeak warning is suppressed.
     */
    private final WeakReference<FilterableProductListPageFragment> mFragment;
    
    /**
     * Constructor. Sets the fragment
     * @param fragment the fragment
     */
    public FacetViewHandler(FilterableProductListPageFragment fragment) {
        mFragment = new WeakReference<FilterableProductListPageFragment>(fragment);
    }
    
    /**
     * Convert to adapter data to view data on the UI thread
     */
    @Override
    public void handleMessage(Message msg) {
        // The fragment may already have been collected when the message runs; the message is then
        // dropped.
        final FilterableProductListPageFragment fragment = mFragment.get();
        if (fragment != null) {
            try {
                fragment.loadFacetView();
            } catch (IllegalStateException e) {
                // It is possible that the activity this fragment is attached to will be removed while this handler 
                // is still in progress causing the above call to loadFacetView() to throw an 
                // IllegalStateException because the fragment will have already been disassociated with it's activity. 
                // Any attempt to modify views within the fragment in this case will have no effect and will also throw
                // an IllegalStateException, we might as well just catch the error and do nothing.
            }
        }
    }
}
