/*
 * Notified when a Play Services problem stays unresolved.
 */
package com.elvivik.android.location;

public interface UnresolvedListener {

    void onGooglePlayServicesUnresolved();
}
