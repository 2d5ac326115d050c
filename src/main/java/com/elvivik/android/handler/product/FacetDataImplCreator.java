/*
 * Parcelable.Creator for FacetDataImpl: it rebuilds instances from a Parcel and allocates typed
 * arrays for the platform.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

final class FacetDataImplCreator implements Parcelable.Creator {
    
    public FacetDataImplCreator() { }
    
    @Override
    public FacetDataImpl createFromParcel(final Parcel in) {
        // The constructor reads five fields in exactly the order writeToParcel wrote them.
        return new FacetDataImpl(in);
    }

    @Override
    public FacetDataImpl[] newArray(final int size) {
        return new FacetDataImpl[size];
    }
}
