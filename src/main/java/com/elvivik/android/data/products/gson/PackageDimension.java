/*
 * One package dimension, stored as three strings: value, name and unit. Gson reads them from JSON,
 * and they travel through Parcels. The value stays as text, so code that needs a number must parse
 * getValue itself.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PackageDimension implements Parcelable {
    @SerializedName("value")
    private String mValue;

    @SerializedName("name")
    private String mName;

    @SerializedName("unit")
    private String mUnit;

    public PackageDimension(){

    }

    public PackageDimension(Parcel parcel){
        this.readFromParcel(parcel);
    }

    public String getName() { return mName; }
    public String getUnit() { return mUnit; }
    public String getValue() { return mValue; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads value, name, unit in the same order writeToParcel writes them; a mismatch would shift
     * each string into the wrong field.
     */
    public void readFromParcel(Parcel parcel) {
        mValue = parcel.readString();
        mName = parcel.readString();
        mUnit = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mValue);
        out.writeString(mName);
        out.writeString(mUnit);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PackageDimension createFromParcel(Parcel in) {
            return new PackageDimension(in);
        }

        @Override
        public PackageDimension[] newArray(final int size) {
            return new PackageDimension[size];
        }
    };


}
