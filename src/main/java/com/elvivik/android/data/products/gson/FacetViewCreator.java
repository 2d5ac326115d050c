/*
 * Creates FacetView objects from a parcel through the Parcel constructor, and allocates typed
 * arrays of them.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class FacetViewCreator implements Parcelable.Creator {
    @Override
    public FacetView createFromParcel(Parcel in) {
        return new FacetView(in);
    }

    @Override
    public FacetView[] newArray(int size) {
        return new FacetView[size];
    }
}
