package com.elvivik.android.view;

/**
 * The new maximum width and height are passed together, width first.
 */
public interface MaxSizeIncreasedListener {
    /**
     * Called when the set maximum dimensions are increased
     * @param newMaxWidth
     * @param newMaxHeight
     */
    public void onMaxSizeIncreased(int newMaxWidth, int newMaxHeight);
}
