/*
 * Holds a usage label and a path from JSON and can also cross a Parcel, where usage is written
 * first and path second.
 */
package com.elvivik.android.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Attachments implements Parcelable {

    @SerializedName("usage")
    private String mUsage;
    @SerializedName("path")
    private String mPath;

    public String getUsage() {
        return mUsage;
    }

    public String getPath() {
        return mPath;
    }


    public static final Parcelable.Creator<Attachments> CREATOR = new Parcelable.Creator<Attachments>() {
        @Override
        public Attachments createFromParcel(final Parcel in) {
            return new Attachments(in);
        }

        @Override
        public Attachments[] newArray(final int size) {
            return new Attachments[size];
        }
    };

    /**
     * Protected, so only CREATOR and subclasses build an instance from a Parcel; reads must follow
     * writeToParcel's order.
     */
    protected Attachments(final Parcel in) {
        mUsage = in.readString();
        mPath = in.readString();
    }


    @Override
    public void writeToParcel(final Parcel dest, final int parcelableFlags) {
        dest.writeString(mUsage);
        dest.writeString(mPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
