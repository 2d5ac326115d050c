package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ProductListPageDataCreator implements Parcelable.Creator<ProductListPageDataImpl>, and complies with the API
 * for IPC (inter process communication)
 *
 */
final class ProductListPageDataCreator implements Parcelable.Creator<ProductListPageDataImpl> {

    @Override
    public ProductListPageDataImpl createFromParcel(final Parcel in) {
        // Delegates to the Parcel constructor, which owns the read order.
        return new ProductListPageDataImpl(in);
    }

    @Override
    public ProductListPageDataImpl[] newArray(final int size) {
        // Returns an array of the requested size with every element null.
        return new ProductListPageDataImpl[size];
    }
}
