/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms, which no registry serves
 * here): what an ad view tells about its ad. Each event does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Unlike Google's AdListener, this stub has no onAdClosed or onAdLeftApplication.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(final int errorCode) {
    }

    public void onAdOpened() {
    }
}
