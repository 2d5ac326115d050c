/*
 * Chooses which item section AddListItemLoader writes; it is stored in a Bundle by ordinal.
 */
package com.elvivik.android.loaders.listregistry;

public enum AddItemType {
    GENERIC_ITEM, STANDARD_ITEM, BARCODE_ITEM
}
