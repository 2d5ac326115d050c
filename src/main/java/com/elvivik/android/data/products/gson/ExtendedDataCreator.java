/*
 * Creates ExtendedData objects from a parcel through the Parcel constructor, and allocates typed
 * arrays of them for Android.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendedDataCreator implements Parcelable.Creator {
    @Override
    public ExtendedData createFromParcel(Parcel in) {
        return new ExtendedData(in);
    }

    @Override
    public ExtendedData[] newArray(int size) {
        return new ExtendedData[size];
    }
}
