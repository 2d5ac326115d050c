/*
 * Builds the list of hero items off the main thread from a list of HeroItem2 config entries,
 * keeping config order. Each entry is handled by its type. Recipe entries fetch recipes from
 * WisServices. Recipe category entries fetch a category and wrap it. Other entries are wrapped
 * directly when their type is one of four accepted kinds. Failures of single remote fetches are
 * swallowed so the remaining entries still load, and only a fully empty result is raised as an
 * error.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;

import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.home.HeroItem2;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WisServices;
import com.elvivik.android.util.ImageUrlUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HeroItemsLoader extends AsyncDataLoader<List<HeroItem>> {
    private static final String LOG_TAG = LogUtils.getLogTag(HeroItemsLoader.class);

    private final Context mContext;

    private final List<HeroItem2> mHeroConfig;

    public HeroItemsLoader(final Context context, final List<HeroItem2> heroConfig) {
        super(context);
        mContext = context;
        mHeroConfig = heroConfig;
    }

    @Override
    protected List<HeroItem> loadDataInBackground() throws AppException {
        // A null config gives a null result rather than an error, unlike the empty-result case
        // below.
        if (mHeroConfig == null) {
            logNullConfig();
            return null;
        }

        final List<HeroItem> heroItems = new ArrayList<HeroItem>();
        for (final HeroItem2 config : mHeroConfig) {
            switch (config.getType()) {
                case recipes:
                    loadRecipes(heroItems);
                    break;

                case recipeCategory:
                    loadRecipeCategory(config, heroItems);
                    break;

                default:
                    addHeroItem(config, heroItems);
                    break;
            }
        }

        // Reached when every entry was skipped, failed or returned nothing, and also for an empty
        // config list; the AppException signals that nothing at all was loaded instead of
        // returning an empty list.
        if (heroItems.size() == 0) {
            throw new AppException("no data");
        }

        return heroItems;
    }

    private static String replaceDpiVariable(final String imageUrl) {
        return ImageUrlUtils.getWisHeroImageUrl(imageUrl);
    }

    /**
     * Types outside the four listed cases are dropped silently, so a new config type must be
     * listed here before it can appear.
     */
    private static void addHeroItem(final HeroItem2 config, final List<HeroItem> heroItems) {
        switch (config.getType()) {
            case welcome:
            case cartwheel:
            case promotedProduct:
            case promotedProductList:
                heroItems.add(new HeroItemImpl(config));
                break;
        }
    }

    /**
     * Recipes are added one by one as separate hero items, not as a group. An AppException skips
     * only this entry and keeps the items already added.
     */
    private void loadRecipes(List<HeroItem> heroItems) {
        try {
            List<Recipe> recipes = WisServices.getRecipes(mContext);
            if (recipes != null) {
                heroItems.addAll(recipes);
            }
        } catch (AppException e) {
            // nothing - keep loading
        }
    }

    /**
     * Catches any Exception, not just AppException, so a failure here drops only this one
     * category. A null or empty category adds nothing.
     */
    private void loadRecipeCategory(HeroItem2 config, List<HeroItem> heroItems) {
        try {
            String categoryIds = config.getCategoryIds();
            List<Recipe> recipeCategory =
                    WisServices.getRecipeCategory(mContext, categoryIds);
            if (recipeCategory != null && !recipeCategory.isEmpty()) {
                String trackingId = config.getTrackingId();
                if (StringUtils.isValid(trackingId)) {
                    // cascade the trackingId from the hero item (recipeCategory) to the recipe items
                    for (Recipe recipe : recipeCategory) {
                        recipe.setTrackingId(trackingId);
                    }
                }
                // The whole category becomes a single hero item that carries its recipes and the
                // category IDs that were requested.
                heroItems.add(new HeroRecipeCategoryImpl(config, recipeCategory, categoryIds));
            }
        } catch (Exception e) {
            // nothing - keep loading
        }
    }

    private static void logNullConfig() {
    }
}
