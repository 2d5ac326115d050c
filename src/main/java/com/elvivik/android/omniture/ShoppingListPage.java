/*
 * Base for shopping list tracking pages; it holds an optional item copy and a list size and fills
 * eVars and products from them. Subclasses supply page name and channel, and every subclass
 * addEvars override shown calls super first, so values those overrides assign replace the ones set
 * here.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.util.StringUtils;

public abstract class ShoppingListPage extends BaseTrackEvent implements PageConstants {
    private static final String MAP_VIEW_PAGE = "android: shopping list: map view";
    public static final String SHOPPINGLIST_PAGE = "android: shopping list";
    /**
     * Sentinel for no list size, which makes addEvars skip eVar65; a real size of -1 cannot be
     * told apart from it.
     */
    private static final int NO_LIST = -1;
    protected final int mListSize;
    protected final ShoppingListItem mItem;

    public ShoppingListPage() {
        this(null, NO_LIST);
    }

    public ShoppingListPage(int listSize) {
        this(null, listSize);
    }

    public ShoppingListPage(ShoppingListItem item, int listSize) {
        // A copy is made through ShoppingListItem's copy constructor instead of keeping the
        // caller's reference.
        mItem = item != null ? new ShoppingListItem(item) : null;
        mListSize = listSize;
    }

    protected int getListSize() {
        return mListSize;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        if (mListSize != NO_LIST) {
            mOmniture.eVar65 = String.valueOf(mListSize);
        }
        // Only null is checked here, so a null title leaves eVar66 alone and any non-null title is
        // sent.
        final String genericTitle = mItem != null ? mItem.getGenericTitle() : null;
        if (genericTitle != null) {
            mOmniture.eVar66 = genericTitle;
        }
        final String campaignId = mItem != null ? mItem.getCampaignId() : null;
        if (StringUtils.isValid(campaignId)) {
            mOmniture.eVar25 = campaignId;
            // The match is case-sensitive: WIS_recipe_42 is a recipe promotion, and so is any id
            // containing recipe, while an id such as spring_sale is an internal promotion.
            if (campaignId != null && (campaignId.startsWith("WIS_recipe_") || campaignId.contains("recipe"))) {
                mOmniture.eVar32 = "recipe promotion";
            } else {
                mOmniture.eVar32 = "internal promotion";
            }
        }
        final String cartwheelOfferId = mItem != null ? mItem.getCartwheelOfferUuid() : null;
        if (StringUtils.isValid(cartwheelOfferId)) {
            mOmniture.eVar68 = cartwheelOfferId;
        }
    }

    @Override
    protected void addValues() {
        super.addValues();

        if (mItem != null) {
            // Tcin takes precedence and Dpci is used only when Tcin is not valid; with neither,
            // products is left untouched.
            if (StringUtils.isValid(mItem.getTcin())) {
                mOmniture.products = mItem.getTcin();
            } else if (StringUtils.isValid(mItem.getDpci())) {
                mOmniture.products = mItem.getDpci();
            }
        }
    }

}
