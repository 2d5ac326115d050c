/*
 * Holds one phone number with its functional type as a parcelable bean; the Parcel constructor
 * reads back the two strings in the order writeToParcel writes them.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.ContactNumber;

class ContactNumberImpl implements ContactNumber {
    @Override
    public String getFunctionalType() {
        return mFunctionalType;
    }
    
    public void setFunctionalType(String functionalType) {
        this.mFunctionalType = functionalType;
    }
    
    @Override
    public String getNumber() {
        return mNumber;
    }
    
    public void setNumber(String number) {
        this.mNumber = number;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFunctionalType);
        dest.writeString(mNumber);
    }
    
    /**
     * Reads the functional type first, then the number, matching the write order.
     */
    ContactNumberImpl(Parcel in) {
        mFunctionalType = in.readString();
        mNumber = in.readString();
    }
    
    /**
     * Android uses this field to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ContactNumberImpl> CREATOR = new Parcelable.Creator<ContactNumberImpl>() {
        @Override
        public ContactNumberImpl createFromParcel(Parcel source) {
            return new ContactNumberImpl(source);
        }
        
        @Override
        public ContactNumberImpl[] newArray(int size) {
            return new ContactNumberImpl[size];
        }
    };

    /**
     * Creates a blank number with both fields null; CapabilityImpl returns one of these when it
     * has no numbers.
     */
    public ContactNumberImpl() {}

    private String mFunctionalType;
    private String mNumber;
}
