/*
 * Parcelable creator for PostGiftCard, rebuilding instances through the Parcel constructor and
 * allocating typed arrays of the given size.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

final class PostGiftCardCreator implements Parcelable.Creator {
    public PostGiftCard createFromParcel(Parcel in) {
        return new PostGiftCard(in);
    }

    public PostGiftCard[] newArray(int size) {
        return new PostGiftCard[size];
    }
}
