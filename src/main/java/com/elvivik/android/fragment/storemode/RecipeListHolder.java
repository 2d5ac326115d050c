/*
 * Holds a recipe screen's list view, found under the given root, and its adapter, which the
 * constructor leaves null.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.ListView;

import com.elvivik.ui.R;

/* package */class RecipeListHolder {

    public ListView     listView;
    public RecipeListAdapter adapter;

    public RecipeListHolder(View root) {
        listView = (ListView) root.findViewById(R.id.recipe_list);
    }

}
