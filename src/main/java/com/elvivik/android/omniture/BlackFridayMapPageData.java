/*
 * Tracks the map view of the Black Friday maps, using "android: black friday maps: map view" as
 * both the page name and the channel. addEvars and addValues only defer to the superclass, which
 * gives DealPageData a hook to extend.
 */
package com.elvivik.android.omniture;

/**
 * Black Friday maps, map view tracking
 */
public class BlackFridayMapPageData extends BaseTrackEvent implements PageConstants {

    private static final String BLACK_FRIDAY_MAPS_PAGE = ANDROID_PREFIX + "black friday maps";
    private static final String MAP_VIEW_PAGE = BLACK_FRIDAY_MAPS_PAGE + CONNECTOR + "map view";

    @Override
    protected void addEvars() {
        super.addEvars();
    }

    @Override
    protected String getPageName() {
        return MAP_VIEW_PAGE;
    }

    @Override
    protected void addValues() {
        super.addValues();
    }

    @Override
    protected String getChannel() {
        return MAP_VIEW_PAGE;
    }
}
