/*
 * Lets a parent fragment supply the AddToListListener that AddToListDialog fetches once in
 * onCreate.
 */
package com.elvivik.android.fragment.listregistry;

public interface ListSelectListenerProvider {
    AddToListListener getOnListSelectListener();
}
