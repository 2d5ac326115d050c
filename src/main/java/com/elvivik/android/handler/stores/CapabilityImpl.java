/*
 * Models one named store capability with its operating hours and a list of contact numbers, and
 * makes it parcelable. getPrimaryContactNumber picks the first number or a blank one. The Parcel
 * constructor refills the pre-built contact list, reading the fields in the order writeToParcel
 * wrote them.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.Capability;
import com.elvivik.android.data.stores.ContactNumber;
import com.elvivik.android.data.stores.OperatingHours;

import java.util.ArrayList;
import java.util.List;

class CapabilityImpl implements Capability {
    
    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
    
    @Override
    public List<ContactNumber> getContactNumbers() {
        return mContactNumbers;
    }
    
    public void setContactNumbers(List<ContactNumber> contactNumbers) {
        this.mContactNumbers = contactNumbers;
    }
    
    @Override
    public OperatingHours getOperatingHours() {
        return mOperatingHours;
    }
    
    public void setOperatingHours(OperatingHours operatingHours) {
        this.mOperatingHours = operatingHours;
    }
    
    /**
     * Returns the first list entry. For a null or empty list it returns a fresh blank
     * ContactNumberImpl that is not added to the list, so callers get an object rather than null.
     */
    @Override
    public ContactNumber getPrimaryContactNumber() {
        if (mContactNumbers != null && !mContactNumbers.isEmpty())
            return mContactNumbers.get(0);
        
        return new ContactNumberImpl();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeParcelable(mOperatingHours, flags);
        // writeList stores each element together with its type, so readList can rebuild the
        // elements.
        dest.writeList(mContactNumbers);
    }
    
    CapabilityImpl(Parcel in) {
        mName = in.readString();
        mOperatingHours = in.readParcelable(OperatingHours.class.getClassLoader());
        // Fills the list created by the field initializer, which has already run when this body
        // executes. Order is kept, so the primary number stays first after a round trip.
        in.readList(mContactNumbers, ContactNumber.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<CapabilityImpl> CREATOR = new Parcelable.Creator<CapabilityImpl>() {
        @Override
        public CapabilityImpl createFromParcel(Parcel source) {
            return new CapabilityImpl(source);
        }
        
        @Override
        public CapabilityImpl[] newArray(int size) {
            return new CapabilityImpl[size];
        }
    };

    public CapabilityImpl() {}

    private String mName;
    private OperatingHours mOperatingHours = new OperatingHoursImpl();
    private List<ContactNumber> mContactNumbers = new ArrayList<ContactNumber>();
}
