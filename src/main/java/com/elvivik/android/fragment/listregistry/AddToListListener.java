package com.elvivik.android.fragment.listregistry;

public interface AddToListListener {
    void createAccountSelected();

    void createNewListSelected();

    void listSelected(String str);

    void shoppingListSelected();

    void signInSelected();
}
