package com.elvivik.android.fragment.coupon;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly, so queued messages do not keep it alive. Every message kicks to
 * signup if the fragment still exists.
 */
class KickToSignupHandler extends Handler {

    /**
     * Holder for the fragment that is created when a {@link KickToSignupHandler} is created.
     */
    private final WeakReference<CouponContentFragment> fragmentRef;

    /**
     * Constructor for {@link KickToSignupHandler}. This is used to save reference to the passed in
     * {@link CouponContentFragment}.
     * 
     * @param fragment
     *            : Fragment that was just created.
     */
    public KickToSignupHandler(final CouponContentFragment fragment) {
        fragmentRef = new WeakReference<CouponContentFragment>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {
        /**
         * The current fragment in a {@link WeakReference} format so that it is properly garbage collected and not
         * leaked.
         */
        final CouponContentFragment kickFrag = fragmentRef.get();
        // The reference is cleared once the fragment has been garbage collected; the message is
        // then dropped.
        if (kickFrag != null) {
            kickFrag.kickToSignup(kickFrag.getActivity());
        }
    }
}
