package com.elvivik.android.view;

/**
 * Told by a {@link CustomSlider} when its handle was dragged rather than tapped.
 */
public interface OnSlideListener {
    void onSlide();
}
