package com.elvivik.android.view;

/**
 * A {@link SwipeListener} that is also told when an {@link AutoSwipeableViewContainer} is swiped
 * away by code rather than by the user.
 */
public interface AutoSwipeListener extends SwipeListener {
    void onAutoSwipe(AutoSwipeableViewContainer container);
}
