/*
 * Stand-in for Google Mobile Ads' PublisherAdView (com.google.android.gms, which no registry
 * serves here). There is no ad service here: loading an ad finds none, and the listener is told
 * the load failed with no fill, on the main thread.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mAdListener;

    public PublisherAdView(final Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(final String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSizes(final AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void setAdListener(final AdListener listener) {
        mAdListener = listener;
    }

    /**
     * The request, ad unit and sizes are ignored here. Google's view throws IllegalStateException
     * when loadAd is called before the ad unit and size are set.
     */
    public void loadAd(final PublisherAdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
