/*
 * Holds a sign-in state and origin fixed at construction, and passes them to
 * AccountSignInFragment.notifyListener each time a message is handled. The fragment is held
 * through a WeakReference, so a queued message does not keep it alive. If the fragment has been
 * collected, the message is dropped. The no-arg Handler constructor binds it to the looper of the
 * thread that creates it.
 */
package com.elvivik.android.fragment.account;

import android.os.Handler;
import android.os.Message;

import com.elvivik.android.loaders.SignInOrigin;

import java.lang.ref.WeakReference;

/**
 * Passes a sign in state change on to the fragment's listener when a message is handled.
 */
class SignInStateHandler extends Handler {

    private final SignInOrigin mOrigin;
    private final boolean mSignedIn;
    private final WeakReference<AccountSignInFragment> mFragmentRef;

    public SignInStateHandler(AccountSignInFragment fragment, boolean signedIn, SignInOrigin origin) {
        mFragmentRef = new WeakReference<AccountSignInFragment>(fragment);
        mSignedIn = signedIn;
        mOrigin = origin;
    }

    @Override
    public void handleMessage(Message msg) {
        AccountSignInFragment fragment = mFragmentRef.get();
        if (fragment != null) {
            fragment.notifyListener(mSignedIn, mOrigin);
        }
    }
}
