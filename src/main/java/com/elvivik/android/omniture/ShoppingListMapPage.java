/*
 * Tracks opening or minimizing the shopping list map: the open flag picks the page name, the
 * channel is shared, and only the list size is passed to the parent.
 */
package com.elvivik.android.omniture;

public class ShoppingListMapPage extends ShoppingListPage {
    private static final String CLOSE_PAGE = "android: shopping list: map minimize";

    private final boolean mOpen;

    public ShoppingListMapPage(boolean open, int listSize) {
        super(listSize);
        mOpen = open;
    }

    @Override
    protected String getPageName() {
        return mOpen ? "android: shopping list: map view" : CLOSE_PAGE;
    }

    @Override
    protected String getChannel() {
        return SHOPPINGLIST_PAGE;
    }
}
