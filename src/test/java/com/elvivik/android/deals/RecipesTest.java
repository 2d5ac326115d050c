package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.data.wis.HeroRecipeCategory;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.handler.home.HomeContent;
import com.elvivik.android.handler.home.HeroType;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.wis.HeroItemsLoader;
import com.elvivik.android.omniture.WhatsInStoreSimplePageTypes;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.service.WisServices;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Recipes (job J49): the store-mode hero banners bring the recipe category of the in-store config;
 * adding a recipe puts its ingredients on the shopping list, the ones with a store product as
 * specific items.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static HeroRecipeCategory loadRecipeCategory(Context context) throws Exception {
        HomeContent config = WisServices.getWisConfig(context);
        LoaderResult<List<HeroItem>> result =
                new HeroItemsLoader(context, HomeContent.getActiveWisItems(config.getHeroItems())).loadInBackground();
        for (HeroItem item : result.getData()) {
            if (item.getType() == HeroType.recipeCategory) {
                return (HeroRecipeCategory) item;
            }
        }
        throw new AssertionError("no recipe category hero in " + result.getData());
    }

    @Test
    public void addingARecipePutsItsIngredientsOnTheShoppingList() throws Exception {
        Context context = TargetApplication.getInstance();
        HeroRecipeCategory dinner = loadRecipeCategory(context);
        assertEquals("Weeknight dinners", dinner.getTitle());
        Recipe salsa = dinner.getRecipes().get(1);
        assertEquals("Chips and Salsa Night", salsa.getTitle());
        // the category hero's tracking id is handed on to its recipes
        assertEquals("hero_dinner", salsa.getTrackingId());

        // what the recipe list's "add to list" does
        ShoppingListHelper.addRecipeIngredients(salsa.getIngredients(),
                WhatsInStoreSimplePageTypes.getTrackingPageType(dinner.getTitle()), "WIS_recipe_" + salsa.getId());

        final List<String> rows = new ArrayList<String>();
        idleUntil("shopping list rows", () -> {
            rows.clear();
            try (Cursor cursor = context.getContentResolver().query(ShoppingListProvider.CONTENT_URI_ITEMS,
                    null, "campaign_id = ?", new String[] {"WIS_recipe_" + salsa.getId()}, null)) {
                // the provider answers with its own projection
                while (cursor != null && cursor.moveToNext()) {
                    rows.add(cursor.getString(cursor.getColumnIndexOrThrow("title")) + "|"
                            + cursor.getString(cursor.getColumnIndexOrThrow("tcin")) + "|"
                            + cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")));
                }
            }
            return rows.size() == 3;
        });
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "Sea Salt Potato Chips 8oz|13000877|WIS_recipe_r202",
                "4 ripe tomatoes|null|WIS_recipe_r202",
                "1 lime|null|WIS_recipe_r202")));
    }
}
