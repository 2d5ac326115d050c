/*
 * Sets a header view's vertical translation to how far its placeholder still lies below the scroll
 * position, clamped at zero. init finds the three views, registers for scroll changes and
 * schedules a first placement after layout. Every scroll change then repositions the header.
 * destroy unregisters and drops the views, after which any pending placement does nothing.
 */
package com.elvivik.android.fragment;

import android.view.View;

import com.elvivik.android.view.ObservableScrollView;
import com.elvivik.android.view.ScrollViewListener;

/**
 * Keeps a header that lies over an {@link ObservableScrollView} at the place of its placeholder
 * inside the scrolled content, until the placeholder scrolls past the top; from then on the header
 * sticks to the top edge.
 */
public class StickyHeaderComponent implements ScrollViewListener {

    private ObservableScrollView mScrollView;
    private View mHeader;
    private View mPlaceHolder;

    /**
     * @param root the layout holding the three views
     * @param scrollViewId id of the ObservableScrollView
     * @param headerId id of the header lying over the scroll view
     * @param placeHolderId id of the view in the scrolled content that marks the header's place
     */
    public void init(final View root, final int scrollViewId, final int headerId, final int placeHolderId) {
        // The view with scrollViewId must be an ObservableScrollView, or the cast throws
        // ClassCastException.
        mScrollView = (ObservableScrollView) root.findViewById(scrollViewId);
        mHeader = root.findViewById(headerId);
        mPlaceHolder = root.findViewById(placeHolderId);
        mScrollView.setScrollViewListener(this);
        // place the header once the first layout has given the placeholder its position
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Checked because destroy may have run before the posted placement.
                if (mScrollView != null) {
                    positionHeader(mScrollView.getScrollY());
                }
            }
        });
    }

    @Override
    public void onScrollChanged(final ObservableScrollView scrollView, final int x, final int y,
            final int oldX, final int oldY) {
        positionHeader(y);
    }

    private void positionHeader(final int scrollY) {
        if (mHeader != null && mPlaceHolder != null) {
            // Example: a placeholder top of 300 and a scroll of 120 give a translation of 180. At
            // a scroll of 400 the difference is -100, clamped to 0, so the header sits at the top
            // edge.
            mHeader.setTranslationY(Math.max(0, mPlaceHolder.getTop() - scrollY));
        }
    }

    /**
     * Stops following the scroll view and lets go of the views.
     */
    public void destroy() {
        if (mScrollView != null) {
            mScrollView.setScrollViewListener(null);
        }
        mScrollView = null;
        mHeader = null;
        mPlaceHolder = null;
    }
}
