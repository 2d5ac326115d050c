/*
 * Defines the local broadcast for Google Play Services problems left unresolved; the static method
 * sends it in-process, and the package-private filter lets PlayServicesUnresolvedObserver register
 * for exactly that action.
 */
package com.elvivik.android.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class PlayServicesBroadcasts {

    public static final String ACTION_GOOGLE_PLAY_SERVICES_UNRESOLVED
            = "ACTION_GOOGLE_PLAY_SERVICES_UNRESOLVED";

    static final IntentFilter BROADCAST_INTENT_FILTER
            = new IntentFilter(ACTION_GOOGLE_PLAY_SERVICES_UNRESOLVED);

    public static void broadcastGooglePlayServicesUnresolved(final Context context) {
        final Intent broadcast = new Intent(ACTION_GOOGLE_PLAY_SERVICES_UNRESOLVED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
}
