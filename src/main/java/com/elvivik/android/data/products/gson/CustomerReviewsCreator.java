/*
 * Creates CustomerReviews objects from a parcel through the Parcel constructor, and allocates
 * typed arrays of them for Android.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomerReviewsCreator implements Parcelable.Creator {
    @Override
    public CustomerReviews createFromParcel(Parcel in) {
        return new CustomerReviews(in);
    }

    @Override
    public CustomerReviews[] newArray(int size) {
        return new CustomerReviews[size];
    }
}
