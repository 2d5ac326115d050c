/*
 * Describes a product's availability at one store: a status, a department, an on-hand quantity and
 * where the product sits on the sales floor. getAisleDisplayString turns the floor location's
 * block and aisle into one upper-case label. The Parcel methods carry the status, the department
 * and the location between components.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.SalesFloorLocation;

import java.util.Locale;

class AvailabilityInStoreImpl implements AvailabilityInStore {

    @Override
    public String getAvailabilityStatus() {
        return mAvailabilityStatus;
    }

    public void setAvailabilityStatus(String availabilityStatus) {
        this.mAvailabilityStatus = availabilityStatus;
    }

    @Override
    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String department) {
        this.mDepartment = department;
    }

    /**
     * Trims block and aisle, joins them with no separator and upper-cases the result in Locale.US,
     * so the label does not change with the device language. An empty or null part counts as "".
     * Example: block " a " and aisle "12" give "A12", and a null location gives "".
     */
    @Override
    public String getAisleDisplayString() {
        String aisleStr = "";
        if (getSalesFloorLocation() != null) {
            String block = TextUtils.isEmpty(getSalesFloorLocation().getBlock()) ? "" : getSalesFloorLocation().getBlock().trim();
            String aisle = TextUtils.isEmpty(getSalesFloorLocation().getAisle()) ? "" : getSalesFloorLocation().getAisle().trim();
            aisleStr += block + aisle;
            aisleStr = aisleStr.toUpperCase(Locale.US);
        }
        return aisleStr;
    }

    @Override
    public SalesFloorLocation getSalesFloorLocation() {
        return mSalesFloorLocation;
    }

    /**
     * Takes the concrete SalesFloorLocationImpl, while the getter returns the SalesFloorLocation
     * interface.
     */
    public void setSalesFloorLocation(SalesFloorLocationImpl salesFloorLocation) {
        this.mSalesFloorLocation = salesFloorLocation;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAvailabilityStatus);
        dest.writeString(mDepartment);
        // writeParcelable stores the location with its class name, so the reader can find that
        // class's CREATOR.
        dest.writeParcelable(mSalesFloorLocation, flags);
    }
    
    AvailabilityInStoreImpl(Parcel in) {
        mAvailabilityStatus = in.readString();
        mDepartment = in.readString();
        // Uses SalesFloorLocation's class loader to resolve the written class name; a location
        // written as null comes back null.
        mSalesFloorLocation = in.readParcelable(SalesFloorLocation.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<AvailabilityInStoreImpl> CREATOR = new Parcelable.Creator<AvailabilityInStoreImpl>() {
        @Override
        public AvailabilityInStoreImpl createFromParcel(Parcel source) {
            return new AvailabilityInStoreImpl(source);
        }
        
        @Override
        public AvailabilityInStoreImpl[] newArray(int size) {
            return new AvailabilityInStoreImpl[size];
        }
    };

    public AvailabilityInStoreImpl() {}

    private String mAvailabilityStatus;
    private String mDepartment;
    /**
     * Starts as an empty location, so getAisleDisplayString works from an object rather than a
     * null field until a location is set.
     */
    private SalesFloorLocation mSalesFloorLocation = new SalesFloorLocationImpl();

    @Override
    public String getOnHandQuantity() {
        return mOnHandQuantity;
    }

    public void setOnHandQuantity(String onHandQuantity) {
        this.mOnHandQuantity = onHandQuantity;
    }
    private String mOnHandQuantity;

}
