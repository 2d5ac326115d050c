/*
 * Extends the framework Gallery only to report scroll gestures: onScroll runs the normal gallery
 * scrolling first, then notifies the single listener.
 */
package com.mitetia.sdk.instrumentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that tells a listener when it scrolls, so the SDK can record gallery scrolling.
 */
@SuppressWarnings("deprecation")
public class ForeSeeGallery extends Gallery {

    private ForeSeeScrollListener scrollListener;

    public ForeSeeGallery(Context context) {
        super(context);
    }

    public ForeSeeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the listener; null removes it.
     */
    public void setOnScrollListener(ForeSeeScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The super call comes first, so the gallery has already moved when the listener hears of
        // it. Its return value is passed back unchanged, whether or not a listener is set.
        boolean handled = super.onScroll(e1, e2, distanceX, distanceY);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
        return handled;
    }
}
