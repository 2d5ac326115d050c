/*
 * Carries one promotion's offer text, terms and start and end dates as raw strings, filled by Gson
 * from the JSON keys and exposed through PromotionData. The dates stay as the service sends them,
 * and nothing here parses them. Parceling writes the four strings in a fixed order that the Parcel
 * constructor, reached through CREATOR, reads back.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.PromotionData;

/**
 * Gson promotion entry of a catalog entry: the offer text, its terms and its dates.
 */
public class Promotions implements PromotionData, Parcelable {

    @SerializedName("offerDescription")
    private String mOfferDescription;
    @SerializedName("termsAndConditions")
    private String mTermsAndConditions;
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;

    public Promotions() {
    }

    /**
     * Reads in the same order writeToParcel writes: offer, terms, start, end. Swapping two lines
     * would put one field's text into another.
     */
    public Promotions(Parcel in) {
        mOfferDescription = in.readString();
        mTermsAndConditions = in.readString();
        mStartDate = in.readString();
        mEndDate = in.readString();
    }

    @Override
    public String getOfferDescription() {
        return mOfferDescription;
    }

    @Override
    public String getTermsAndConditions() {
        return mTermsAndConditions;
    }

    @Override
    public String getPromotionStartDate() {
        return mStartDate;
    }

    @Override
    public String getPromotioEndDate() {
        return mEndDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOfferDescription);
        dest.writeString(mTermsAndConditions);
        dest.writeString(mStartDate);
        dest.writeString(mEndDate);
    }

    public static final Parcelable.Creator<Promotions> CREATOR = new Parcelable.Creator<Promotions>() {
        @Override
        public Promotions createFromParcel(Parcel in) {
            return new Promotions(in);
        }

        @Override
        public Promotions[] newArray(int size) {
            return new Promotions[size];
        }
    };
}
