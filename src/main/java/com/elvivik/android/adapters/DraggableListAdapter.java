package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Extension of {@link ListAdapter} that supports list item dragging.
 */
public interface DraggableListAdapter extends ListAdapter {
    /** Callback indicating that the drag has finished. */
    void dragFinished();

    /**
     * Callback indicating that the item at the specified {@code position} should
     * be moved to its current drag location until otherwise indicated.
     *
     * @param position The position of the item that should be moved to its
     *            current drag location.
     * @return The new item position to indicate that the item has been moved to
     *         this position.
     */
    int moveItem(int position, int newPostion);

    /**
     * Returns the {@link View} in the list located at {@code position}.
     *
     * @param position The position of view that is desired.
     * @return The view at the position of {@code position}.
     */
    View getDragView(int position);
}
