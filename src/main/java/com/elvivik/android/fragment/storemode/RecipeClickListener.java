/*
 * Click listener set on every recipe row; it reads the RecipeViewHolder tag from the row and opens
 * the holder's current recipe through the fragment.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

import com.elvivik.android.data.wis.Recipe;

class RecipeClickListener implements View.OnClickListener {
    final RecipeListAdapter adapter;
    RecipeClickListener(RecipeListAdapter outer) {
        adapter = outer;
    }

    public void onClick(View v) {
        Recipe recipe = ((RecipeViewHolder) v.getTag()).recipe;
        adapter.fragment.onRecipeClicked(recipe);
    }
}
