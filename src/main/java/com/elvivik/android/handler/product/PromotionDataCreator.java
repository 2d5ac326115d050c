package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PromotionDataCreator implements Parcelable.Creator<PromotionDataImpl>, and complies with the API
 * for IPC (inter process communication)
 *
 */
final class PromotionDataCreator implements Parcelable.Creator<PromotionDataImpl> {

    @Override
    public PromotionDataImpl createFromParcel(final Parcel in) {
        // Delegates to the Parcel constructor, which reads fields through readFromParcel.
        return new PromotionDataImpl(in);
    }

    @Override
    public PromotionDataImpl[] newArray(final int size) {
        // Returns an array of the requested size with every element null.
        return new PromotionDataImpl[size];
    }

};
