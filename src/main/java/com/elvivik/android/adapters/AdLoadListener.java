/*
 * Listener that loadAd in ProductDetailViews attaches to each ad view it creates; it shows the
 * view once an ad loads and announces ad clicks for accessibility.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.ui.R;

final class AdLoadListener extends AdListener  {
    final PublisherAdView adView;
    final Context context;

  AdLoadListener(final PublisherAdView adView, final Context context) {
    this.adView = adView;
    this.context = context;
  }

  @Override
  public void onAdLoaded() {
      super.onAdLoaded();
      // loadAd adds the view as GONE, so the slot takes no space until an ad arrives.
      adView.setVisibility(View.VISIBLE);
  }

  /**
   * Announces for accessibility that the ad was clicked when the ad opens.
   */
  @Override
  public void onAdOpened() {
      super.onAdOpened();
      AccessibilityHelper.announceForAccessibility(context, adView, R.string.ad_clicked_announce);
  }
}
