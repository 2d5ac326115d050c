package com.elvivik.android.data.wis;

import java.util.List;

/**
 * A hero category with recipe data associated with it.
 */
public interface HeroRecipeCategory extends HeroItem {
    List<Recipe> getRecipes();

    /**
     * Returns the ids as one string, unlike the single category id of HeroProductList.
     */
    String getCategoryIds();
}
