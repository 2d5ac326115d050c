/*
 * On a pre-draw pass, removes the fragment's stored pre-draw listener from the layout and scrolls
 * the fragment's scroll view vertically to the offset saved in its arguments.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Restores the fragment's saved scroll position once, right before the layout is first drawn.
 */
class ScrollPositionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AbstractProductDetailFragment fragment;
    final View layout;
    
    ScrollPositionPreDrawListener(AbstractProductDetailFragment fragment, View layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        AbstractProductDetailFragment.removeOnPreDrawListener(layout, fragment.mPreDrawListener);
        if (fragment.getView() != null) {
            Bundle fragmentArguments = fragment.getArguments();
            // Bundle.getInt returns 0 when the key is absent, which scrolls to the top.
            int scrollPosition = fragmentArguments.getInt("scrollPosition");
            fragment.mScrollView.scrollTo(0, scrollPosition);
            // True lets the current draw go ahead; false on the line below cancels it while the
            // fragment has no view.
            return true;
        }
        return false;
    }
}
