/*
 * Lists the callbacks AddToListDialog makes, one for each choice. listSelected receives the id of
 * the chosen list, not its display name.
 */
package com.elvivik.android.fragment.listregistry;

public interface AddToListListener {
    void createAccountSelected();

    void createNewListSelected();

    void listSelected(String listId);

    void shoppingListSelected();

    void signInSelected();
}
