package com.elvivik.android.fragment.shoppinglist;

import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;

import java.util.ArrayDeque;

/**
 * A structure which contains a list of items which are pending deletion. Provides functionality to commit them all in
 * a batch or roll back the most recent deletions for an undo.
 */
public class PendingDeleteQueue {

    /**
     * Whether the map is open; passed along when the deletes are committed
     */
    private boolean mMapOpen;

    /**
     * The items that are going to be deleted with pending undo actions
     */
    private final ArrayDeque<PendingDelete> mPendingDeletes = new ArrayDeque<PendingDelete>();

    public PendingDeleteQueue() {
    }

    public void setMapOpen(boolean mapOpen) {
        mMapOpen = mapOpen;
    }

    public void add(ShoppingListItem item, int previousPosition) {
        if (item != null) {
            PendingDelete pendingDelete = new PendingDelete(this);
            pendingDelete.item = item;
            pendingDelete.previousPosition = previousPosition;
            // Newest entries go at the tail, so undo takes the most recent delete.
            mPendingDeletes.addLast(pendingDelete);
        }
    }

    public int numPendingDeletes() {
        return mPendingDeletes.size();
    }

    /**
     * Deletes any pending items for real and returns how many were deleted
     */
    public int commitPendingDeletes() {
        int numCommitted;

        if (mPendingDeletes.isEmpty()) {
            // If there was nothing to commit, leave
            numCommitted = 0;
        } else {
            // pop takes entries from the head while index counts down, so the array ends up newest
            // first. For example, deletes A, B, C become [C, B, A].
            final ShoppingListItem[] itemArray = new ShoppingListItem[mPendingDeletes.size()];
            while (!mPendingDeletes.isEmpty()) {
                int index = mPendingDeletes.size() - 1;
                // The queue is empty after committing, so a later undo returns null.
                PendingDelete pendingDelete = mPendingDeletes.pop();
                itemArray[index] = pendingDelete.item;
            }
            ShoppingListHelper.bulkDelete(itemArray, mMapOpen);
            numCommitted = itemArray.length;
        }
        return numCommitted;
    }

    /**
     * Removes and returns the most recent pending delete, or null if there is none
     */
    public PendingDelete undoLastDelete() {
        // Undo takes from the tail, which holds the most recently added delete.
        return mPendingDeletes.pollLast();
    }
}
