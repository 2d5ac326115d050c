/*
 * Lets a caller finish a swipe to the left without any drag, on top of the swipeable container.
 * setAutoSwipeListener must be called for onAutoSwipe callbacks, because it registers the listener
 * with the base class and also keeps it here. When a drag is released, only a leftward swipe
 * completes; every other direction is cancelled.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Customization of the {@link SwipeableViewContainer} that
 * enables programatically swiping the view container to the left.
 * 
 */
public class AutoSwipeableViewContainer extends SwipeableViewContainer {

    private AutoSwipeListener mAutoListener;

    public AutoSwipeableViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSwipeableViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSwipeableViewContainer(Context context) {
        super(context);
    }

    /**
     * The same object gets the base swipe callbacks and the auto-swipe callback; passing null
     * leaves mAutoListener null, so notifyListenerAutoSwipe does nothing.
     */
    public void setAutoSwipeListener(AutoSwipeListener listener) {
        setSwipeListener(listener);
        mAutoListener = listener;
    }

    @Override
    protected void onSwipeReleased(float normalizedProgress, int direction) {
        notifyListenerReleased(normalizedProgress, direction, mIsFakeDrag);

        // When the drag-view is released, finish the swipe from the
        // current interpolated drag position.
        final float simulatedStartX = getInterpolatedDragPosition(normalizedProgress);
        // A rightward release is handled exactly like an unknown direction, so only SWIPE_LEFT
        // finishes the swipe and every other value cancels it.
        switch (direction) {
            case SwipeListener.SWIPE_LEFT:
                animateFinishSwipeLeft(simulatedStartX);
                break;
            case SwipeListener.SWIPE_RIGHT:
                animateFinishSwipeCancelled(simulatedStartX);
                break;
            default:
                animateFinishSwipeCancelled(simulatedStartX);
                break;
        }

    }

    /**
     * Starts the left finish from 0.0f, as if no drag had happened, then notifies the listener
     * straight away rather than through onSwipeReleased.
     */
    public void autoSwipeToLeft() {
        animateFinishSwipeLeft(0.0f);
        notifyListenerAutoSwipe();
    }

    protected void notifyListenerAutoSwipe() {
        if (mAutoListener != null) {
            mAutoListener.onAutoSwipe(this);
        }
    }
}
