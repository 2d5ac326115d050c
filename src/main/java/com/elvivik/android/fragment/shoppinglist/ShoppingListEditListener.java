package com.elvivik.android.fragment.shoppinglist;

import android.support.v4.app.Fragment;

/**
 * Receives edit and save events. It is set on the fragment through setListener.
 */
public interface ShoppingListEditListener {

    /**
     * Notifies the implementing class that editing mode has ended.
     * 
     * @param fragment the fragment that exited edit mode
     */
    void onEditModeExited(Fragment fragment);

    /**
     * Indicates that the user has added an item to or updated a list
     */
    void onItemAdded();
}
