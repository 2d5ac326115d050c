package com.elvivik.android.fragment.account;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that dismisses the sign-in screen of a weakly held fragment
 * when a message arrives.
 */
class HideSignInHandler extends Handler {

    /**
     * Held weakly so a queued message does not keep the fragment reachable.
     */
    private WeakReference<BaseSignInFragment> mComponent;

    public HideSignInHandler(final BaseSignInFragment baseSignInModalDialogFragment) {
        if (baseSignInModalDialogFragment != null) {
            mComponent = new WeakReference<BaseSignInFragment>(baseSignInModalDialogFragment);
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        // If the fragment has already been collected, the message is ignored.
        if (mComponent.get() != null) {
            mComponent.get().dismissSignIn();
        }
    }
}
