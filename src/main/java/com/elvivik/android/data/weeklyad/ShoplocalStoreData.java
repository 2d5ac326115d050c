/*
 * Contract for a store record exposing a name, coordinates in radians, two store ids, a program
 * name and a zip code, all as strings.
 */
package com.elvivik.android.data.weeklyad;

public interface ShoplocalStoreData {

    String getStoreName();

    String getLongitudeInRadians();

    String getLatitudeInRadians();

    String getShoplocalStoreId();

    String getTargetStoreId();

    String getRetailProgramName();

    String getZipcode();

}
