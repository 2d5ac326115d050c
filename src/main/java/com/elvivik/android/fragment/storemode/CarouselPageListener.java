/*
 * Reports a carousel analytics event each time its pager selects a page, tagged with the label and
 * tracking id given at construction.
 */
package com.elvivik.android.fragment.storemode;

import android.support.v4.view.ViewPager;

import com.elvivik.android.omniture.WhatsInStoreCarouselPage;

public class CarouselPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final String mCarouselLabel;
    private final String mCarouselTrackingId;

    public CarouselPageListener(final String label, final String trackingId) {
        mCarouselLabel = label;
        mCarouselTrackingId = trackingId;
    }

    @Override
    public void onPageSelected(final int position) {
        // The page position is ignored; every selection sends the same swipe action.
        trackFeaturedProducts(mCarouselLabel, mCarouselTrackingId, "swipe");
    }

    private void trackFeaturedProducts(final String label, final String trackingId, final String action) {
        new WhatsInStoreCarouselPage(label, trackingId, action).trackEvent();
    }
}
