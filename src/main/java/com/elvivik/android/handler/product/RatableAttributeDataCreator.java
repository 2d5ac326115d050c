package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RatableAttributeDataCreator implements Parcelable.Creator<RatableAttributeDataImpl>, and complies with the API
 * for IPC (inter process communication)
 *
 */
final class RatableAttributeDataCreator implements Parcelable.Creator<RatableAttributeDataImpl> {
    /**
     * Delegates to the Parcel constructor, which owns the read order.
     */
    public RatableAttributeDataImpl createFromParcel(final Parcel in) {
        return new RatableAttributeDataImpl(in);
    }

    /**
     * Returns an array of the requested size with every element null.
     */
    public RatableAttributeDataImpl[] newArray(final int size) {
        return new RatableAttributeDataImpl[size];
    }
};
