/*
 * The kinds of dialog row, whose ordinals serve as adapter view types.
 */
package com.elvivik.android.adapters;

public enum AddToListItemType {
    HEADER,
    ADD_NEW_LIST,
    LIST_ITEM, SHOPPING_LIST,
}
