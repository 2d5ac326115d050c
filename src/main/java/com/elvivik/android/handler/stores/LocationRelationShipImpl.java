/*
 * Holds the distance from one location to a related one, its unit code and the unit's description,
 * all as strings, and makes them parcelable. writeToParcel writes the three values in a fixed
 * order, and the Parcel constructor reads them back one for one.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.LocationRelationShip;

class LocationRelationShipImpl implements LocationRelationShip {

    /**
     * The distance stays a string, so no number parsing or unit conversion happens here; read it
     * together with getDistanceUnitMeasure.
     */
    @Override
    public String getDistanceToRelatedLocation() {
        return mDistanceToRelatedLocation;
    }
    
    public void setDistanceToRelatedLocation(String distanceToRelatedLocation) {
        this.mDistanceToRelatedLocation = distanceToRelatedLocation;
    }

    @Override
    public String getDistanceUnitMeasure() {
        return mDistanceUnitMeasure;
    }
    
    public void setDistanceUnitMeasure(String distanceUnitMeasure) {
        this.mDistanceUnitMeasure = distanceUnitMeasure;
    }
    
    @Override
    public String getDistanceUnitMeasureDesc() {
        return mDistanceUnitMeasureDesc;
    }
    
    public void setDistanceUnitMeasureDesc(String distanceUnitMeasureDesc) {
        this.mDistanceUnitMeasureDesc = distanceUnitMeasureDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDistanceToRelatedLocation);
        dest.writeString(mDistanceUnitMeasure);
        dest.writeString(mDistanceUnitMeasureDesc);
    }
    
    /**
     * Reading out of order would swap a distance with its unit without any error, since all three
     * values are strings.
     */
    LocationRelationShipImpl(Parcel in) {
        mDistanceToRelatedLocation = in.readString();
        mDistanceUnitMeasure = in.readString();
        mDistanceUnitMeasureDesc = in.readString();
    }
    
    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<LocationRelationShipImpl> CREATOR = new Parcelable.Creator<LocationRelationShipImpl>() {
        @Override
        public LocationRelationShipImpl createFromParcel(Parcel source) {
            return new LocationRelationShipImpl(source);
        }
        
        @Override
        public LocationRelationShipImpl[] newArray(int size) {
            return new LocationRelationShipImpl[size];
        }
    };

    public LocationRelationShipImpl() {}

    private String mDistanceToRelatedLocation;
    private String mDistanceUnitMeasure;
    private String mDistanceUnitMeasureDesc;
}
