/*
 * An identifier and name pair that Gson reads from the "identifier" and "name" keys and that
 * travels through Parcels as two strings.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IACDetail implements Parcelable {

    @SerializedName("identifier")
    private String mIdentifier;

    @SerializedName("name")
    private String mName;

    public IACDetail(){

    }

    public IACDetail(Parcel parcel){
       this.readFromParcel(parcel);
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the identifier first and the name second, the same order writeToParcel uses. If one
     * side swapped the order, the two values would trade places. Either string may be null,
     * because writeString and readString carry null through.
     */
    public void readFromParcel(Parcel parcel) {
        mIdentifier = parcel.readString();
        mName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mIdentifier);
        out.writeString(mName);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public IACDetail createFromParcel(Parcel in) {
            return new IACDetail(in);
        }

        @Override
        public IACDetail[] newArray(final int size) {
            return new IACDetail[size];
        }
    };
}
