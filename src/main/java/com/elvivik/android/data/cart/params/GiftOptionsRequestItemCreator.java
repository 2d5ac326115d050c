/*
 * Parcelable creator for GiftOptionsRequestItem; createFromParcel delegates to the Parcel
 * constructor and newArray allocates a typed array of the given size.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftOptionsRequestItemCreator implements Parcelable.Creator {
    public GiftOptionsRequestItem createFromParcel(Parcel in) {
        return new GiftOptionsRequestItem(in);
    }

    public GiftOptionsRequestItem[] newArray(int size) {
        return new GiftOptionsRequestItem[size];
    }
}
