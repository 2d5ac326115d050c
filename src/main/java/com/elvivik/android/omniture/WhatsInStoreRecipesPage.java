/*
 * Tracks a recipe list view: the page name includes the recipe's category title when it is valid,
 * and eVar25 gets WIS_recipe_ plus the recipe id when that id is valid. Example: category soups
 * with id 7 give android: whats in store: soups: recipes and WIS_recipe_7. eVar32 is set to recipe
 * promotion in every case.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.util.StringUtils;

public class WhatsInStoreRecipesPage extends WhatsInStorePage {
    private static final String RECIPES_PAGE = WIS_PAGE_NAME + ": recipes";
    private final String mRecipeId;
    private final String mRecipeCategoryTitle;

    public WhatsInStoreRecipesPage(Recipe recipe) {
        mRecipeId = recipe.getId();
        mRecipeCategoryTitle = recipe.getCategoryTitle();
    }

    @Override
    protected String getPageName() {
        return StringUtils.isValid(mRecipeCategoryTitle)
                ? WIS_PAGE_NAME + ": " + mRecipeCategoryTitle + ": recipes" : RECIPES_PAGE;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        if (StringUtils.isValid(mRecipeId)) {
            mOmniture.eVar25 = "WIS_recipe_" + mRecipeId;
        }
        mOmniture.eVar32 = "recipe promotion";
    }
}
