/*
 * Receiver owned by PlayServicesUnresolvedObserver that calls the owner's listener on the
 * unresolved action.
 */
package com.elvivik.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayServicesUnresolvedReceiver extends BroadcastReceiver {

    final PlayServicesUnresolvedObserver owner;

    PlayServicesUnresolvedReceiver(final PlayServicesUnresolvedObserver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action is checked again, so any other intent delivered here is ignored.
        if (PlayServicesBroadcasts.ACTION_GOOGLE_PLAY_SERVICES_UNRESOLVED
                .equals(intent.getAction())) {

            owner.mUnresolvedListener.onGooglePlayServicesUnresolved();
        }
    }
}
