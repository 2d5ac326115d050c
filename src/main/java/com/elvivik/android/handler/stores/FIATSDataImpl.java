/*
 * Describes one store location record: coordinates, name, number, distance, street address,
 * availability and a store features object, with every field except the features held as text.
 * Stores are matched by store number, ignoring case, through isEqualTo and isSameStoreNumber.
 * writeToParcel and the Parcel constructor move the record between components, and toString gives
 * a short "name / number / distance" form.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.FIATSData;
import com.elvivik.android.data.stores.StoreFeatures;

class FIATSDataImpl implements FIATSData {
   
    /**
     * Latitude and longitude are kept as strings, unlike the doubles in AddressImpl, and this
     * class does no numeric parsing of them.
     */
    @Override
    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    @Override
    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    @Override
    public String getName() {
        return mStoreName;
    }

    public void setName(String name) {
        this.mStoreName = name;
    }

    @Override
    public String getStoreNumber() {
        return mStoreNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.mStoreNumber = storeNumber;
    }

    @Override
    public String getDistanceInMiles() {
        return mDistanceInMiles;
    }

    public void setDistanceInMiles(String distanceInMiles) {
        this.mDistanceInMiles = distanceInMiles;
    }

    @Override
    public String getStreetName() {
        return mStreetName;
    }
    
    public void setStreetName(String streetName) {
        this.mStreetName = streetName;
    }

    @Override
    public String getCityName() {
        return mCityName;
    }
    
    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    @Override
    public String getStateName() {
        return mStateName;
    }

    public void setStateName(String stateName) {
        this.mStateName = stateName;
    }

    @Override
    public String getZipcode() {
        return mZipcode;
    }

    public void setZipcode(String zipcode) {
        this.mZipcode = zipcode;
    }

    @Override
    public StoreFeatures getStoreFeatures() {
        return mStoreFeatures;
    }
    
    @Override
    public void setStoreFeatures(StoreFeatures storeFeatures) {
        this.mStoreFeatures = storeFeatures;
    }
    
    @Override
    public String toString() {
        // Example: name "Main", number "0123" and distance "1.5" give "Main / 0123 / 1.5"; a null
        // field prints as "null".
        return String.format("%s / %s / %s", getName(), getStoreNumber(), getDistanceInMiles());
    }
    
    @Override
    public String getAvailability() {
        return mAvailability;
    }
    
    /**
     * Setter for the value that getAvailability returns.
     */
    public void setAvalailability(String availability) {
        this.mAvailability = availability;
    }

    /**
     * Two locations count as equal when their store numbers match, and a null location is never
     * equal. Name, distance and all other fields are ignored.
     */
    @Override
    public boolean isEqualTo(BaseTargetLocation location) {
        if (location == null ) {
            return false;
        } else {
            return isSameStoreNumber(location.getStoreNumber());
        }
    }
    
    /**
     * Compares ignoring case, so "t0123" matches "T0123". A null argument returns false before any
     * comparison. The stored number is the receiver of equalsIgnoreCase, so it must be set before
     * this is called.
     */
    @Override
    public boolean isSameStoreNumber(String storeNumber) {
        return storeNumber != null && getStoreNumber().equalsIgnoreCase(storeNumber);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Ten strings, then the store features, whose order must match the Parcel constructor read for
     * read. Adding a field means adding it in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mStoreName);
        dest.writeString(mStoreNumber);
        dest.writeString(mDistanceInMiles);
        dest.writeString(mStreetName);
        dest.writeString(mCityName);
        dest.writeString(mStateName);
        dest.writeString(mZipcode);
        dest.writeString(mAvailability);
        dest.writeParcelable(mStoreFeatures, flags);
    }

    FIATSDataImpl(Parcel in) {
        mLatitude = in.readString();
        mLongitude = in.readString();
        mStoreName = in.readString();
        mStoreNumber = in.readString();
        mDistanceInMiles = in.readString();
        mStreetName = in.readString();
        mCityName = in.readString();
        mStateName = in.readString();
        mZipcode = in.readString();
        mAvailability = in.readString();
        // Uses StoreFeatures' class loader to resolve the class name that writeParcelable stored.
        mStoreFeatures = in.readParcelable(StoreFeatures.class.getClassLoader());
    }
    
    /**
     * Android finds this public static field by name to rebuild records and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<FIATSDataImpl> CREATOR = new Parcelable.Creator<FIATSDataImpl>() {
        @Override
        public FIATSDataImpl createFromParcel(Parcel source) {
            return new FIATSDataImpl(source);
        }
        
        @Override
        public FIATSDataImpl[] newArray(int size) {
            return new FIATSDataImpl[size];
        }
    };
    
    /**
     * Starts with every field null, including the store features.
     */
    public FIATSDataImpl() {}

    /**
     * The fields are declared in a different order from the parcel; only the sequence in
     * writeToParcel and in the Parcel constructor matters.
     */
    private String mLatitude;
    private String mLongitude;
    private String mStoreName;
    private String mStoreNumber;
    private String mDistanceInMiles;
    private String mStreetName;
    private String mCityName;
    private String mStateName;
    private String mZipcode;
    private StoreFeatures mStoreFeatures;
    private String mAvailability;
}
