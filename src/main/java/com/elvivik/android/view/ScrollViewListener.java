package com.elvivik.android.view;

/**
 * Told by an {@link ObservableScrollView} each time it scrolls.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
