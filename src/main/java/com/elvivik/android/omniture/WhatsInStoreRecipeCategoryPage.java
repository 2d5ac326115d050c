/*
 * Tracks a recipe category on the whats in store screen. Title and tracking id are read once at
 * construction, so a null category throws, and are reported in the page name and as a recipe
 * promotion.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.wis.HeroRecipeCategory;

public class WhatsInStoreRecipeCategoryPage extends WhatsInStorePage {
    private final String mTitle;
    private final String mTrackingId;

    public WhatsInStoreRecipeCategoryPage(HeroRecipeCategory category) {
        mTitle = category.getTitle();
        mTrackingId = category.getTrackingId();
    }

    @Override
    protected String getPageName() {
        return WIS_PAGE_NAME + ": " + mTitle;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar25 = mTrackingId;
        mOmniture.eVar32 = "recipe promotion";
    }
}
