/*
 * A store location with its availability, distance, city, state, street and coordinates, all
 * exposed as strings.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

public interface FIATSData extends Parcelable, BaseTargetLocation {

    String getAvailability();

    String getDistanceInMiles();

    String getCityName();

    String getStateName();

    String getLongitude();

    String getLatitude();

    String getStreetName();

}
