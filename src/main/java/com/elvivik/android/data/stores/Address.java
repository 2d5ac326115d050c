package com.elvivik.android.data.stores;

import android.os.Parcelable;

/**
 * Parcelable postal address. It adds a pre-formatted display form and coordinates held as doubles.
 */
public interface Address extends Parcelable {

    String getAddressLine1();

    String getCity();

    String getCounty();

    String getCountryName();

    String getSubDivision();

    /**
     * An entirely pre-formatted address.
     * 
     * @return Address already formatted for display, including city, state and postal code.
     */
    String getFormattedAddress();

    /**
     * Provides postal code information.
     * 
     * @return The postal code for this address
     */
    String getPostalCode();

    /**
     * TargetLocation.COMPARE_BY_LATITUDE sorts on this value.
     */
    double getLatitude();

    double getLongitude();
}
