/*
 * Holds one dialog row: its type and its display text, which is a resource string or a list or
 * registry id.
 */
package com.elvivik.android.adapters;

public class AddToListItem {
    private AddToListItemType mType;
    private String mTitle;

    public AddToListItem(final AddToListItemType type, final String title) {
        mType = type;
        mTitle = title;
    }

    public AddToListItemType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }
}
