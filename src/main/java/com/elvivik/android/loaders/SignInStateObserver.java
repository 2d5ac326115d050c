/*
 * Listens for local sign-in state broadcasts and passes the signed-in flag and the sign-in origin
 * to a SignInStateListener. The receiver is registered with LocalBroadcastManager in onStart and
 * removed in onStop, so the owner must call these two as a pair. Broadcasts sent while the
 * observer is stopped are not delivered.
 */
package com.elvivik.android.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import android.content.IntentFilter;

/**
 * The receiver of sign in state changed notifications. Notify when there is a change.
 */
public class SignInStateObserver {
    private final Context mContext;
    private final IntentFilter mSignInStateChangedFilter;

    final SignInStateListener mOnSignInStateListener;

    public SignInStateObserver(final Context context, final SignInStateListener listener) {
        mContext = context;
        mOnSignInStateListener = listener;
        // The filter matches only the sign-in state action, which onReceive checks again before
        // reading any extras.
        mSignInStateChangedFilter = new IntentFilter(SignInBaseFragmentHelper.ACTION_BROADCAST_SIGN_IN_STATE_CHANGED);
    }

    public void onStart() {
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mSignInStateChangedReceiver, mSignInStateChangedFilter);
    }

    public void onStop() {
        LocalBroadcastManager.getInstance(mContext)
                .unregisterReceiver(mSignInStateChangedReceiver);
    }

    private final BroadcastReceiver mSignInStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (SignInBaseFragmentHelper.ACTION_BROADCAST_SIGN_IN_STATE_CHANGED.equals(action)) {
                // A broadcast without the extra counts as signed out.
                final boolean isSignedIn = intent.getBooleanExtra("is_signed_in", false);
                // The origin is decoded from an ordinal stored under "suppress_merge_cart" and
                // defaults to Unknown when that extra is absent. For example, 0 gives the first
                // SignInOrigin constant, while an ordinal outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
                final SignInOrigin origin = SignInOrigin.values()[intent.getIntExtra(
                        "suppress_merge_cart",
                        SignInOrigin.Unknown.ordinal())];

                mOnSignInStateListener.onSignInStateChanged(isSignedIn, origin);
            }
        }
    };
}
