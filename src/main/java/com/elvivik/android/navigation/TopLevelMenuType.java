/*
 * Identifies each top-level menu section; category navigations and tracking are chosen by these
 * values.
 */
package com.elvivik.android.navigation;

public enum TopLevelMenuType {
    SHOPPING_LIST,
    FEATURED,
    PRODUCT,
    WEEKLYAD,
    BLACK_FRIDAY_AD,
    DEALS,
    STORES,
    LISTS,
    REGISTRIES,
    GIFTCARDS,
    PHARMACY,
    MYTARGET,
    HELP,
    SETTINGS,
}
