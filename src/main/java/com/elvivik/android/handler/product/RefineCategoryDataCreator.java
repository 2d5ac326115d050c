package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RefineCategoryDataCreator implements Parcelable.Creator<RefineCategoryDataImpl>, and complies with the API
 * for IPC (inter process communication)
 *
 */
final class RefineCategoryDataCreator implements Parcelable.Creator<RefineCategoryDataImpl> {

    @Override
    public RefineCategoryDataImpl createFromParcel(final Parcel in) {
        // Delegates to the Parcel constructor, which owns the read order.
        return new RefineCategoryDataImpl(in);
    }

    @Override
    public RefineCategoryDataImpl[] newArray(final int size) {
        // Returns an array of the requested size with every element null.
        return new RefineCategoryDataImpl[size];
    }
}
