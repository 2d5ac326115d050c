/*
 * Tracks completion of the shopping list, choosing between map-open and plain page names; the
 * channel is the shared SHOPPINGLIST_PAGE.
 */
package com.elvivik.android.omniture;

public class ShoppingListCompletePage extends ShoppingListPage {
    private static final String LIST_COMPLETE_PAGE = "android: shopping list: complete";
    private static final String LIST_COMPLETE_MAP_OPEN_PAGE = "android: shopping list: map view: complete";
    private static final String COMPLETE = "complete";

    private final boolean mMapOpen;

    /**
     * The implicit no-argument parent constructor passes no item and NO_LIST, so the parent sets
     * neither eVar65 nor the item eVars.
     */
    public ShoppingListCompletePage(boolean mapOpen) {
        mMapOpen = mapOpen;
    }

    @Override
    protected String getPageName() {
        return mMapOpen ? LIST_COMPLETE_MAP_OPEN_PAGE : LIST_COMPLETE_PAGE;
    }

    @Override
    protected String getChannel() {
        return SHOPPINGLIST_PAGE;
    }
}
