package com.elvivik.android.service;

import android.content.Context;
import android.text.format.DateUtils;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages caching of categories on a periodic basis.
 * 
 */
public class TargetCategoryCachingManager extends TargetBaseCachingManager {

    private static final String TAG = LogUtils.getLogTag(TargetCategoryCachingManager.class);

    /**
     * Category tree cache object. No caching of specific categories...just the category tree is cached.
     */
    private BrowseNodeData mCategoryCache;

    /**
     * Map used for cache search.
     */
    private Map<String,BrowseNodeData> mCategoryMap;

    /**
     * @param context The application context.
     */
    public TargetCategoryCachingManager(Context context) {
        super(context);
    }

    /**
     * Provide access to the cached category tree for consumers.
     * 
     * @return Cached category tree.
     */
    public BrowseNodeData getCategoryCache() {
        return mCategoryCache;
    }

    @Override
    protected boolean forceReload() {
        // Cleared before the attempt, so after any failed reload isCacheLoaded returns false and
        // getCategoryCache returns null until a later load succeeds.
        mCategoryCache = null;
        boolean success;
        try {
            LogUtils.LOGD(TAG, "Attempting to reload category cache");
            ServiceResponse<BrowseNodeData> serviceResponse = ProductServices.getCachedCategories(mContext);
            if (serviceResponse != null && serviceResponse.hasValidData()) {
                BrowseNodeData categoryCache = serviceResponse.getValidData();
                // The lookup map is built in full in a fresh instance and only then assigned, so
                // getCategoryForId never sees a partly filled map.
                Map<String,BrowseNodeData> newCategoryMap = new HashMap<String,BrowseNodeData>();
                populateCategoryMap(newCategoryMap, categoryCache);
                mCategoryMap = newCategoryMap;
                mCategoryCache = categoryCache;
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            LogUtils.LOGW(TAG, "Problem re-loading category cache ");
            success = false;
        }

        return success;
    }

    @Override
    protected long getMaxCachingTimeAllowed() {
        // one day
        return DateUtils.DAY_IN_MILLIS;
    }

    @Override
    protected String getDebugDescription() {
        return "category cache";
    }

    /**
     * Get category from cache with matching categoryId.
     * 
     * @param categoryId Id of category desired.
     * @return Category object, or null if not found.
     */
    public BrowseNodeData getCategoryForId(String categoryId) {
        // Returns null before the first successful load as well as for unknown ids.
        return mCategoryMap == null ? null : mCategoryMap.get(categoryId);
    }

    /**
     * Add a category to map for all categories on this level and all lower levels.
     * 
     * @param currentMap Map to add categories to.
     * @param current Current category being examined.
     */
    private void populateCategoryMap(Map<String,BrowseNodeData> currentMap, BrowseNodeData current) {
        // Keys are the node id as text, so callers must pass the same decimal string. If an id
        // repeats, the node visited last in this depth-first walk wins.
        currentMap.put(String.valueOf(current.getNodeId()), current);
        for (BrowseNodeData child : current.getChildren()) {
            populateCategoryMap(currentMap, child);
        }
    }

    @Override
    protected boolean isCacheLoaded() {
        return mCategoryCache != null;
    }
}
