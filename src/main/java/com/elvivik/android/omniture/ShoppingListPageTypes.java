package com.elvivik.android.omniture;

/**
 * Class to hold values for different types of pages within the shopping list section of app
 */
public class ShoppingListPageTypes {

    /**
     * Returns the culminated String to pass into the tracking tool.
     *
     * @param isAdd True is this shopping list action is adding to list, false is it is editing
     *                  the list
     * @return The culminated String
     */
    public static String getTrackingPageType(boolean isAdd) {
        // Only two results: "shopping list: add: specific lookup" or "shopping list: edit:
        // specific lookup".
        StringBuilder builder = new StringBuilder();
        builder.append("shopping list");
        builder.append(": ");

        if (isAdd) {
            builder.append("add");
        } else {
            builder.append("edit");
        }
        builder.append(": ");

        builder.append("specific lookup");
        return builder.toString();
    }
}
