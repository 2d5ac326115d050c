package com.elvivik.android.view;

/**
 * Told by a {@link CustomSlider} where its handle's top edge is while it moves, and
 * {@link CustomSlider#HANDLE_OPENED} or {@link CustomSlider#HANDLE_CLOSED} once it has settled.
 */
public interface OnHandleMoveListener {
    void onHandleMove(int pointPosition);
}
