/*
 * Holds one variation of a weekly ad listing: title text, deal and price strings, brand and model,
 * links, an online-availability flag and an online product code. Gson fills it from JSON, and it
 * travels between components as a Parcelable. Values are kept as the strings received, with no
 * formatting or parsing here. readFromParcel and writeToParcel list all twelve fields in one
 * shared order, with the title last.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AKQAVariationsData implements Parcelable {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("titleextension")
    private String mTitleExtension;

    @SerializedName("originaldeal")
    private String mOriginalDeal;

    @SerializedName("modelnumber")
    private String mModelNumber;

    @SerializedName("brandmakename")
    private String mBrandMakeName;

    @SerializedName("additionaldealinformation")
    private String mAdditionalDealInformation;

    @SerializedName("shoppinglistlink")
    private String mShoppingListLink;

    /**
     * The JSON key is listingdeal, and getPrice returns this raw string.
     */
    @SerializedName("listingdeal")
    private String mPrice;

    /**
     * Stays false when the key is absent, like any unset boolean field.
     */
    @SerializedName("availableonline")
    private boolean mIsAvailableOnline;

    /**
     * Filled from availableonlineproductcode. The getter uses the field's name, not the JSON key.
     */
    @SerializedName("availableonlineproductcode")
    private String mTCIN;

    @SerializedName("pricequalifier")
    private String mPriceQualifier;

    @SerializedName("listinglink")
    private String mListingLink;

    public AKQAVariationsData() {
    }

    /**
     * Protected, so subclasses can also rebuild from a parcel. Here, CREATOR uses it.
     */
    protected AKQAVariationsData(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<AKQAVariationsData> CREATOR = new Creator<AKQAVariationsData>() {
        @Override
        public AKQAVariationsData createFromParcel(Parcel in) {
            return new AKQAVariationsData(in);
        }

        @Override
        public AKQAVariationsData[] newArray(int size) {
            return new AKQAVariationsData[size];
        }
    };

    public String getTitleExtension() {
        return mTitleExtension;
    }

    public String getOriginalDeal() {
        return mOriginalDeal;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public String getBrandMakeName() {
        return mBrandMakeName;
    }

    public String getAdditionalDealInformation() {
        return mAdditionalDealInformation;
    }

    public String getShoppingListLink() {
        return mShoppingListLink;
    }

    public String getListingLink() {
        return mListingLink;
    }

    public String getPrice() {
        return mPrice;
    }

    public boolean isAvailableOnline() {
        return mIsAvailableOnline;
    }

    public String getTCIN() {
        return mTCIN;
    }

    public String getPriceQualifier() {
        return mPriceQualifier;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The read order must match writeToParcel. The title comes last here, although it is declared
     * first.
     */
    private void readFromParcel(Parcel parcel) {
        mTitleExtension = parcel.readString();
        mOriginalDeal = parcel.readString();
        mModelNumber = parcel.readString();
        mBrandMakeName = parcel.readString();
        mAdditionalDealInformation = parcel.readString();
        mShoppingListLink = parcel.readString();
        mListingLink = parcel.readString();
        mPrice = parcel.readString();
        // The flag travels as an int, 1 for true and 0 for false, because writeToParcel stores it
        // with writeInt. Any other value reads as false.
        mIsAvailableOnline = parcel.readInt() == 1;
        mTCIN = parcel.readString();
        mPriceQualifier = parcel.readString();
        mTitle = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitleExtension);
        parcel.writeString(mOriginalDeal);
        parcel.writeString(mModelNumber);
        parcel.writeString(mBrandMakeName);
        parcel.writeString(mAdditionalDealInformation);
        parcel.writeString(mShoppingListLink);
        parcel.writeString(mListingLink);
        parcel.writeString(mPrice);
        // Counterpart of the readInt check in readFromParcel.
        parcel.writeInt(mIsAvailableOnline ? 1 : 0);
        parcel.writeString(mTCIN);
        parcel.writeString(mPriceQualifier);
        parcel.writeString(mTitle);
    }
}
