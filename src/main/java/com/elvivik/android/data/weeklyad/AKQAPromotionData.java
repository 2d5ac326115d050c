/*
 * Holds one weekly ad promotion as Gson fills it from the JSON fields code, name,
 * visible_listing_count and price_good, and carries it between Android components as a Parcelable.
 * The cover image has no JSON key. It starts empty and is set only through clone, which copies the
 * other four fields into a new instance, or from a parcel. writeToParcel and readFromParcel must
 * keep the same field order: name, code, listing count, price data, cover image.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Weekly ad promotion data.
 *
 * @see AKQAStorePromotionsData
 */
public class AKQAPromotionData implements Parcelable {

    @SerializedName("code")
    private String mCode;

    @SerializedName("name")
    private String mName;

    @SerializedName("visible_listing_count")
    private int mListingCount;

    @SerializedName("price_good")
    private AKQAPriceGoodData mPriceGoodData;

    /**
     * Has no serialized name, so it stays "" after Gson parsing and gets a value only through
     * clone or from a parcel.
     */
    private String mCoverImage = "";

    public AKQAPromotionData() {

    }


    public AKQAPromotionData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies references, not deep copies, so the clone shares the same price data object as the
     * source.
     */
    private AKQAPromotionData(AKQAPromotionData promotionData, String coverImage) {
        mName = promotionData.getName();
        mCode = promotionData.getCode();
        mPriceGoodData = promotionData.getPriceGoodData();
        mListingCount = promotionData.getListingCount();
        mCoverImage = coverImage;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Returns null when no price_good object was parsed, so callers need not check the nested data
     * themselves.
     */
    public String getPriceGoodFrom() {
        return mPriceGoodData != null ? mPriceGoodData.getPriceGoodFrom() : null;
    }

    public String getPriceGoodTo() {
        return mPriceGoodData != null ? mPriceGoodData.getPriceGoodTo() : null;
    }

    public AKQAPriceGoodData getPriceGoodData() {
        return mPriceGoodData;
    }

    public int getListingCount() {
        return mListingCount;
    }

    public String getCoverImageUrl() {
        return mCoverImage;
    }

    /**
     * Leaves this instance unchanged and returns a new one that differs only in its cover image.
     */
    public AKQAPromotionData clone(String coverImage) {
        return new AKQAPromotionData(this, coverImage);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(final Parcel parcel) {
        mName = parcel.readString();
        mCode = parcel.readString();
        mListingCount = parcel.readInt();
        // Reads the nested price data with this class's loader so its type can be found. A null
        // written by writeParcelable reads back as null.
        mPriceGoodData = parcel.readParcelable(getClass().getClassLoader());
        mCoverImage = parcel.readString();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match readFromParcel exactly, because a Parcel is read back by
        // position.
        parcel.writeString(mName);
        parcel.writeString(mCode);
        parcel.writeInt(mListingCount);
        parcel.writeParcelable(mPriceGoodData, i);
        parcel.writeString(mCoverImage);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AKQAPromotionData createFromParcel(Parcel parcel) {
            return new AKQAPromotionData(parcel);
        }

        @Override
        public AKQAPromotionData[] newArray(int size) {
            return new AKQAPromotionData[size];
        }
    };

}
