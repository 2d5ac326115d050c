package com.elvivik.android.fragment.storemode;

/**
 * An interface defining a contract to handle sort option selection.
 */
public interface SortOptionSelectedListener {
    /**
     * Called on every spinner selection, including the first one not made by the user.
     */
    void onSortOptionSelected(SortOption option);
}
