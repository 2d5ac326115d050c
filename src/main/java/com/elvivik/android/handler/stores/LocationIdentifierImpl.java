/*
 * Holds the four strings of a location identifier with getters and setters, and parcels them so
 * the identifier can travel in a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: id, type description, sub type description, name.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.LocationIdentifier;

/**
 * The id, name and type descriptions of a location, as the primary or alternate identifier of a
 * TargetLocation.
 */
class LocationIdentifierImpl implements LocationIdentifier {
    @Override
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public String getTypeDesc() {
        return mTypeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.mTypeDesc = typeDesc;
    }

    @Override
    public String getSubTypeDesc() {
        return mSubTypeDesc;
    }

    public void setSubTypeDesc(String subTypeDesc) {
        this.mSubTypeDesc = subTypeDesc;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and reads back as null.
        dest.writeString(mId);
        dest.writeString(mTypeDesc);
        dest.writeString(mSubTypeDesc);
        dest.writeString(mName);
    }

    LocationIdentifierImpl(Parcel in) {
        mId = in.readString();
        mTypeDesc = in.readString();
        mSubTypeDesc = in.readString();
        mName = in.readString();
    }

    /**
     * The CREATOR field is how Android rebuilds the object from a Parcel; createFromParcel goes
     * through the reading constructor.
     */
    public static final Parcelable.Creator<LocationIdentifierImpl> CREATOR = new Parcelable.Creator<LocationIdentifierImpl>() {
        @Override
        public LocationIdentifierImpl createFromParcel(Parcel source) {
            return new LocationIdentifierImpl(source);
        }

        @Override
        public LocationIdentifierImpl[] newArray(int size) {
            return new LocationIdentifierImpl[size];
        }
    };

    /**
     * All fields stay null until set.
     */
    public LocationIdentifierImpl() {}

    private String mId;
    private String mTypeDesc;
    private String mSubTypeDesc;
    private String mName;
}
