package com.elvivik.android.fragment;

/**
 * This interface reports actions taken when the user adds an item
 * to a List.
 */
public interface AddToListListener {
    /** Notifies the listener that Add To List attempt is complete */
    public void onAddToListComplete();
    /** Notifies the listener that an error has occurred during Add To List attempt */
    public void onAddToListError(Exception e);
}
