/*
 * Starts background lookups of which shopping list item ids are on promotion at the most relevant
 * store, delivering each result to a PromotionsCallback. loadPromotionData resolves the store from
 * the callback's context and passes its number to lookupPromotions, which splits the id list into
 * batches and starts one loader per batch through the callback's LoaderManager.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.loaders.PromotionsLoaderCallbacks;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;

import java.util.ArrayList;

/**
 * A simple helper for fetching promotions. To use this class, see {@link PromotionsCallback}
 */
final public class PromotionLoader {

    private static final String LOG_TAG = LogUtils.getLogTag(PromotionLoader.class);

    /**
     * Starts loading the promotions for the given item ids at the most relevant store. Results are delivered to the
     * callback.
     */
    public static void loadPromotionData(ArrayList<String> idList, PromotionsCallback callback) {
        Context context = callback.getContext();

        // Nothing is loaded, and the callback is never called, when the context is gone or no
        // relevant store is known.
        if (context != null && StoreManager.hasRelevantStore(context)) {
            BaseTargetLocation relevantStore = StoreManager.getMostRelevantStore(context);
    
            if (relevantStore != null) {
                String storeNumber = relevantStore.getStoreNumber();
                lookupPromotions(storeNumber, idList, callback);
            }
        }
    }

    private static void lookupPromotions(String storeId, ArrayList<String> idList, PromotionsCallback callback) {
        // The loop's upper bound. Example: 32 ids give offsets 0, 15 and 30, so three loaders are
        // started.
        int itemsLeftToQuery = idList.size();

        Context context = callback.getContext();
        LoaderManager loaderManager = callback.getLoaderManager();

        if (context != null && loaderManager != null) {
            final int limit = 15;
            int loaderId = 40000;

            // One loader per batch of items
            for (int offset = 0; offset < itemsLeftToQuery; offset += limit) {
                Bundle args = new Bundle();
                // Every batch gets the full id list. Its offset and limit tell the loader which
                // slice to query.
                args.putStringArrayList("itemIds", idList);
                args.putString("storeNumber", storeId);
                args.putInt("offset", offset);
                args.putInt("limit", limit);

                // Loader ids are the base plus the batch offset. Offsets differ by 15, so ids
                // within one call are distinct: 40000, 40015, 40030 for 32 ids.
                PromotionsLoaderCallbacks.startLoader(loaderId + offset, context, args, loaderManager, callback);
            }
        }
    }

    private PromotionLoader() {
    }
}
