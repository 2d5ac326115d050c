package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Loader callbacks for updating the quantity of a cart item. The parameters are passed to the loader in the bundle.
 */
public class UpdateCartItemLoaderHelper extends BaseLoaderCallbacks<CartUpdateSummary> {
   /**
    * Keys shared between startLoader and onCreateLoader. They only need to match each other.
    */
   private static final String ORDER_ITEM_ID = "order_item_id";
   private static final String QUANTITY = "quantity";
   private static final String ESP_UPDATE = "esp_item";

   protected UpdateCartItemLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   /**
    * Construct the UpdateCartItemLoaderHelper and loads it
    * 
    * @param context
    *           running context
    * @param orderItemId
    *           id of the order item to update
    * @param quantity
    *           new quantity of the item
    * @param espItem
    *           whether the item is an ESP item
    * @param loaderManager
    *           The loaderManager passed in
    * @param signInListener
    *           The listener for sign in callbacks
    */
   public static void startLoader(final Context context, final String orderItemId, final int quantity, final boolean espItem,
         final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<CartUpdateSummary>> callbacks = new UpdateCartItemLoaderHelper(context, signInListener);
      // Destroying the previous loader means an earlier update's result is no longer delivered.
      // initLoader then builds a new loader with this bundle instead of reusing the old arguments.
      loaderManager.destroyLoader(27300);
      Bundle bundle = new Bundle();
      bundle.putString(ORDER_ITEM_ID, orderItemId);
      bundle.putInt(QUANTITY, quantity);
      bundle.putBoolean(ESP_UPDATE, espItem);
      loaderManager.initLoader(27300, bundle, callbacks);
   }

   /**
    * Destroy's the UpdateCartItemLoaderHelper
    * 
    * @param loaderManager
    *           The loaderManager passed in. Usually getLoaderManager() within a fragment
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(27300);
   }

   @Override
   public Loader<LoaderResult<CartUpdateSummary>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<CartUpdateSummary>> loader = null;

      switch (id) {
         case 27300:
            final String orderItemId = args.getString(ORDER_ITEM_ID);
            // A missing quantity key would read as 0, which UpdateCartItemAsyncLoader treats as a
            // removal. startLoader always sets it.
            final int quantity = args.getInt(QUANTITY);
            final boolean espItem = args.getBoolean(ESP_UPDATE);
            loader = new UpdateCartItemAsyncLoader(mContext, orderItemId, quantity, espItem);
            break;
      }

      return loader;
   }

}
