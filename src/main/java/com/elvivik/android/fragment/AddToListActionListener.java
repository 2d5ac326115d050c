package com.elvivik.android.fragment;

/**
 * This interface reports actions taken when the user adds an item
 * to a List.
 */
public interface AddToListActionListener {
    /** Reports that user took action to sign in or create an account to add item to list **/
    public void onAddToListSignInAction();
}
