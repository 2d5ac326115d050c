/*
 * Parcelable creator that rebuilds StoreFF through its Parcel constructor and allocates StoreFF
 * arrays.
 */
package com.elvivik.android.data.stores;

import android.os.Parcel;
import android.os.Parcelable;

final class  StoreFFCreator implements Parcelable.Creator<StoreFF> {

    @Override
    public StoreFF createFromParcel(Parcel in) {
        return new StoreFF(in);
    }

    @Override
    public StoreFF[] newArray(int i) {
        return new StoreFF[i];
    }
}
