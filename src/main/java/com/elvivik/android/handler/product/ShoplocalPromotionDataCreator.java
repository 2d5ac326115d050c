package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ShoplocalPromotionDataCreator implements Parcelable.Creator<ShoplocalPromotionDataImpl>, and complies with the API
 * for IPC (inter process communication)
 *
 */
final class ShoplocalPromotionDataCreator implements Parcelable.Creator<ShoplocalPromotionDataImpl> {

    @Override
    public ShoplocalPromotionDataImpl createFromParcel(final Parcel in) {
        // Delegates to the Parcel constructor, which owns the read order.
        return new ShoplocalPromotionDataImpl(in);
    }

    @Override
    public ShoplocalPromotionDataImpl[] newArray(final int size) {
        // Returns an array of the requested size with every element null.
        return new ShoplocalPromotionDataImpl[size];
    }
};
