/*
 * Receives the header controller's user actions: adding, overscroll, clearing, sharing and
 * department taps.
 */
package com.elvivik.android.fragment.shoppinglist;

public interface ShoppingListHeaderListener {
    void onAddItemClicked();

    void onOverscroll();

    void createClearAllDialog();

    void onClearAllClicked();

    void onShareList();

    void onDepartmentClicked();
}
