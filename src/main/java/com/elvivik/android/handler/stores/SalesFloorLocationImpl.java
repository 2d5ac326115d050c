/*
 * Holds where an item sits on a sales floor: floor, block, aisle and section, each a string, and
 * makes them parcelable. AvailabilityInStoreImpl creates one as its default location and builds
 * its aisle label from the block and aisle. The Parcel constructor reads the four strings in the
 * order writeToParcel writes them.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.SalesFloorLocation;

class SalesFloorLocationImpl implements SalesFloorLocation {

    @Override
    public String getFloor() {
        return mFloor;
    }

    /**
     * Returned untrimmed; AvailabilityInStoreImpl trims and upper-cases the block and aisle when
     * it joins them.
     */
    @Override
    public String getBlock() {
        return mBlock;
    }

    @Override
    public String getAisle() {
        return mAisle;
    }

    @Override
    public String getSection() {
        return mSection;
    }

    public void setFloor(String floor) {
        mFloor = floor;
    }

    public void setBlock(String block) {
        mBlock = block;
    }

    public void setAisle(String aisle) {
        mAisle = aisle;
    }

    public void setSection(String section) {
        mSection = section;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFloor);
        dest.writeString(mBlock);
        dest.writeString(mAisle);
        dest.writeString(mSection);
    }
    
    SalesFloorLocationImpl(Parcel in) {
        mFloor = in.readString();
        mBlock = in.readString();
        mAisle = in.readString();
        mSection = in.readString();
    }
    
    public static final Parcelable.Creator<SalesFloorLocationImpl> CREATOR = new Parcelable.Creator<SalesFloorLocationImpl>() {
        @Override
        public SalesFloorLocationImpl createFromParcel(Parcel source) {
            return new SalesFloorLocationImpl(source);
        }
        
        @Override
        public SalesFloorLocationImpl[] newArray(int size) {
            return new SalesFloorLocationImpl[size];
        }
    };
    
    /**
     * Creates an empty location with all four fields null, which gives an empty aisle label.
     */
    public SalesFloorLocationImpl() {}

    private String mFloor;
    private String mBlock;
    private String mAisle;
    private String mSection;
}
