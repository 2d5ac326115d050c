/*
 * An address-book entry that Gson reads from the cart answers. It can also be written to and read
 * from a Parcel so it can travel between screens. The Parcel constructor and writeToParcel must
 * keep the same field order, or the values land in the wrong fields. The getters expose the fields
 * as stored, including the live list of address lines.
 */
package com.elvivik.android.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved shipping address of the cart's address book (usable shipping info, guest addresses).
 * Parcelable so that an address can be handed to the edit screen.
 */
public class Address implements Parcelable {

    @SerializedName("addressId")
    private String mAddressId;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * Starts as an empty list, so an address without lines has an empty list rather than null, and
     * the Parcel constructor has a list to read into.
     */
    @SerializedName("addressLine")
    private List<String> mAddressLines = new ArrayList<String>();
    @SerializedName("city")
    private String mCity;
    @SerializedName("state")
    private String mState;
    @SerializedName("zipCode")
    private String mZipCode;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("phone")
    private String mPhone;

    public Address() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, names, lines, city,
     * state, zip, country, phone.
     */
    protected Address(Parcel source) {
        mAddressId = source.readString();
        mFirstName = source.readString();
        mLastName = source.readString();
        source.readStringList(mAddressLines);
        mCity = source.readString();
        mState = source.readString();
        mZipCode = source.readString();
        mCountry = source.readString();
        mPhone = source.readString();
    }

    public String getAddressId() {
        return mAddressId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this address.
     */
    public List<String> getAddressLines() {
        return mAddressLines;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getPhone() {
        return mPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddressId);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeStringList(mAddressLines);
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mZipCode);
        dest.writeString(mCountry);
        dest.writeString(mPhone);
    }

    /**
     * Android uses this to rebuild addresses, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
