/*
 * Tracks adding an item to the shopping list and records how it was added. The page name is
 * assembled from a fixed prefix, an optional product page type and the lowercase source name,
 * while the channel is constant. Example: page type weekly ad with source TYPEAHEAD gives android:
 * weekly ad: shopping list: add: typeahead.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.util.StringUtils;

public class ShoppingListAddPage extends ShoppingListPage {
    private static final String ADD_PAGE = "shopping list: add";
    private final ShoppingListSource mSource;
    private final String mPageType;
    private final boolean mHasPromotion;

    public ShoppingListAddPage(ShoppingListItem item, int listSize, ShoppingListSource source, String productPageType,
            boolean hasPromotion) {
        super(item, listSize);
        mSource = source;
        mPageType = productPageType;
        mHasPromotion = hasPromotion;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        // prop44 is set inside the eVar hook, and only for a SPECIFIC source that has a promotion.
        if (mSource == ShoppingListSource.SPECIFIC && mHasPromotion) {
            mOmniture.prop44 = "yes";
        }
    }

    @Override
    protected String getPageName() {
        final StringBuilder pageNameBuilder = new StringBuilder();
        pageNameBuilder.append("android").append(": ");
        if (StringUtils.isValid(mPageType)) {
            pageNameBuilder.append(mPageType).append(": ");
        }
        // mSource must be non-null, or getLowercaseName throws NullPointerException.
        pageNameBuilder.append(ADD_PAGE)
        .append(": ").append(mSource.getLowercaseName());
        return pageNameBuilder.toString();
    }

    @Override
    protected String getChannel() {
        return ADD_PAGE;
    }
}
