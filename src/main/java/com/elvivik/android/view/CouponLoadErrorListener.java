package com.elvivik.android.view;

/**
 * Listener notifying clients of coupon load failures
 */
public interface CouponLoadErrorListener {
    public void onCouponLoadError(TargetCouponWebView couponWebView);
}
