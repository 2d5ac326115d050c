/*
 * Holds one postal address and its coordinates as a mutable bean behind the Address interface, and
 * lets it be passed between Android components through a Parcel. Setters fill the fields.
 * writeToParcel flattens them in a fixed order, and CREATOR rebuilds a copy through the Parcel
 * constructor, which reads the values back in that same order.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.Address;

/**
 * Package-private, so code outside this package can only reach an instance through the Address
 * type.
 */
class AddressImpl implements Address {

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public String getAddressLine1() {
        return mAddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        mAddressLine1 = addressLine1;
    }

    @Override
    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    @Override
    public String getCounty() {
        return mCounty;
    }

    public void setCounty(String county) {
        mCounty = county;
    }

    @Override
    public String getSubDivision() {
        return mSubDivision;
    }

    public void setSubDivision(String subDivision) {
        mSubDivision = subDivision;
    }

    @Override
    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    @Override
    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }

    @Override
    public String getFormattedAddress() {
        return mFormattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        mFormattedAddress = formattedAddress;
    }
    
    /**
     * Returns 0 because the parcel holds only doubles and strings, never file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two coordinates as doubles, then seven strings; a null string field is written as
     * null and comes back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mAddressLine1);
        dest.writeString(mCity);
        dest.writeString(mCounty);
        dest.writeString(mSubDivision);
        dest.writeString(mPostalCode);
        dest.writeString(mCountryName);
        dest.writeString(mFormattedAddress);
    }
    
    /**
     * Must read exactly the sequence writeToParcel wrote. Swapping two reads would silently put,
     * say, the city into the county field, since every value after the coordinates is a plain
     * string.
     */
    AddressImpl(Parcel in) {
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mAddressLine1 = in.readString();
        mCity = in.readString();
        mCounty = in.readString();
        mSubDivision = in.readString();
        mPostalCode = in.readString();
        mCountryName = in.readString();
        mFormattedAddress = in.readString();
    }
    
    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<AddressImpl> CREATOR = new Parcelable.Creator<AddressImpl>() {
        @Override
        public AddressImpl createFromParcel(Parcel source) {
            return new AddressImpl(source);
        }
        
        @Override
        public AddressImpl[] newArray(int size) {
            return new AddressImpl[size];
        }
    };

    /**
     * No-argument constructor for building an address through the setters; the doubles start at
     * 0.0 and the strings at null.
     */
    public AddressImpl() {}

    private double mLatitude;
    private double mLongitude;
    private String mAddressLine1;
    private String mCity;
    private String mCounty;
    private String mSubDivision;
    private String mPostalCode;
    private String mCountryName;
    private String mFormattedAddress;
}
