/*
 * Wraps a single employee number, sent under the JSON key employeeNumber, and is Parcelable by
 * writing and reading that one string.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostTeamMemberDiscount implements Parcelable {

    @SerializedName("employeeNumber")
    private String mEmployeeNumber;

    /**
     * Returns mEmployeeNumber, the value stored by setTeamMemberDiscount and sent as
     * employeeNumber.
     */
    public String getGiftCardAccess() {
        return mEmployeeNumber;
    }

    /**
     * Stores the employee number as given. A null value stays null in the JSON field and comes
     * back as null after a parcel round trip.
     */
    public void setTeamMemberDiscount(final String employeeNumber) {
        mEmployeeNumber = employeeNumber;
    }

    public PostTeamMemberDiscount()
    {}

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PostTeamMemberDiscount createFromParcel(Parcel p) {
            return new PostTeamMemberDiscount(p);
        }

        @Override
        public PostTeamMemberDiscount[] newArray(int size) {
            return new PostTeamMemberDiscount[size];
        }
    };

    public PostTeamMemberDiscount(Parcel copy) {
        readFromParcel(copy);
    }

    public void readFromParcel(Parcel in) {
        this.mEmployeeNumber = in.readString();

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mEmployeeNumber);
    }
}
