/*
 * Parcelable creator for CreateAddress, rebuilding each instance with its Parcel constructor and
 * allocating typed arrays of the requested size.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

final class CreateAddressCreator implements Parcelable.Creator {

    public CreateAddress createFromParcel(Parcel in) {
        return new CreateAddress(in);
    }

    public CreateAddress[] newArray(int size) {
        return new CreateAddress[size];
    }
}
