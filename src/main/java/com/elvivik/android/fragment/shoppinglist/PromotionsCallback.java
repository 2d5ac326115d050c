package com.elvivik.android.fragment.shoppinglist;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import java.util.Set;

/**
 * An asynchronous interface for checking what shopping list items are currently promotional. Used with
 * {@link PromotionLoader}, which queries the items in batches.
 */
public interface PromotionsCallback {

    /**
     * A null context makes PromotionLoader skip the request without calling back.
     */
    Context getContext();

    /**
     * Called when a batch of items has been checked for promotions.
     * 
     * @param newPromotionIds the ids found to be promotional in the loaded batch
     */
    void onPromotionsLoaded(Set<String> newPromotionIds);

    void onPromotionsLoadFailure(Exception exception);

    /**
     * A null loader manager also stops every loader from starting.
     */
    LoaderManager getLoaderManager();
}
