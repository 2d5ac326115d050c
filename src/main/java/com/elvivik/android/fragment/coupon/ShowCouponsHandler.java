/*
 * Lets CouponSignupFragment.showCouponsFragment be run from a queued message. The fragment is held
 * only weakly, so once it has been collected the message is ignored, and the message contents are
 * never read.
 */
package com.elvivik.android.fragment.coupon;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ShowCouponsHandler extends Handler {
    
    private final WeakReference<CouponSignupFragment> fragmentRef;

    public ShowCouponsHandler(final CouponSignupFragment coupFrag) {
        fragmentRef = new WeakReference<CouponSignupFragment>(coupFrag);
    }
    
    @Override
    public void handleMessage(Message msg) {
        final CouponSignupFragment coupFrag = fragmentRef.get();
        if (coupFrag != null) {
            coupFrag.showCouponsFragment();
        }
    }
}
