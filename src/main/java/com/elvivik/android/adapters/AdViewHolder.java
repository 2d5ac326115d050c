package com.elvivik.android.adapters;

import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * View holder that caches a reference to an ad view inside a list.
 */

class AdViewHolder {

    final PublisherAdView adView;

    /**
     * The view passed in must be a PublisherAdView, or the cast throws ClassCastException.
     */
    public AdViewHolder(final View adView) {
        this.adView = (PublisherAdView) adView;
    }

}
