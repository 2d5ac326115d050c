/*
 * Handles both buttons of the save-reminder dialog after dismissing it: "not now" only marks the
 * recipe as saved, so isRecipeSaved reports true afterwards, while the share button runs the full
 * save flow through RecipeSaver.
 */
package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.content.DialogInterface;

import com.elvivik.android.data.wis.Recipe;

/**
 * Click listener used by the recipe save reminder dialog
 */
final class SaveReminderListener implements DialogInterface.OnClickListener {

    final Recipe recipe;
    final Activity activity;

    SaveReminderListener(final Recipe recipe,
                         final Activity activity) {
        this.recipe = recipe;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                RecipeSaver.setRecipeSaved(recipe);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // A null activity skips sharing, and the recipe then stays unmarked.
                if (activity != null) {
                    RecipeSaver.saveRecipe(activity, recipe);
                }
                break;
        }
    }

}
