/*
 * Handler that opens the create-profile screen from the activity of a weakly held fragment
 * whenever it receives a message. The screen is prefilled with the logon id and profile id from
 * AuthHolder, plus any first and last name. The message contents are ignored, so callers just send
 * an empty message to post the navigation.
 */
package com.elvivik.android.loaders;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.listregistry.CreateProfileFragment;
import com.elvivik.android.loaders.account.AccountBundle;
import com.elvivik.android.navigation.NavigationListener;

import java.lang.ref.WeakReference;

/**
 * Handler that shows the create profile screen in the handleMessage method
 */
public class ProfileHandler extends Handler {
    /**
     * Weak so that a queued message doesn't keep a destroyed fragment alive; if the fragment has
     * been collected, the message does nothing.
     */
    private final WeakReference<Fragment> mFragmentRef;

    public ProfileHandler(final Fragment activity) {
        // The no-argument Handler binds to the Looper of the constructing thread, so handleMessage
        // runs on that thread.
        super();
        mFragmentRef = new WeakReference<Fragment>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        final Fragment fragment = mFragmentRef.get();

        if (fragment == null) {
            return;
        }

        // Throws ClassCastException if the host activity doesn't implement NavigationListener; a
        // detached fragment yields null and is skipped.
        final NavigationListener activity = (NavigationListener) fragment.getActivity();
        if (activity != null) {
            AccountBundle bundle = AccountBundle.builder(AuthHolder.getLogonId(), AuthHolder.getProfileId());
            final Auth auth = AuthHolder.getAuth();
            // Each name is set only when present, so a missing name is left out of the bundle
            // rather than stored as null.
            if (auth != null) {
                if (auth.getFirstName() != null) {
                    bundle.setFirstName(auth.getFirstName());
                }

                if (auth.getLastName() != null) {
                    bundle.setLastName(auth.getLastName());
                }
            }
            activity.showFragment(CreateProfileFragment.newInstance(bundle.getBundle()));
        }
    }
}
