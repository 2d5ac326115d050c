package com.elvivik.android.fragment.shoppinglist;

/**
 * Represents an item which is about to be deleted
 */
public class PendingDelete {

    /**
     * The queue that created this entry. It is set once through the package-private constructor.
     */
    final PendingDeleteQueue queue;

    /**
     * The item that is about to be deleted
     */
    public ShoppingListItem item;

    /**
     * The position the item occupied in the list before deletion
     */
    public int previousPosition;

    PendingDelete(PendingDeleteQueue queue) {
        this.queue = queue;
    }
}
