/*
 * Creates Entry objects from a parcel through the Parcel constructor, and allocates typed arrays
 * of them for Android.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class EntryCreator implements Parcelable.Creator {
    @Override
    public Entry createFromParcel(Parcel in) {
        return new Entry(in);
    }

    @Override
    public Entry[] newArray(int size) {
        return new Entry[size];
    }
}
