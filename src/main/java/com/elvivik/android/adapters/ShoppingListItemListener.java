/*
 * Callbacks a shopping-list screen receives from its rows: some pass the ShoppingListItem, others
 * a row position, a move passes the item id with its start and end positions, and the long-press
 * callback is the only one returning a result.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;

public interface ShoppingListItemListener {
    public void onEditItemClicked(ShoppingListItem item);

    public void onSpecificSearchClicked(ShoppingListItem item);

    public void onPdpClicked(ShoppingListItem item);

    public void onCheckClicked(View view, int position);

    public void onAisleClicked();

    public void onQuantityUpdated(ShoppingListItem item, int quantity);

    public void onItemSelected(int position);

    public void onItemUnselected();

    public void onItemStagedForDeletion(int position);

    public void onItemUnstagedForDeletion(int position);

    public void onUndoClicked(View view, int position);

    public boolean onListItemLongPressed(int position);

    public void onListItemMoved(long id, int startPosition, int endPosition);

    public void onListSorted(long listId);

    public void onListScrolled();

}
