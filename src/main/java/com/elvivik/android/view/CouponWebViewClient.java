/*
 * Routes navigation inside a TargetCouponWebView. Mobile-web URLs are replaced by the feature page
 * fragment through the activity's NavigationListener. Other URLs go through the inherited business
 * rules. Load errors are tracked by the superclass and then reported to the coupon view's
 * listener. The coupon view itself is passed to the superclass as the tracking provider.
 */
package com.elvivik.android.view;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.fragment.webcontent.FeaturePageFragment;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.LogUtils;

class CouponWebViewClient extends BusinessRulesWebViewClient {

    final TargetCouponWebView couponWebView;

    public CouponWebViewClient(TargetCouponWebView couponWebView, Activity activity) {
        super(activity, couponWebView);
        this.couponWebView = couponWebView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Does not call the superclass, so a finished page here is only logged and is never handed
        // to the browser.
        LogUtils.LOGD(TargetCouponWebView.TAG, "onPageFinished: " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Mobile web urls open the featured page instead
        if (UrlRouter.isMweb(Uri.parse(url))) {
            // Returning true consumes the mobile web URL so only the featured page opens.
            openFeaturedPage();
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Runs after the superclass has tracked the error, and needs a non-null listener on the
        // coupon view.
        couponWebView.mListener.onCouponLoadError(couponWebView);
    }

    private void openFeaturedPage() {
        ((NavigationListener) mActivity).showFragment(FeaturePageFragment.newInstance());
    }
}
