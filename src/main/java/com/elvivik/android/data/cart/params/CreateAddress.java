/*
 * Request body for creating an address, with Gson mapping each field to the JSON key in its
 * annotation, and Parcelable so it can be passed between Android components. Callers fill it
 * through plain setters; address lines live in a list that setAddress refills as a pair.
 * writeToParcel and readFromParcel carry the eleven values in declaration order, and CREATOR
 * rebuilds instances through CreateAddressCreator.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CreateAddress implements Parcelable {
    
    @SerializedName("saveAsDefault")
    private String mSaveAsDefault;

    @SerializedName("skipAddressValidation")
    private String mSkipValidation;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("middleName")
    private String mMiddleName;

    @SerializedName("lastName")
    private String mLastName;

    /**
     * Initialized here so the list exists before any setter or parcel read runs; setAddress and
     * readFromParcel both fill this same list object instead of replacing it.
     */
    @SerializedName("addressLine")
    private List<String> mAddress = new ArrayList<String>();

    @SerializedName("addressType")
    private String mAddressType;

    @SerializedName("zipCode")
    private String mZipCode;

    @SerializedName("city")
    private String mCity;

    @SerializedName("state")
    private String mState;

    @SerializedName("phone")
    private String mPhone;
    
    public String getSaveAsDefault() {
        return mSaveAsDefault;
    }

    public void setSaveAsDefault(String saveAsDefault) {
        this.mSaveAsDefault = saveAsDefault;
    }

    public String getSkipValidation() {
        return mSkipValidation;
    }

    public void setSkipValidation(String skipValidation) {
        this.mSkipValidation = skipValidation;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public void setMiddleName(String middleName) {
        this.mMiddleName = middleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    /**
     * Returns the live list, so a caller's changes show up in serialization and parcelling.
     */
    public List<String> getAddress() {
        return mAddress;
    }

    /**
     * Clears first so the list ends with exactly two entries, line1 then line2; a null or empty
     * line2 is still added as the second element.
     */
    public void setAddress(String line1, String line2) {
        mAddress.clear();
        mAddress.add(line1);
        mAddress.add(line2);
    }

    public String getAddressType() {
        return mAddressType;
    }

    public void setAddressType(String addressType) {
        this.mAddressType = addressType;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        this.mZipCode = zipCode;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }
    
    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * The address list sits sixth, between last name and address type; readFromParcel must consume
     * values in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSaveAsDefault);
        dest.writeString(mSkipValidation);
        dest.writeString(mFirstName);
        dest.writeString(mMiddleName);
        dest.writeString(mLastName);
        dest.writeList(mAddress);
        dest.writeString(mAddressType);
        dest.writeString(mZipCode);
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mPhone);
    }

    /**
     * readList appends to mAddress rather than replacing it, so from the Parcel constructor it
     * fills the empty list made by the field initializer; on an already populated object the
     * parcelled lines land after the existing ones.
     */
    public void readFromParcel(Parcel source) {
        mSaveAsDefault = source.readString();
        mSkipValidation = source.readString();
        mFirstName = source.readString();
        mMiddleName = source.readString();
        mLastName = source.readString();
        source.readList(mAddress, getClass().getClassLoader());
        mAddressType = source.readString();
        mZipCode = source.readString();
        mCity = source.readString();
        mState = source.readString();
        mPhone = source.readString();
    }

    public CreateAddress() {

    }

    /**
     * Field initializers run before this body, so mAddress is already an empty list when
     * readFromParcel fills it.
     */
    public CreateAddress(Parcel source) {
        readFromParcel(source);
    }

    public static final Parcelable.Creator CREATOR = new CreateAddressCreator();
}
