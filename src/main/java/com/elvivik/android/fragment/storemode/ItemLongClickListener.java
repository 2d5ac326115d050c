/*
 * Toggles the selection of the ingredient row whose view was long-pressed, redraws that row, and
 * starts or ends the recipe fragment's contextual header depending on how many rows remain
 * selected.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final RecipeDetailFragment fragment;

	ItemLongClickListener(RecipeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(final View v) {

		final Object o = v.getTag();
		if (o != null && o instanceof Integer) {
			final int tag = (Integer) o;
			if (fragment.mAdapter != null) {
				// This holds the new state: the inverse of the current one.
				final boolean isSelected = !fragment.mAdapter.isSelected(tag);
				fragment.mAdapter.setSelected(tag, isSelected);
				// Rebinding the existing row view through the adapter redraws it in its new state
				// without rebuilding the container.
				fragment.mAdapter.getView(tag, v, fragment.mViews.ingredientsContainer);
				final int selectedItems = fragment.mAdapter.getSelectedCount();
				if (selectedItems > 0) {
					fragment.mActionModeManager.setSelectedItemCount(selectedItems,
							fragment.mAdapter.isAllSelected());
					fragment.startActionMode();
				} else { // =0
					// The last row was deselected, so the header closes without animation and the
					// overflow menu is restored.
					fragment.finishActionMode(false);
					if (fragment.mRecipe != null) {
						fragment.mActionBar
								.addActionBarOverflow(fragment.mOverflowMenuProvider);
					}
				}
				// The event is consumed only when the tag was a position and an adapter exists.
				return true;
			}
		}
		return false;
	}
}
