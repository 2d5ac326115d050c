/*
 * Creates CustomerReview objects for Android's Parcelable mechanism through the Parcel
 * constructor, and allocates typed arrays of them.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomerReviewCreator implements Parcelable.Creator {
    @Override
    public CustomerReview createFromParcel(Parcel in) {
        return new CustomerReview(in);
    }

    @Override
    public CustomerReview[] newArray(int size) {
        return new CustomerReview[size];
    }
}
