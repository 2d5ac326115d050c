/*
 * Supplies the recipe screen's overflow options, share and add-all-ingredients, in two forms: a
 * menu inflated from resources and matched by item id, and a dialog list of labels matched by
 * text. Both forms run the same RecipeSaver and fragment actions. When the overflow dialog is
 * created, it is handed to the fragment so the fragment can dismiss it and clear it later.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.ui.R;

class RecipeOverflowMenu implements OverflowMenuCallbacks {
	final RecipeDetailFragment fragment;

	RecipeOverflowMenu(RecipeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTargetOverflowOptionsMenuItemSelected(
			final MenuItem pMenuItem) {

		if (R.id.menu_share == pMenuItem.getItemId()) {
			RecipeSaver.shareRecipe(fragment.getActivity(), fragment.mRecipe);
			return true;
		} else if (R.id.menu_add_to_shopping_list == pMenuItem.getItemId()) {
			fragment.handleAddAllIngredientsToShoppingList();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTargetOverflowOptionsDialogItemSelected(
			final int pPosition, final CharSequence pCharSequence) {
		final Context context = TargetApplication.getInstance();

		// Dialog choices are matched by comparing the label text with the strings that built the
		// list, so the position is ignored.
		if (context.getString(R.string.wis_recipe_share).equals(pCharSequence)) {
			RecipeSaver.shareRecipe(fragment.getActivity(), fragment.mRecipe);
			return true;
		} else if (context.getString(R.string.wis_recipe_add_all_to_sl).equals(
				pCharSequence)) {
			fragment.handleAddAllIngredientsToShoppingList();
			return true;
		}
		return false;
	}

	@Override
	public void onCreateTargetOverflowOptionsMenu(final Menu pMenu,
			final MenuInflater pMenuInflater) {
		final MenuInflater inflater = pMenuInflater;
		inflater.inflate(R.menu.recipe_detail_overflow, pMenu);

	}

	@Override
	public CharSequence[] onCreateTargetOverflowOptionsDialog() {
		final Context context = TargetApplication.getInstance();
		// These labels must match the strings compared in
		// onTargetOverflowOptionsDialogItemSelected, or a choice does nothing.
		return new CharSequence[] {
				context.getString(R.string.wis_recipe_share),
				context.getString(R.string.wis_recipe_add_all_to_sl) };
	}

	@Override
	public void onOverflowCreated(final OverflowDialog pOverflowDialog) {
		// Stored so the fragment can dismiss the dialog in onPause. The fragment is the dismiss
		// listener and clears this reference.
		fragment.mOverflow = pOverflowDialog;
		fragment.mOverflow.setOnOverflowDialogDismissListener(fragment);
	}

}
