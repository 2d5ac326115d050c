/*
 * Forwards the unresolved-Play-Services local broadcast to an UnresolvedListener while started:
 * onStart registers the receiver and onStop unregisters it, so calls must come in pairs. It keeps
 * the application context rather than the one passed in.
 */
package com.elvivik.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

public class PlayServicesUnresolvedObserver {

    final UnresolvedListener mUnresolvedListener;
    private final BroadcastReceiver mReceiver = new PlayServicesUnresolvedReceiver(this);
    private final Context mContext;

    public PlayServicesUnresolvedObserver(final Context context,
                                          final UnresolvedListener listener) {
        mContext = context.getApplicationContext();
        mUnresolvedListener = listener;
    }

    public void onStart() {
        LocalBroadcastManager.getInstance(mContext)
                             .registerReceiver(mReceiver, PlayServicesBroadcasts.BROADCAST_INTENT_FILTER);
    }

    public void onStop() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }
}
