/*
 * Holds the from and to dates of a weekly ad price as unparsed strings. Gson fills them, and
 * parceling writes and reads them in the order from, then to.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Dates a weekly ad price is good for, as "yyyy-MM-dd'T'HH:mm:ss" strings.
 */
public class AKQAPriceGoodData implements Parcelable {

    public static final Creator<AKQAPriceGoodData> CREATOR = new Creator<AKQAPriceGoodData>() {
        @Override
        public AKQAPriceGoodData createFromParcel(Parcel in) {
            return new AKQAPriceGoodData(in);
        }

        @Override
        public AKQAPriceGoodData[] newArray(int size) {
            return new AKQAPriceGoodData[size];
        }
    };

    /**
     * No date parsing happens here; the getters return the raw text.
     */
    @SerializedName("from")
    private String mPriceGoodFrom;

    @SerializedName("to")
    private String mPriceGoodTo;

    public AKQAPriceGoodData() {
    }

    /**
     * Package-private and called by CREATOR; its read order must match writeToParcel.
     */
    AKQAPriceGoodData(final Parcel in) {
        mPriceGoodFrom = in.readString();
        mPriceGoodTo = in.readString();
    }

    public String getPriceGoodFrom() {
        return mPriceGoodFrom;
    }

    public String getPriceGoodTo() {
        return mPriceGoodTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mPriceGoodFrom);
        parcel.writeString(mPriceGoodTo);
    }
}
