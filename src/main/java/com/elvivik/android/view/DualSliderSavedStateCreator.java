package com.elvivik.android.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Parcelable callbacks for restoring the slider's saved state.
 */
final class DualSliderSavedStateCreator implements ParcelableCompatCreatorCallbacks<DualSlider.SavedState> {

    /**
     * @see android.support.v4.os.ParcelableCompatCreatorCallbacks#createFromParcel(android.os.Parcel,
     *      java.lang.ClassLoader)
     *
     * @param in
     * @param classLoader
     * @return new {@link DualSlider.SavedState}
     */
    @Override
    public DualSlider.SavedState createFromParcel(Parcel in, ClassLoader classLoader) {
        // Passes the class loader through; SavedState falls back to its own loader when it is
        // null.
        return new DualSlider.SavedState(in, classLoader);
    }

    /**
     * @see android.support.v4.os.ParcelableCompatCreatorCallbacks#newArray(int)
     *
     * @param size
     * @return an array of {@link DualSlider.SavedState} with the given size
     */
    @Override
    public DualSlider.SavedState[] newArray(int size) {
        // The returned array's elements all start out null.
        return new DualSlider.SavedState[size];
    }
}
