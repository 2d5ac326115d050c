/*
 * Parcelable creator for MultiChannelOption; it rebuilds each instance from the parcel's single
 * string and allocates typed arrays.
 */
package com.elvivik.android.data.stores;

import android.os.Parcel;
import android.os.Parcelable;

final class MultiChannelOptionCreator implements Parcelable.Creator<MultiChannelOption> {
    @Override
    public MultiChannelOption createFromParcel(Parcel in) {
        return new MultiChannelOption(in);
    }

    @Override
    public MultiChannelOption[] newArray(int i) {
        return new MultiChannelOption[i];
    }

}
