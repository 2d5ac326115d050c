/*
 * A parcelable set of store features with a geofencing radius and its units. The constants name
 * features such as basket, wifi and mapping, plus "meter" for the radius units.
 * getGeofencingRadius returns a boxed Float, so it can be null.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

import java.util.List;

public interface StoreFeatures extends Parcelable {

    String BASKET = "basket";
    String WIFI = "wifi";
    String LIST = "list";
    String MAPPING = "mapping";
    String PAYMENT = "payment";
    String STORE_MODE_PILOT = "storeModePilot";
    String GEOFENCING_RADIUS_UNITS_METER = "meter";

    List<String> getAvailableFeatures();

    boolean isFeatureAvailable(String feature);

    boolean isStoreModePilot();

    Float getGeofencingRadius();

    String getGeofencingRadiusUnits();

}
