package com.elvivik.android.handler.profile;

import android.os.Handler;
import android.os.Message;

import com.elvivik.android.fragment.cart.CartCreateAccountFragment;

import java.lang.ref.WeakReference;

/**
 * Handler to call the fragment callback when a profile is created.
 * 
 *
 */
public class ProfileHandler extends Handler {
    /**
     * The reference is weak, so queued messages do not keep a destroyed fragment in memory.
     */
    private final WeakReference<CartCreateAccountFragment> mFragmentRef;

    /**
     * ProfileHandler constructor;
     * 
     * @param fragment
     *            CartCreateAccountFragment
     */
    public ProfileHandler(CartCreateAccountFragment fragment) {
        mFragmentRef = new WeakReference<CartCreateAccountFragment>(fragment);
    }

    /**
     * Notifies the fragment, if it is still alive, that the profile was created.
     * 
     * @param msg
     *            the received message
     */
    @Override
    public void handleMessage(Message msg) {
        // Message contents are ignored. Any message triggers the callback if the fragment still
        // exists, otherwise it is dropped.
        CartCreateAccountFragment fragment = mFragmentRef.get();
        if (fragment != null) {
            fragment.onCreateProfile();
        }
    }
}
