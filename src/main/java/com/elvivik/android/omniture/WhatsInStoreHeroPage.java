/*
 * Tracks a hero swipe; the page name is always android: whats in store: hero - swipe, and the
 * channel is inherited.
 */
package com.elvivik.android.omniture;

public class WhatsInStoreHeroPage extends WhatsInStorePage {

    private final String HERO_PAGE_NAME = WIS_PAGE_NAME + ": hero";

    @Override
    protected String getPageName() {
        return HERO_PAGE_NAME  + " - " + "swipe";
    }
}
