/*
 * Parcelable creator for AddToCart, building each instance through its Parcel constructor and
 * allocating typed arrays of the requested size.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

final class AddToCartCreator implements Parcelable.Creator {
    public AddToCart createFromParcel(Parcel in) {
        return new AddToCart(in);
    }

    public AddToCart[] newArray(int size) {
        return new AddToCart[size];
    }
}
