/*
 * Recreates PriceDataImpl instances from a Parcel through its protected constructor, which this
 * class can reach because both share the package; newArray supplies typed arrays.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

final class PriceDataImplCreator implements Parcelable.Creator<PriceDataImpl> {

    public PriceDataImplCreator() { }

    @Override
    public PriceDataImpl createFromParcel(final Parcel in) {
        return new PriceDataImpl(in);
    }

    @Override
    public PriceDataImpl[] newArray(final int size) {
        return new PriceDataImpl[size];
    }
}
