/*
 * Parcelable creator that rebuilds a SearchOverride through its protected Parcel constructor and
 * allocates typed arrays, so it has to live in SearchOverride's package.
 */
package com.elvivik.android.data.searchoverrides;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchOverrideCreator implements Parcelable.Creator<SearchOverride> {
    @Override
    public SearchOverride createFromParcel(Parcel in) {
        return new SearchOverride(in);
    }

    @Override
    public SearchOverride[] newArray(int i) {
        return new SearchOverride[i];
    }
}
