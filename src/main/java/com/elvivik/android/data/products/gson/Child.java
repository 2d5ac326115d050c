/*
 * A sub-category that Gson reads with its id and display name. It can be parceled with the other
 * taxonomy data, writing the id and then the name, and the Parcel constructor reads them back in
 * that same order.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A sub-category of a Taxonomy node: its id and name.
 */
public class Child implements Parcelable {

    @SerializedName("categoryId")
    private String mCategoryId;
    @SerializedName("name")
    private String mName;

    public Child() {
    }

    /**
     * Public so that CREATOR, and any other code, can rebuild a Child from a Parcel. The read
     * order must match writeToParcel: id first, then name.
     */
    public Child(Parcel in) {
        mCategoryId = in.readString();
        mName = in.readString();
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCategoryId);
        dest.writeString(mName);
    }

    /**
     * Android uses this to rebuild Child objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Child> CREATOR = new Parcelable.Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };
}
