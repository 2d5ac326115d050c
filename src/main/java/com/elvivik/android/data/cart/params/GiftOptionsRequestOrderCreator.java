/*
 * Parcelable creator for GiftOptionsRequestOrder; createFromParcel delegates to the Parcel
 * constructor and newArray allocates a typed array of the given size.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftOptionsRequestOrderCreator implements Parcelable.Creator {
    public GiftOptionsRequestOrder createFromParcel(Parcel in) {
        return new GiftOptionsRequestOrder(in);
    }

    public GiftOptionsRequestOrder[] newArray(int size) {
        return new GiftOptionsRequestOrder[size];
    }
}
