/*
 * Routes popup-menu item clicks to OverflowMenuCallbacks; RecipeListFragment uses it on Honeycomb
 * and later.
 */
package com.elvivik.android.fragment.storemode;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.elvivik.android.overflow.OverflowMenuCallbacks;

class OverflowMenuItemClickListener implements
        PopupMenu.OnMenuItemClickListener {
    final RecipeListFragment fragment;

    final OverflowMenuCallbacks menuCallbacks;

    OverflowMenuItemClickListener(RecipeListFragment outer,
            OverflowMenuCallbacks callbacks) {
        fragment = outer;
        menuCallbacks = callbacks;
    }

    public boolean onMenuItemClick(MenuItem item) {
        // The callback's result is returned unchanged, and it tells PopupMenu whether the click
        // was consumed.
        return menuCallbacks.onTargetOverflowOptionsMenuItemSelected(item);
    }
}
