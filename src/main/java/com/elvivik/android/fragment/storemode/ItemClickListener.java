/*
 * Handles a tap on an ingredient row of the recipe detail screen. While any row is selected, the
 * tap is treated as a long press so it toggles selection. Otherwise it opens the product page for
 * that ingredient, provided the ingredient has a usable DPCI.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.omniture.ProductParcelFactory;
import com.elvivik.android.omniture.RecipesPageTypes;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;

class ItemClickListener implements View.OnClickListener {
	final RecipeDetailFragment fragment;

	ItemClickListener(RecipeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {

		// With a selection in progress, a tap toggles selection instead of navigating, so
		// selection mode keeps working with plain taps.
		if (fragment.mAdapter.getSelectedCount() != 0) {
			// selection active, act as if long click occurred
			fragment.mItemLongClickListener.onLongClick(v);
		} else {
			final Object o = v.getTag();
			// The row's tag holds its adapter position. Rows tagged with anything else are
			// ignored.
			if (o != null && o instanceof Integer) {
				final int tag = (Integer) o;

				if (fragment.mAdapter == null) {
					return;
				}
				if (fragment.mAdapter.isSelected(tag)) {
					return;
				}
				// For recipe id 42 this gives "WIS_recipe_42", the same page name
				// handleAddAllIngredientsToShoppingList reports.
				String pageName = "WIS_recipe_" + fragment.mRecipe.getId();

				final String dpci = fragment.mAdapter.getDpci(tag);
				// A blank DPCI, or a DPCI of "-", leaves the tap with no effect.
				if (RecipeDetailFragment.hasValidDPCI(dpci)) {
					final String dpciString = fragment.mAdapter.getDpci(tag);
					final TrackProductParcel parcel = ProductParcelFactory
							.getProductTrackingParcel(
									dpciString,
									RecipesPageTypes
											.getTrackingPageType(fragment.mRecipe
													.getCategoryTitle()),
									pageName);
					final ProductFragmentBuilder builder = new ProductFragmentBuilder(
							dpciString, ProductIdType.DPCI, parcel, true);
					fragment.mNavigation.showFragment(builder);
					// Once the product fragment is shown, the recipe's alternate header is taken
					// off the action bar.
					fragment.mActionModeManager
							.removeActionBar(fragment.mActionBar);
				}
			}
		}
	}
}
