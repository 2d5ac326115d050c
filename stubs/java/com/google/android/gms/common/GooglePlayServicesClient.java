/*
 * Stand-in for Google Play Services' GooglePlayServicesClient (com.google.android.gms, which no
 * registry serves here): the callbacks a services client reports its connection through.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Unlike Google's interface, this one declares no connect or disconnect methods.
 */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
