package com.elvivik.android.view;

/**
 * Told by a {@link CustomSlider} when its drawer starts and stops moving. It is the drawer's
 * {@link ScrollListener} without the per-frame callback, which it ignores.
 */
public interface DrawerScrollListener extends ScrollListener {
    @Override
    void onScrollStarted();

    @Override
    void onScrollEnded();

    @Override
    default void onScrolling(final int offset) {
    }
}
