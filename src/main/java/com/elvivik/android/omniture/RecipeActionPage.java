/*
 * Adds an action to the recipe page name inherited from WhatsInStoreRecipesPage. With a valid
 * action "save", the name becomes the parent's name plus ": save". Otherwise the parent's name is
 * used unchanged.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.util.StringUtils;

public class RecipeActionPage extends WhatsInStoreRecipesPage {

    private String mActionName;

    public RecipeActionPage(Recipe recipe, String actionName) {
        super(recipe);
        mActionName = actionName;
    }

    @Override
    protected String getPageName() {
        String pageName = super.getPageName();
        if (StringUtils.isValid(mActionName)) {
            pageName = pageName + ": " + mActionName;
        }
        return pageName;
    }

}
