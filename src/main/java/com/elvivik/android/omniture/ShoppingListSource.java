package com.elvivik.android.omniture;

import java.util.Locale;

/**
 * Where a list item came from. Lowercasing with Locale.US gives stable page-name parts, e.g.
 * "typeahead", whatever the device locale.
 */
public enum ShoppingListSource {
    TYPEAHEAD,
    GENERIC,
    SPECIFIC;

    public String getLowercaseName() {
        return name().toLowerCase(Locale.US);
    }
}
