/*
 * Opens a recipe from a hero banner's list, checks its page, taps save, then inspects the chooser
 * intent that the tap starts. It also checks that RecipeSaver turns from unsaved to saved for that
 * same Recipe object. Each await blocks until the next screen's view exists, because the clicks
 * post their work to the looper rather than finishing at once.
 */
package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.hero;
import static com.elvivik.android.deals.DealsTestSupport.recipeRow;
import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.fragment.storemode.RecipeSaver;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A recipe opened from its category's list is saved from its page: the recipe is shared with
 * the "save" wording and its link, and from then on counts as saved.
 */
public class RecipeSaveTest extends ShellTestBase {

    @Test
    public void savingARecipeSharesItsLinkAndMarksItSaved() throws Exception {
        installShareTarget();
        Application app = RuntimeEnvironment.getApplication();
        DealsTestSupport.allowLocationAndRunWisConfig(app);
        launch(null);
        DealsTestSupport.openDrawerAtStore(activity);
        await("recipe banner", () -> hero(activity, "Weeknight dinners") != null);
        hero(activity, "Weeknight dinners").performClick();
        await("the recipe list", () -> recipeRow(activity, "Sheet Pan Chicken and Vegetables") != null);

        View row = recipeRow(activity, "Sheet Pan Chicken and Vegetables");
        ListView list = (ListView) row.getParent();
        // The Recipe is read from the list's adapter at the row's position, so the saved checks
        // and the short URL compare against the very object the screen shows.
        Recipe chicken = (Recipe) list.getItemAtPosition(list.getPositionForView(row));
        // Precondition: the recipe starts unsaved, so that the final assertTrue can only pass
        // because of the save tap.
        assertFalse(RecipeSaver.isRecipeSaved(chicken));
        row.performClick();
        await("the recipe's page", () -> activity.findViewById(R.id.btn_save_recipe) != null
                && activity.findViewById(R.id.btn_save_recipe).isShown());
        assertEquals("40 minutes\n4 servings",
                ((TextView) activity.findViewById(R.id.prep_servings)).getText().toString());
        assertShownWithWord(activity.findViewById(R.id.btn_save_recipe), activity.getString(R.string.wis_recipe_save));
        // Drops intents started during launch and navigation, so that getNextStartedActivity below
        // returns the one the save tap starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_save_recipe).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // String.valueOf turns a missing title into "null", so a missing extra fails the
        // comparison instead of throwing.
        assertEquals(activity.getString(R.string.wis_recipe_save), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sheet Pan Chicken and Vegetables", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is also the assertion message, so a failure shows what was actually
        // shared.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(chicken.getShortUrl()));
        // Checked right after the tap with no wait, so marking the recipe saved has to happen
        // while the click itself is handled.
        assertTrue(RecipeSaver.isRecipeSaved(chicken));
    }
}
