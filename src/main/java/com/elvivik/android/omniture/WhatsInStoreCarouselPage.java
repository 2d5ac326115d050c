/*
 * Tracks a carousel interaction on the whats in store screen, naming the page after the carousel
 * label and optional action and reporting the tracking id as an internal promotion.
 */
package com.elvivik.android.omniture;

public class WhatsInStoreCarouselPage extends WhatsInStorePage {
    private final String mCarouselLabel;
    private final String mCarouselTrackingId;
    private final String mActionName;

    public WhatsInStoreCarouselPage(String carouselLabel, String carouselTrackingId, String actionName) {
        mCarouselLabel = carouselLabel;
        mCarouselTrackingId = carouselTrackingId;
        mActionName = actionName;
    }

    @Override
    protected String getPageName() {
        StringBuilder builder = new StringBuilder(WIS_PAGE_NAME);
        builder.append(": ").append(mCarouselLabel);
        // Example: label deals with action see all gives android: whats in store: deals - see all;
        // a null action drops the suffix, while a null label is appended as the text null.
        if (mActionName != null) {
            builder.append(" - ").append(mActionName);
        }
        return builder.toString();
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar25 = mCarouselTrackingId;
        mOmniture.eVar32 = "internal promotion";
    }
}
