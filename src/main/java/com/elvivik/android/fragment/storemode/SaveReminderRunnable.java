/*
 * Runnable that is posted with a delay to show a recipe save reminder. Which constructor is used
 * decides whether it serves the list fragment or the detail fragment.
 */
package com.elvivik.android.fragment.storemode;

import com.elvivik.android.data.wis.Recipe;

class SaveReminderRunnable implements Runnable {
    final RecipeListFragment fragment;
    final Recipe recipe;
    final RecipeDetailFragment detailFragment;

    SaveReminderRunnable(RecipeListFragment frag, Recipe r) {
        fragment = frag;
        recipe = r;
        detailFragment = null;
    }

    SaveReminderRunnable(RecipeDetailFragment fragment) {
        this.fragment = null;
        recipe = null;
        detailFragment = fragment;
    }

    public void run() {
        // A non-null detailFragment selects detail mode, which delegates entirely to that
        // fragment. Otherwise the dialog for the list fragment's recipe is stored in
        // mSaveReminderDialog so that onPause can dismiss it.
        if (detailFragment != null) {
            detailFragment.showRecipeSaveReminderDialog();
            return;
        }
        fragment.mSaveReminderDialog = RecipeSaver.createSaveReminderDialog(fragment.getActivity(), recipe);
        fragment.mSaveReminderDialog.show();
    }
}
