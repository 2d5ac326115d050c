/*
 * Creates DisclaimerDataImpl objects from a parcel through the Parcel constructor, and allocates
 * typed arrays of them for Android.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class DisclaimerDataImplCreator implements Parcelable.Creator {
    @Override
    public DisclaimerDataImpl createFromParcel(Parcel in) {
        return new DisclaimerDataImpl(in);
    }

    @Override
    public DisclaimerDataImpl[] newArray(int size) {
        return new DisclaimerDataImpl[size];
    }
}
