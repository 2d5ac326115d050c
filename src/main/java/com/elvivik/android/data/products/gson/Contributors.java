/*
 * Holds one contributor entry, a contributor type and a contributors string that Gson reads from
 * contributorType and contributors, and lets it travel in a Parcel.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Contributors implements Parcelable {

    @SerializedName("contributorType")
    private String mContributorType;
    @SerializedName("contributors")
    private String mContributors;

    /**
     * Gson uses this before it sets the fields from JSON.
     */
    public Contributors() {
        // Do Nothing
    }
    
    /**
     * CREATOR uses this to rebuild an instance from a Parcel.
     */
    public Contributors(Parcel source) {
        readFromParcel(source);
    }
    
    public String getContributorType() {
        return mContributorType;
    }

    public String getContributors() {
        return mContributors;
    }
    
    //Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Contributors createFromParcel(Parcel source) {
            return new Contributors(source);
        }

        public Contributors[] newArray(int size) {
            return new Contributors[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the type before the contributors string, the order writeToParcel writes them; swapping
     * one side swaps the two values.
     */
    public void readFromParcel(Parcel dest) {
        mContributorType = dest.readString();
        mContributors = dest.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContributorType);
        dest.writeString(mContributors);
    }

}
