/*
 * Holds one page of review results as Gson reads it: total count, page count, consolidated rating
 * and attributes, and the list of CustomerReview objects. It exposes this data through
 * CustomerReviewSummaryData and can be parcelled. readFromParcel and writeToParcel share one field
 * order, and each review in the list is written and read through its own Parcelable code.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.CustomerReviewSummaryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerReviews implements Parcelable, CustomerReviewSummaryData {
    /**
     * Android finds this static CREATOR field when unparcelling; CustomerReviewsCreator calls the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new CustomerReviewsCreator();

    @SerializedName("totalReviews")
    private int mTotalReviews;

    @SerializedName("consolidatedOverallRating")
    private String mConsolidatedOverallRating;

    @SerializedName("totalPages")
    private int mTotalPages;

    @SerializedName("ConsolidatedRatableAttributes")
    private List<RatableAttributes> mConsolidatedRatableAttributes = new ArrayList<RatableAttributes>();

    @SerializedName("Reviews")
    private List<CustomerReview> mCustomerReviewList = new ArrayList<CustomerReview>();

    public CustomerReviews(Parcel in) {
        readFromParcel(in);
    }

    public CustomerReviews() {
    }

    /**
     * This class has no fields for status, review key or tcin, so these four getters return fixed
     * 0 or null values.
     */
    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public String getStatusMessage() {
        return null;
    }

    @Override
    public String getReviewKey() {
        return null;
    }

    @Override
    public String getTcin() {
        return null;
    }

    @Override
    public int getTotalReviewPages() {
        return getTotalPages();
    }

    @Override
    public List<CustomerReviewData> getCustomerReviews() {
        // Returns a new list on each call so that it can be typed as CustomerReviewData. Adding to
        // or removing from it leaves mCustomerReviewList unchanged, but the review objects
        // themselves are shared.
        return new ArrayList<CustomerReviewData>(getCustomerReviewList());
    }

    public List<CustomerReview> getCustomerReviewList() {
        return mCustomerReviewList;
    }

    public String getConsolidatedOverallRating() {
        return mConsolidatedOverallRating;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    @Override
    public int getTotalReviews() {
        return mTotalReviews;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RatableAttributes> getConsolidatedRatableAttributes() {
        // A read-only view: callers cannot modify it, but any change made here to the backing list
        // shows through.
        return Collections.unmodifiableList(mConsolidatedRatableAttributes);
    }

    public void readFromParcel(Parcel in) {
        // The read order must mirror writeToParcel: consolidated attributes, reviews, rating,
        // pages, total.
        in.readList(mConsolidatedRatableAttributes, getClass().getClassLoader());
        in.readList(mCustomerReviewList, getClass().getClassLoader());
        mConsolidatedOverallRating = in.readString();
        mTotalPages = in.readInt();
        mTotalReviews = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mConsolidatedRatableAttributes);
        dest.writeList(mCustomerReviewList);
        dest.writeString(mConsolidatedOverallRating);
        dest.writeInt(mTotalPages);
        dest.writeInt(mTotalReviews);
    }
}
