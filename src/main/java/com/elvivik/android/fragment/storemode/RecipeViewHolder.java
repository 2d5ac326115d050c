/*
 * Caches one recipe row's subviews and the recipe currently bound to it. RecipeListAdapter rebinds
 * recipe on every getView, and both row listeners read it through the row's tag.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.data.wis.Recipe;
import com.elvivik.ui.R;

final class RecipeViewHolder {

    final RecipeListAdapter adapter;

    public RecipeViewHolder(RecipeListAdapter outer, View rootView) {
        adapter = outer;
        image = (ImageView) rootView.findViewById(R.id.recipe_image);
        // Kept as a plain View because the adapter only sets its visibility and passes it to the
        // image load task.
        progress = rootView.findViewById(R.id.recipe_image_progress);
        title = (TextView) rootView.findViewById(R.id.recipe_title);
        time = (TextView) rootView.findViewById(R.id.recipe_time);
        optionsButton = (ImageButton) rootView.findViewById(R.id.recipe_options);
    }

    public Recipe recipe;
    public ImageView image;
    public View progress;
    public TextView title;
    public TextView time;
    public ImageButton optionsButton;
}
