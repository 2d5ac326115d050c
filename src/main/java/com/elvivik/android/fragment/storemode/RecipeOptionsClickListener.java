/*
 * Click listener for a recipe row's options button. It walks two levels up from the button to the
 * view expected to carry the RecipeViewHolder tag and opens the overflow for that holder's recipe.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.view.ViewParent;

class RecipeOptionsClickListener implements View.OnClickListener {
    final RecipeListAdapter adapter;

    RecipeOptionsClickListener(RecipeListAdapter outer) {
        adapter = outer;
    }

    public void onClick(View v) {
        ViewParent parent = v.getParent();
        ViewParent grandParent = (parent != null) ? parent.getParent() : null;
        // If the row layout nests the button at a different depth, the tag found here is not a
        // holder and the click is ignored.
        if (grandParent != null && grandParent instanceof View) {
            Object tag = ((View) grandParent).getTag();
            if (tag != null && tag instanceof RecipeViewHolder) {
                RecipeViewHolder holder = (RecipeViewHolder) tag;
                adapter.fragment.onRecipeOverflowClicked(v, holder.recipe);
            }
        }
    }
}
