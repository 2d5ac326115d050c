/*
 * Callbacks for selection count changes, finished item edits, and whether editing may begin.
 */
package com.elvivik.android.adapters;

import com.elvivik.android.data.listsandregistries.LRListItemData;

public interface ItemEditListener {

    void onSelectionsChanged(int selectedCount);

    void handleEditDone(LRListItemData data, boolean modified);

    boolean isAbleToOpenEditor();
}
