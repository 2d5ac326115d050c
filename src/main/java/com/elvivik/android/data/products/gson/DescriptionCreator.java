/*
 * Creates Description objects from a parcel through the Parcel constructor, and allocates typed
 * arrays of them.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class DescriptionCreator implements Parcelable.Creator {
    @Override
    public Description createFromParcel(Parcel in) {
        return new Description(in);
    }

    @Override
    public Description[] newArray(int size) {
        return new Description[size];
    }
}
