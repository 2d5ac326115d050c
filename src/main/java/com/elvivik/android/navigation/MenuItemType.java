package com.elvivik.android.navigation;

/**
 * Each MenuItem instance has an associated type.
 */
public enum MenuItemType {
    /**
     * BREADCRUMB makes updateBreadCrumbs trim instead of append. TOP_LEVEL selects the "show menu"
     * announcement.
     */
    TOP_LEVEL, BREADCRUMB, CATEGORY_ITEM;
}
