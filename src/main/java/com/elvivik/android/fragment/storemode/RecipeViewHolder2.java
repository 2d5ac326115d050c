/*
 * Looks up the views of the recipe detail layout once, so the fragment and its listeners reach
 * them through fields instead of repeated findViewById calls.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.ui.R;

class RecipeViewHolder2 {
	public TextView title;
	public TextView prepServings;
	public ImageView image;
	public LinearLayout directionsContainer;
	/**
	 * Holds a divider and an ingredient row in turn. The fragment maps positions to children on
	 * that basis.
	 */
	public LinearLayout ingredientsContainer;
	public LinearLayout tipContainer;
	public Button saveRecipe;
	public ProgressBar progressBar;

	/**
	 * The cast types must match the layout's widgets, or construction fails with a
	 * ClassCastException.
	 */
	public RecipeViewHolder2(final View v) {
		title = (TextView) v.findViewById(R.id.recipe_title);
		prepServings = (TextView) v.findViewById(R.id.prep_servings);
		image = (ImageView) v.findViewById(R.id.recipe_image);
		directionsContainer = (LinearLayout) v
				.findViewById(R.id.directions_container);
		ingredientsContainer = (LinearLayout) v
				.findViewById(R.id.ingredients_container);
		tipContainer = (LinearLayout) v.findViewById(R.id.tip_container);
		saveRecipe = (Button) v.findViewById(R.id.btn_save_recipe);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
	}
}
