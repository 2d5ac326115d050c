/*
 * Stand-in for Google Play Services' LocationListener (com.google.android.gms, which no registry
 * serves here): receives the locations a LocationClient request delivers.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
