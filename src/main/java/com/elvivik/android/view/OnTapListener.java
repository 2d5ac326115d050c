package com.elvivik.android.view;

/**
 * Told by a {@link CustomSlider} when its handle was tapped rather than dragged.
 */
public interface OnTapListener {
    void onTap();
}
