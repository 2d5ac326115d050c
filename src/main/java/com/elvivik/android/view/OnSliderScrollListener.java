package com.elvivik.android.view;

/**
 * Told by {@link DualSlider} when the content pane starts, keeps and stops moving. The side is one
 * of the slider's interaction sides.
 */
public interface OnSliderScrollListener {
    void onScrollStarted(int side);

    void onScrolling(int side, int offset);

    void onScrollEnded();
}
