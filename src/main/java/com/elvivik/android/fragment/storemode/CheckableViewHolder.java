/*
 * Base holder for a checkable row: root view, check switcher and adapter position.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

import com.elvivik.android.view.CheckableSwitcher;

public abstract class CheckableViewHolder  {
    public View root;
    public CheckableSwitcher switcher;
    public int position;

    protected CheckableViewHolder() {
    }
}
