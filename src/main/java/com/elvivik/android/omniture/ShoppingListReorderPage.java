/*
 * Tracks reordering of shopping list items, with one constant as both page name and channel and
 * the item and list size reported by the parent.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;

public class ShoppingListReorderPage extends ShoppingListPage {
    private static final String REORDER_PAGE = "android: shopping list: reorder";

    public ShoppingListReorderPage(ShoppingListItem item, int listSize) {
        super(item, listSize);
    }

    @Override
    protected String getPageName() {
        return REORDER_PAGE;
    }

    @Override
    protected String getChannel() {
        return REORDER_PAGE;
    }

}
