package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

/**
 * Class to hold values for different types of pages within the recipes section of app
 */
public class RecipesPageTypes {

    /**
     * The optional part goes before the fixed one. "r" gives "whats in store: r: recipes",
     * otherwise "whats in store: recipes".
     */
    public static String getTrackingPageType(String recipe) {
        StringBuilder builder = new StringBuilder();
        builder.append("whats in store");
        builder.append(": ");
        if (StringUtils.isValid(recipe)) {
            builder.append(recipe);
            builder.append(": ");
        }
        builder.append("recipes");
        return builder.toString();
    }
}
