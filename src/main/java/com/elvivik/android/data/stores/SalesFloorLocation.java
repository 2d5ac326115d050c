package com.elvivik.android.data.stores;

import android.os.Parcelable;

/**
 * Where an item sits in a store: floor, aisle, section and block, all as Strings.
 */
public interface SalesFloorLocation extends Parcelable {

    String getAisle();

    String getFloor();

    String getSection();

    String getBlock();
}
