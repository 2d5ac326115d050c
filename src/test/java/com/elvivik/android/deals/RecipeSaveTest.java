package com.elvivik.android.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.data.wis.HeroRecipeCategory;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.fragment.storemode.RecipeDetailFragment;
import com.elvivik.android.fragment.storemode.RecipeListFragment;
import com.elvivik.android.fragment.storemode.RecipeSaver;
import com.elvivik.android.handler.home.HomeContent;
import com.elvivik.android.handler.home.HeroType;
import com.elvivik.android.loaders.wis.HeroItemsLoader;
import com.elvivik.android.service.WisServices;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/**
 * J49: a recipe opened from its category's list is saved from its page: the recipe is shared with
 * the "save" wording and its link, and from then on counts as saved.
 */
public class RecipeSaveTest extends ShellTestBase {

    @Test
    public void savingARecipeSharesItsLinkAndMarksItSaved() throws Exception {
        ComponentName notes = installShareTarget();

        HeroRecipeCategory dinner = recipeCategory();
        Recipe salsa = dinner.getRecipes().get(1);
        assertFalse(RecipeSaver.isRecipeSaved(salsa));
        launch(null);
        activity.showFragment(RecipeListFragment.newInstance(dinner));
        await("the recipe list", () -> DealsTestSupport.recipeRow(activity, "Chips and Salsa Night") != null);

        DealsTestSupport.recipeRow(activity, "Chips and Salsa Night").performClick();
        await("the recipe's page", () -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_host)
                instanceof RecipeDetailFragment && activity.findViewById(R.id.btn_save_recipe) != null);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_save_recipe).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.wis_recipe_save), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Chips and Salsa Night", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(salsa.getShortUrl()));
        assertTrue(RecipeSaver.isRecipeSaved(salsa));
    }

    /** The in-store config's recipe category, as the hero banner loads it. */
    private static HeroRecipeCategory recipeCategory() throws Exception {
        HomeContent config = WisServices.getWisConfig(TargetApplication.getInstance());
        for (HeroItem item : new HeroItemsLoader(TargetApplication.getInstance(),
                HomeContent.getActiveWisItems(config.getHeroItems())).loadInBackground().getData()) {
            if (item.getType() == HeroType.recipeCategory) {
                return (HeroRecipeCategory) item;
            }
        }
        throw new AssertionError("no recipe category");
    }
}
