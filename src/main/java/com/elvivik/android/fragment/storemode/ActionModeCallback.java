/*
 * Receives the alternate header's done, select-all and add-to-list button actions.
 */
package com.elvivik.android.fragment.storemode;

public interface ActionModeCallback {

    void onActionModeDone();

    void onAddSelectedToListClicked();

    void onSelectAllClicked();
}
