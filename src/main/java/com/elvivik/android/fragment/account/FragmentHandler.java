package com.elvivik.android.fragment.account;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

import com.elvivik.android.util.AccessibilityHelper;

/**
 * An {@link Handler} in a {@link Fragment} that manages handling messages and logic for class that
 * has finalized.
 * 
 */
class FragmentHandler extends Handler {
    // Weak reference to the fragment
    private final WeakReference<Fragment> fragmentRef;

    /**
     * Create a new handler instance with a weak reference to the Fragment associated with the
     * Handler.
     * 
     * @param fragment The fragment to create the Handler on, will be stored using a weak reference
     */
    public FragmentHandler(final Fragment fragment) {

        // A weak reference lets a queued message run after the fragment is gone without keeping
        // the fragment in memory.
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {

        Fragment fragment = fragmentRef.get();

        // Any other what value than SHOW_ACCESSIBILITY_TOAST of CreateAccountFragment is ignored.
        switch (msg.what) {

            // show accessibility toast
            case CreateAccountFragment.SHOW_ACCESSIBILITY_TOAST:

                // Fragment might be finished after messages are sent so guard against null
                if (fragment != null) {
                    // Show Accessibility enabled toast
                    AccessibilityHelper.showAccessibilityToast(fragment.getActivity(), msg.arg1);
                }

                break;

            default:
                // Do nothing
                break;

        }
    }

}
