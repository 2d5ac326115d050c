/*
 * Holds one weekly ad category: its name, slug and count of visible listings, filled by Gson and
 * Parcelable. The Parcel constructor, reached through CREATOR, reads name, slug and count in the
 * order writeToParcel writes them.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category of a weekly ad promotion.
 */
public class AKQACategoryData implements Parcelable {

    public static final Creator<AKQACategoryData> CREATOR = new Creator<AKQACategoryData>() {
        @Override
        public AKQACategoryData createFromParcel(Parcel in) {
            return new AKQACategoryData(in);
        }

        @Override
        public AKQACategoryData[] newArray(int size) {
            return new AKQACategoryData[size];
        }
    };

    @SerializedName("name")
    private String mName;

    @SerializedName("slug")
    private String mSlug;

    /**
     * A primitive, so a missing key leaves it at 0 rather than null.
     */
    @SerializedName("visible_listing_count")
    private int mListingCount;

    public AKQACategoryData() {
    }

    /**
     * Package-private, so outside code gets instances only from CREATOR or Gson.
     */
    AKQACategoryData(final Parcel in) {
        mName = in.readString();
        mSlug = in.readString();
        mListingCount = in.readInt();
    }

    public String getName() {
        return mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public int getListingCount() {
        return mListingCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mName);
        parcel.writeString(mSlug);
        parcel.writeInt(mListingCount);
    }
}
