/*
 * Enumerates how an item reached the shopping list; getLowercaseName feeds page names, so
 * GENERIC_TO_SPECIFIC_ITEM becomes generic_to_specific_item.
 */
package com.elvivik.android.omniture;

import java.util.Locale;

public enum ShoppingListSource {
    TYPEAHEAD,
    GENERIC,
    SPECIFIC,
    GENERIC_TO_SPECIFIC_ITEM,
    MAP_NUMBER_UPDATED,
    QUANTITY_PICKER;

    public String getLowercaseName() {
        return name().toLowerCase(Locale.US);
    }
}
