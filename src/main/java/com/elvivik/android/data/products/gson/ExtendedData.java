/*
 * Holds one key/value string pair from JSON. Entry scans a list of these by key to find its ids,
 * and each pair is parcelled key first, value second.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExtendedData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ExtendedDataCreator();

    @SerializedName("key")
    private String mKey;

    @SerializedName("value")
    private String mValue;

    public ExtendedData() {
    }

    /**
     * Used by ExtendedDataCreator; reads the key and then the value, matching writeToParcel.
     */
    public ExtendedData(Parcel in) {
        readFromParcel(in);
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        mKey = in.readString();
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }
}
