/*
 * Lets a target fragment learn which store number to force onto its map.
 */
package com.elvivik.android.fragment.map;

public interface ForceMapDisplayListener {
    public void onForceMapDisplay(String storeNumber);
}
