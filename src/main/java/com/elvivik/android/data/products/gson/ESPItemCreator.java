/*
 * Creates ESPItem objects from a parcel through the Parcel constructor, and allocates typed arrays
 * of them.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class ESPItemCreator implements Parcelable.Creator {
    @Override
    public ESPItem createFromParcel(Parcel in) {
        return new ESPItem(in);
    }

    @Override
    public ESPItem[] newArray(int size) {
        return new ESPItem[size];
    }
}
