/*
 * Holds one order item's shipping choice, namely ship mode, address, signature flag and gift card
 * recipient details, as plain fields that Gson maps to the JSON keys named in the annotations.
 * writeToParcel writes the fields to a Parcel in one fixed order and readFromParcel reads them
 * back in the same order. The Parcel constructor used by CREATOR delegates to readFromParcel, so
 * the two methods must change together.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateShippingMethodsOrderItem implements Parcelable {
    /**
     * Gson uses these annotated key names instead of the m-prefixed field names, so renaming a
     * field does not change the JSON, but editing an annotation does.
     */
    @SerializedName("orderItemId")
    private String mOrderItemId;

    @SerializedName("shipModeId")
    private String mShipModeId;

    /**
     * As a primitive it is false until set, including when Gson finds no signatureRequired key in
     * the JSON.
     */
    @SerializedName("signatureRequired")
    private boolean mSignatureRequired;

    @SerializedName("giftCardFromName")
    private String mGiftCardFromName;

    @SerializedName("giftCardToName")
    private String mGiftCardToName;

    @SerializedName("mobileGiftCardToPhone")
    private String mMobileGiftCardToPhone;

    @SerializedName("addressId")
    private String mAddressId;

    @SerializedName("mobileGiftCardToPhoneVerify")
    private String mMobileGiftCardToPhoneVerify;

    @SerializedName("giftCardToEmail")
    private String mGiftCardToEmail;

    @SerializedName("giftCardToEmailVerify")
    private String mGiftCardToEmailVerify;

    public UpdateShippingMethodsOrderItem() {
        // Empty Constructor
    }

    public String getOrderItemId() {
        return mOrderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        mOrderItemId = orderItemId;
    }

    public String getShipModeId() {
        return mShipModeId;
    }

    public void setShipModeId(String shipModeId) {
        mShipModeId = shipModeId;
    }

    public boolean isSignatureRequired() {
        return mSignatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        mSignatureRequired = signatureRequired;
    }

    public String getGiftCardFromName() {
        return mGiftCardFromName;
    }

    public void setGiftCardFromName(String giftCardFromName) {
        mGiftCardFromName =giftCardFromName;
    }

    public String getGiftCardToName() {
        return mGiftCardToName;
    }

    public void setGiftCardToName(String giftCardToName) {
        mGiftCardToName = giftCardToName;
    }

    public String getMobileGiftCardToPhone() {
        return mMobileGiftCardToPhone;
    }

    public void setMobileGiftCardToPhone(String mobileGiftCardToPhone) {
        mMobileGiftCardToPhone = mobileGiftCardToPhone;
    }

    public String getAddressId() {
        return mAddressId;
    }

    public void setAddressId(String addressId) {
        mAddressId = addressId;
    }

    public String getMobileGiftCardToPhoneVerify() {
        return mMobileGiftCardToPhoneVerify;
    }

    public void setMobileGiftCardToPhoneVerify(String mobileGiftCardToPhoneVerify) {
        mMobileGiftCardToPhoneVerify = mobileGiftCardToPhoneVerify;
    }

    public String getGiftCardToEmail() {
        return mGiftCardToEmail;
    }

    public void setGiftCardToEmail(String giftCardToEmail) {
        mGiftCardToEmail = giftCardToEmail;
    }

    public String getGiftCardToEmailVerify() {
        return mGiftCardToEmailVerify;
    }

    public void setGiftCardToEmailVerify(String giftCardToEmailVerify) {
        mGiftCardToEmailVerify =giftCardToEmailVerify;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel values carry no field names, so reading in any order other than writeToParcel's, or
     * adding a field on only one side, shifts every later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        mOrderItemId = in.readString();
        mShipModeId = in.readString();
        // The flag arrives as one byte: 0x01 reads as true, and 0x00 or any other byte reads as
        // false.
        mSignatureRequired = in.readByte() == 0x01;
        mGiftCardFromName = in.readString();
        mGiftCardToName = in.readString();
        mMobileGiftCardToPhone = in.readString();
        mAddressId = in.readString();
        mMobileGiftCardToPhoneVerify = in.readString();
        mGiftCardToEmail = in.readString();
        mGiftCardToEmailVerify = in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOrderItemId);
        dest.writeString(mShipModeId);
        // true is written as 0x01 and false as 0x00, matching the check in readFromParcel.
        dest.writeByte((byte) (mSignatureRequired ? 0x01 : 0x00));
        dest.writeString(mGiftCardFromName);
        dest.writeString(mGiftCardToName);
        dest.writeString(mMobileGiftCardToPhone);
        dest.writeString(mAddressId);
        dest.writeString(mMobileGiftCardToPhoneVerify);
        dest.writeString(mGiftCardToEmail);
        dest.writeString(mGiftCardToEmailVerify);
    }



    /**
     * The Creator is declared with a raw type; createFromParcel builds each object through the
     * Parcel constructor below.
     */
    public static final Creator CREATOR =  new Creator() {
        @Override
        public UpdateShippingMethodsOrderItem createFromParcel(Parcel in) {
            return new UpdateShippingMethodsOrderItem(in);
        }

        @Override
        public UpdateShippingMethodsOrderItem[] newArray(int size) {
            return new UpdateShippingMethodsOrderItem[size];
        }
    };

    /**
     * A new instance starts with null strings and a false flag, and readFromParcel then overwrites
     * all ten fields.
     */
    public UpdateShippingMethodsOrderItem(Parcel in) {
        readFromParcel(in);
    }
}
