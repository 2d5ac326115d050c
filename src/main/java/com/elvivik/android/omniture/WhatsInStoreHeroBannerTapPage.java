/*
 * Package-private tracker for banner taps, built by WhatsInStorePage's static helpers. The label
 * joins the page name only when the tracking id is valid, and the tracking id and promotion type
 * are copied to eVar25 and eVar32 without checks, so null values are assigned as they are.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

class WhatsInStoreHeroBannerTapPage extends WhatsInStorePage {
    protected static final String HERO_BANNER_TAP_PAGE
        = WIS_PAGE_NAME + ": hero banner tap";
    private final String mLabel;
    private final String mTrackingId;
    private final String mPromotionType;

    WhatsInStoreHeroBannerTapPage(String label, String trackingId, String promotionType) {
        mLabel = label;
        mTrackingId = trackingId;
        mPromotionType = promotionType;
    }

    @Override
    protected String getPageName() {
        return StringUtils.isValid(mTrackingId) ? HERO_BANNER_TAP_PAGE + ": " + mLabel
                : HERO_BANNER_TAP_PAGE;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar25 = mTrackingId;
        mOmniture.eVar32 = mPromotionType;
    }
}
