/*
 * Saves the fragment's current recipe through RecipeSaver when the save button is tapped.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

class SaveRecipeClickListener implements View.OnClickListener {
	final RecipeDetailFragment fragment;

	SaveRecipeClickListener(RecipeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		RecipeSaver.saveRecipe(fragment.getActivity(), fragment.mRecipe);
	}
}
