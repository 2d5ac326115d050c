/*
 * The distance to a related location, given as a string, with a unit code and its description; the
 * constants give the unit codes "km" and "mi".
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

public interface LocationRelationShip extends Parcelable {

    String DISTANCE_UNITS_KM = "km";
    String DISTANCE_UNITS_MILES = "mi";

    String getDistanceToRelatedLocation();

    String getDistanceUnitMeasure();

    String getDistanceUnitMeasureDesc();
}
