/*
 * Tracks viewing of the shopping list, which may be reached from the whats in store screen. When
 * it is, the page name is built on WhatsInStorePage.WIS_PAGE_NAME, and eVar25 and eVar32 are
 * overwritten after the parent's eVars.
 */
package com.elvivik.android.omniture;

public class ShoppingListViewPage extends ShoppingListPage {
    private static final String VIEW_PAGE = "android: shopping list: view";

    private final boolean mIsFromWis;
    public ShoppingListViewPage(int listSize, boolean isFromWis) {
        super(listSize);
        mIsFromWis = isFromWis;
    }

    @Override
    protected String getPageName() {
        // Example: with the flag set, the name is android: whats in store: shopping list: view;
        // the channel stays VIEW_PAGE either way.
        return mIsFromWis ? WhatsInStorePage.WIS_PAGE_NAME + ": "
                + "shopping list" + ": " + "view" : VIEW_PAGE;
    }

    @Override
    protected String getChannel() {
        return VIEW_PAGE;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        if (mIsFromWis) {
            mOmniture.eVar25 = "shopping list";
            mOmniture.eVar32 = "internal promotion";
        }
    }
    
}
