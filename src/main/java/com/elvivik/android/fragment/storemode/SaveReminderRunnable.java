package com.elvivik.android.fragment.storemode;

import com.elvivik.android.data.wis.Recipe;

class SaveReminderRunnable implements Runnable {
    final RecipeListFragment fragment;
    final Recipe recipe;

    SaveReminderRunnable(RecipeListFragment frag, Recipe r) {
        fragment = frag;
        recipe = r;
    }

    public void run() {
        // Kept on the fragment so that onPause can dismiss it.
        fragment.mSaveReminderDialog = RecipeSaver.createSaveReminderDialog(fragment.getActivity(), recipe);
        fragment.mSaveReminderDialog.show();
    }
}
