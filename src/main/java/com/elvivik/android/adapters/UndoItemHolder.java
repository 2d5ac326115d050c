/*
 * Holder for the shopping-list undo row; id -8 sets it apart from the default -1, and the undo
 * text's tag points back to the holder.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.ui.R;

public class UndoItemHolder extends BaseViewHolder {
    public View undoText;

    public UndoItemHolder(View root) {
        super(root);
        id = -8;
        undoText = root.findViewById(R.id.shopping_list_undo_text);
        undoText.setTag(this);
    }
}
