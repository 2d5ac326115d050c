/*
 * Base row holder keeping the row's root view plus a position and an id, both -1 until set.
 */
package com.elvivik.android.adapters;

import android.view.View;

public class BaseViewHolder {
    public View root;
    public int position = -1;
    public long id = -1;

    public BaseViewHolder(View root) {
        this.root = root;
    }
}
