package com.elvivik.android.data.stores;

import android.os.Parcelable;

/**
 * This interface contains the in store availability
 */
public interface AvailabilityInStore extends Parcelable {

    /**
     * Quantity is a String here, unlike the int counts in IStoresFF.
     */
    String getOnHandQuantity();

    String getDepartment();

    String getAisleDisplayString();

    String getAvailabilityStatus();

    SalesFloorLocation getSalesFloorLocation();
}
