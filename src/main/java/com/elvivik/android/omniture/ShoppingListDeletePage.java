/*
 * Tracks deleting a shopping list item, using one constant for both page name and channel, while
 * the parent reports the item and list size.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;

public class ShoppingListDeletePage extends ShoppingListPage {
    private static final String DELETE_PAGE = "android: shopping list: delete";

    public ShoppingListDeletePage(ShoppingListItem item, int listSize) {
        super(item, listSize);
    }

    @Override
    protected String getPageName() {
        return DELETE_PAGE;
    }

    @Override
    protected String getChannel() {
        return DELETE_PAGE;
    }
}
