/*
 * Tracks editing a shopping list item; the page name appends the lowercase source, and a SPECIFIC
 * source with a promotion sets prop44.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;

public class ShoppingListEditPage extends ShoppingListPage {
    private static final String EDIT_PAGE = "android: shopping list: edit";

    private final ShoppingListSource mSource;
    private final boolean mHasPromotion;

    public ShoppingListEditPage(ShoppingListItem item, int listSize, ShoppingListSource source, boolean hasPromotion) {
        super(item, listSize);
        mSource = source;
        mHasPromotion = hasPromotion;
    }

    @Override
    protected String getPageName() {
        // Example: source GENERIC gives android: shopping list: edit: generic; a null source
        // throws.
        return EDIT_PAGE + ": " + mSource.getLowercaseName();
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        // Same prop44 rule as ShoppingListAddPage, applied after the parent's eVars.
        if (mSource == ShoppingListSource.SPECIFIC && mHasPromotion) {
            mOmniture.prop44 = "yes";
        }
    }

    @Override
    protected String getChannel() {
        return EDIT_PAGE;
    }
}
