/*
 * Waits for a global layout pass on the fragment's item details container, removes the fragment's
 * stored layout listener, then posts the fragment's description update onto the description text
 * view after a 100 ms delay.
 */
package com.elvivik.android.fragment;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elvivik.android.util.ViewUtils2;
import com.elvivik.ui.R;

/**
 * Once the item details container has been laid out, schedules the description update.
 */
class DescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AbstractProductDetailFragment fragment;
    
    DescriptionLayoutListener(AbstractProductDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        ViewUtils2.removeOnGlobalLayoutListener(fragment.mItemDetailsContainer,
            fragment.mItemDetailsContainerGlobalLayoutListener);
        // If the container or its description text view is missing, nothing is posted and the
        // update does not run from here.
        if (fragment.mItemDetailsContainer != null) {
            TextView text = (TextView)fragment.mItemDetailsContainer.findViewById(R.id.pdpDescriptionText);
            if (text != null) {
                // Posting through the text view queues the update on its UI thread's message
                // queue.
                text.postDelayed(fragment.mUpdateItemDesc, 100);
            }
        }
    }
}
