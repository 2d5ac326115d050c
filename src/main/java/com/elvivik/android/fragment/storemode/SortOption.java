package com.elvivik.android.fragment.storemode;

/**
 * Implemented by enums to be used in the sort dropdown.
 */
public interface SortOption {

    /**
     * @return The string resource ID to be used in the dropdown menu.
     */
    int getNameResId();
}
