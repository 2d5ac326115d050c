package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.omniture.RecipeActionPage;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.ui.R;

/**
 * A utility providing helper methods for recipe share/save.
 * Maintains a list of all saved recipes using an internal SharedPreference.
 */
public final class RecipeSaver {

    /**
     * Name of the private preferences file. Each saved recipe is stored in it as a boolean under
     * its short URL.
     */
    private static final String SAVED_RECIPE_SHARED_PREFS_KEY = "savedRecipes";

    /**
     * The delay in milliseconds before presenting a save recipe reminder dialog.
     */
    public static final long SAVE_REMINDER_DELAY_MS = 2000;

    // no instances
    private RecipeSaver() {}

    /**
     * Shares a recipe using the "save" action text.
     *
     * @param context Context required for creating the share Intent.
     * @param recipe  The recipe to share.
     */
    public static void saveRecipe(final Context context, final Recipe recipe) {
        shareRecipe(context, recipe, R.string.wis_recipe_save, "save");
    }

    /**
     * Shares a recipe using the "share" action text.
     *
     * @param context Context required for creating the share Intent.
     * @param recipe  The recipe to share.
     */
    public static void shareRecipe(final Context context, final Recipe recipe) {
        shareRecipe(context, recipe, R.string.wis_recipe_share, "share");
    }

    /**
     * @param context     Context required for creating share Intent.
     * @param recipe      The recipe to share.
     * @param actionResId String resource passed to the share helper (R.string.wis_recipe_save or R.string.wis_recipe_share).
     * @param actionName  The event we'll be tracking in Omniture. usually "share" or "save".
     */
    public static void shareRecipe(final Context context, final Recipe recipe,
                                   final int actionResId, final String actionName) {
        // The recipe must be non-null here, unlike isRecipeSaved and setRecipeSaved, which accept
        // null.
        final String title = recipe.getTitle();
        final String text = context.getString(R.string.wis_recipe_check_out_at_target_format,
                                              recipe.getShortUrl());
        final String action = context.getString(actionResId);

        // Tracking runs before the share helper, so the event is recorded even if sharing throws.
        // In that case the recipe is not marked saved.
        trackSaveOrShareRecipe(recipe, actionName);

        IntentHelper.shareText(context, title, text, action);
        // Both "save" and "share" mark the recipe saved once the share helper returns, whether or
        // not the user finishes sharing.
        setRecipeSaved(recipe);
    }

    private static void trackSaveOrShareRecipe(final Recipe recipe, final String actionName) {
        new RecipeActionPage(recipe, actionName).trackEvent();
    }

    /**
     * Checks if the given recipe has been saved previously.
     *
     * @param recipe The recipe in question.
     * @return true if the recipe has been saved, false otherwise.
     */
    public static boolean isRecipeSaved(final Recipe recipe) {
        // A null recipe, or one whose short URL was never stored, reads as not saved.
        return (recipe != null)
               && getRecipeSharedPrefs().getBoolean(recipe.getShortUrl(), false);
    }

    private static SharedPreferences getRecipeSharedPrefs() {
        return TargetApplication.getInstance()
                                .getSharedPreferences(RecipeSaver.SAVED_RECIPE_SHARED_PREFS_KEY,
                                                      Activity.MODE_PRIVATE);
    }

    /**
     * Marks a recipe as saved in shared preferences.
     *
     * @param recipe The recipe to save.
     */
    public static void setRecipeSaved(final Recipe recipe) {
        if (recipe != null) {
            // commit() writes synchronously, so this blocks the calling thread until the write is
            // done.
            getRecipeSharedPrefs().edit().putBoolean(recipe.getShortUrl(), true).commit();
        }
    }

    /**
     * Creates a dialog that reminds the user to save the current recipe.
     *
     * @param activity The Activity used to build the dialog and to share the recipe.
     * @param recipe   The recipe that's being saved.
     * @return The dialog.
     */
    public static Dialog createSaveReminderDialog(final Activity activity,
                                                  final Recipe recipe) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.wis_recipe_save_recipe_reminder_title);
        builder.setMessage(R.string.wis_recipe_save_recipe_reminder_subtitle);

        // One listener serves both buttons and tells them apart by the button id passed to
        // onClick.
        final SaveReminderListener listener = new SaveReminderListener(recipe, activity);
        builder.setNegativeButton(R.string.wis_recipe_save_recipe_reminder_btn_not_now, listener);
        builder.setPositiveButton(R.string.wis_recipe_save_recipe_reminder_btn_share, listener);

        return builder.create();
    }
}
