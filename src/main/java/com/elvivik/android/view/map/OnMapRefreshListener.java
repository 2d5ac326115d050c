package com.elvivik.android.view.map;

import android.location.Location;

/**
 * Interface for receiving map refreshed notifications.
 */
public interface OnMapRefreshListener {

    /**
     * Called when the map has refreshed and has a center location and a range radius.
     *
     * @param location The new center location of the map.
     */
    void onMapRefresh(final Location location, final int rangeInMiles);
}
