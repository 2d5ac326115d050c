package com.elvivik.android.navigation;

import android.view.View;

import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;

/**
 * An Interface describing the capabilities of an Activity that can host an ActionBar;
 */
public interface ActionBarHost {

    /**
     * Adds an additional item to the overflow menu.
     * 
     * @param menuItemData the overflow menu item to add
     */
    void addActionBarOverflow(OverflowMenuCallbacks menuItemData);

    /**
     * Same as the single-argument overload, but the caller also supplies a sort order for the new
     * overflow item.
     */
    void addActionBarOverflow(OverflowMenuCallbacks menuItemData, int sortOrder);

    void removeActionBarOverflow();

    void clickOverflow();

    /**
     * Adds a view to the ActionBar.
     * 
     * @param view the view to add
     */
    void addToActionBar(View view);

    /**
     * Adds a view to the ActionBar.
     * 
     * @param view the view to add
     * @param isRight whether the view goes on the right side
     */
    void addToActionBar(View view, boolean isRight);

    void removeFromActionBar(View view);

    void removeAllActionBarItems();

    void setCartButtonVisibility(int visibility);

    void setNavButtonVisibility(int visibility);

    void setOverflowVisibility(int visibility);
    
    void dismissActionBarOverflow();

    void setGlobalSearchVisibility(int visibility, boolean force);
    
    void hideActionBar(boolean isRoot);
    
    /**
     * Read counterparts of the cart and overflow visibility setters, using the same int visibility
     * values.
     */
    int getCartButtonVisibility();
    
    int getOverflowButtonVisibility();
    
    /**
     * Called with the overflow dialog once it has been created.
     */
    void onActionBarOverflowCreated(OverflowDialog menu);
    
    void hideSpacers(boolean hide);
}
