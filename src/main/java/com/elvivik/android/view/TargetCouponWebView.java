package com.elvivik.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.LogUtils;

/**
 * Back and forward navigation are disabled, so only the page from loadCoupon shows.
 * getTrackingData always returns null.
 */
public class TargetCouponWebView extends WebView implements ProductTrackingDataProvider {
    /** Tag for debugging */
    static final String TAG = LogUtils.getLogTag(TargetCouponWebView.class);

    CouponLoadErrorListener mListener;
    private String mUrl;

    public TargetCouponWebView(Context context) {
        super(context);
    }

    public TargetCouponWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TargetCouponWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set a listener which will be notified when coupon fails to load.
     *
     * @param listener The listener
     */
    public void setCouponErrorListener(CouponLoadErrorListener listener) {
        mListener = listener;
    }

    /**
     * Applies the WebView settings and installs the coupon WebView client.
     */
    @SuppressLint("NewApi")
    public void init(Activity callingActivity) {
        // Form data and passwords are not saved
        WebSettings settings = getSettings();
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // setLayerType exists only from Honeycomb, hence the SDK check and the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The client receives this view and the activity. Loading before init uses the default
        // settings and client.
        setWebViewClient(new CouponWebViewClient(this, callingActivity));
    }

    @Override
    public void goBack() {
        // Navigation history is disabled for coupons
    }

    @Override
    public void goBackOrForward(int steps) {
        // Navigation history is disabled for coupons
    }

    @Override
    public void goForward() {
        // Navigation history is disabled for coupons
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void loadCoupon() {
        // Loads whatever setUrl last stored.
        loadUrl(mUrl);
    }

    @Override
    public TrackProductParcel getTrackingData(String linkName) {
        return null;
    }
}
