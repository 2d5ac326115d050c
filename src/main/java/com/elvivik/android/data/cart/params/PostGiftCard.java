/*
 * Request body carrying a gift card number and its access value under Gson-mapped JSON keys, and
 * Parcelable so it can be passed between Android components. CREATOR rebuilds instances through
 * PostGiftCardCreator.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostGiftCard implements Parcelable {

    @SerializedName("giftCardAccess")
    private String mGiftCardAccess;
    @SerializedName("giftCardNumber")
    private String mGiftCardNumber;
    
    public PostGiftCard() {
        super();
    }
    
    public String getGiftCardAccess() {
        return mGiftCardAccess;
    }
    
    public void setGiftCardAccess(String giftCardAccess) {
        this.mGiftCardAccess = giftCardAccess;
    }
    
    public String getGiftCardNumber() {
        return mGiftCardNumber;
    }
    
    public void setGiftCardNumber(String giftCardNumber) {
        this.mGiftCardNumber = giftCardNumber;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * The access value is written before the card number and readFromParcel reads them in that
     * same order; swapping one side would exchange the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mGiftCardAccess);
        dest.writeString(mGiftCardNumber);
    }

    public void readFromParcel(Parcel source) {
        mGiftCardAccess = source.readString();
        mGiftCardNumber = source.readString();
    }

    public PostGiftCard(Parcel source) {
        readFromParcel(source);
    }

    public static final Parcelable.Creator CREATOR = new PostGiftCardCreator();    
}
