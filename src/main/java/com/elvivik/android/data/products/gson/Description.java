/*
 * Carries a product's legal disclaimer and short description, filled by Gson from the annotated
 * keys and parcelled as two strings whose write and read order must match.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Description implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DescriptionCreator();

    @SerializedName("legalDisclaimer")
    private String mLegalDisclaimer;

    @SerializedName("shortDescription")
    private String mShortDescription;

    public Description() {
    }

    /**
     * Used by DescriptionCreator; reads the disclaimer first and then the short description, the
     * same order writeToParcel uses.
     */
    public Description(Parcel in) {
        readFromParcel(in);
    }

    public String getLegalDisclaimer() {
        return mLegalDisclaimer;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLegalDisclaimer);
        dest.writeString(mShortDescription);
    }

    public void readFromParcel(Parcel in) {
        mLegalDisclaimer = in.readString();
        mShortDescription = in.readString();
    }
}
