/*
 * Tracks centering of the shopping list map with fixed names; the no-argument parent constructor
 * means no item or list size is reported.
 */
package com.elvivik.android.omniture;

public class ShoppingListMapCenterPage extends ShoppingListPage {
    private static final String CENTER = "android: shopping list: map view: center";

    @Override
    protected String getPageName() {
        return CENTER;
    }

    @Override
    protected String getChannel() {
        return SHOPPINGLIST_PAGE;
    }
}
