package com.elvivik.android.providers;

/**
 * A widget provider for the shopping list with small-view settings.
 */
public class ShoppingListWidgetProvider_Small extends BaseShoppingListWidgetProvider {
    @Override
    protected int getDefaultWidgetSize() {
        // Used only when the device cannot report widget size, before API 16.
        return SIZE_SMALL;
    }
}
