package com.elvivik.android.view;

/**
 * Told by a {@link RangeSeekBar} when the user moves one of its thumbs.
 */
public interface OnRangeSeekBarChangeListener<T extends Number> {
    /**
     * @param isFinal false while a thumb is being dragged, true once it has been let go
     */
    void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, boolean isFinal);
}
