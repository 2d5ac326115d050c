/*
 * Tracks checking off a shopping list item; the page name depends on whether the map was open,
 * while the channel stays the plain check name in both cases.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;

public class ShoppingListCheckPage extends ShoppingListPage {
    private final boolean mMapOpen;

    private static final String CHECK_PAGE = "android: shopping list: check";

    private static final String CHECK_MAP_OPEN_PAGE = "android: shopping list: map view: check";

    public ShoppingListCheckPage(ShoppingListItem item, int listSize, boolean mapOpen) {
        // Item and list size go to ShoppingListPage, which reports them in eVars and products.
        super(item, listSize);
        mMapOpen = mapOpen;
    }

    @Override
    protected String getPageName() {
        return mMapOpen ? CHECK_MAP_OPEN_PAGE : CHECK_PAGE;
    }

    @Override
    protected String getChannel() {
        return CHECK_PAGE;
    }
}
