/*
 * Shows the recipe's short title in place of the full title when the full title is ellipsized on
 * its last line, checking once on the first draw after layout.
 */
package com.elvivik.android.fragment.storemode;

import android.text.Layout;
import android.view.ViewTreeObserver;

import com.elvivik.android.util.StringUtils;

class ShortTitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final RecipeDetailFragment fragment;

	ShortTitlePreDrawListener(RecipeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		if (fragment.mViews != null) {
			// The listener removes itself on the first pass, so the check runs only once.
			fragment.mViews.title.getViewTreeObserver()
					.removeOnPreDrawListener(this);
			// check fragment.mRecipe for not null
			if (fragment.mRecipe != null
					&& StringUtils.isNotBlank(fragment.mRecipe.getShortTitle())) {
				final Layout layout = fragment.mViews.title.getLayout();

				if (layout != null) {

					final int lines = layout.getLineCount();
					if (layout != null
							&& layout.getEllipsisCount(lines - 1) > 0) {
						fragment.mViews.title.setText(fragment.mRecipe
								.getShortTitle());
						// Returning false cancels this frame, so the shorter text is laid out
						// before anything is drawn.
						return false;
					}
				}
			}
		}
		return true;
	}
}
