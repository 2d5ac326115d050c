/*
 * Tracks the quantity chooser, reporting how many items have a quantity in both prop53 and eVar53,
 * alongside the list size from the parent. Example: itemsWithQuantityCount 3 writes the string 3
 * to both slots.
 */
package com.elvivik.android.omniture;

public class ShoppingListQuantityPage extends ShoppingListPage {
    private static final String CHOOSE_QUANTITY_PAGE = "android: shopping list: choose quantity";
    private static final String CHOOSE_QUANTITY = "choose quantity";
    private final int mItemsWithQuantityCount;

    public ShoppingListQuantityPage(int itemsWithQuantityCount, int listSize) {
        super(listSize);
        mItemsWithQuantityCount = itemsWithQuantityCount;
    }

    @Override
    protected String getPageName() {
        return CHOOSE_QUANTITY_PAGE;
    }

    @Override
    protected String getChannel() {
        return SHOPPINGLIST_PAGE;
    }

    @Override
    protected void addProps() {
        super.addProps();
        // String.valueOf reports zero or negative counts as text too, for example 0.
        mOmniture.prop53 = String.valueOf(mItemsWithQuantityCount);
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar53 = String.valueOf(mItemsWithQuantityCount);
    }
}
