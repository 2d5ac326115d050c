/*
 * Packs an order item id and an ESP flag into a bundle and runs a RemoveCartItemLoader with them
 * under loader id 27400. startLoader writes the two values under ORDER_ITEM_ID and ESP_UPDATE, and
 * onCreateLoader reads them back with the same keys. The keys and the id must therefore stay in
 * step across the three methods.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class UpdateCartEspItemLoaderHelper extends BaseLoaderCallbacks<CartUpdateSummary> {
   private static final String ORDER_ITEM_ID = "order_item_id";
   private static final String ESP_UPDATE = "esp_item";

   protected UpdateCartEspItemLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   public static void startLoader(final Context context, final String orderItemId, final boolean espItem, final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderManager.LoaderCallbacks<LoaderResult<CartUpdateSummary>> callbacks = new UpdateCartEspItemLoaderHelper(context, signInListener);
      // Destroying first forces initLoader to build a new loader with this bundle rather than
      // reuse an earlier one under 27400.
      loaderManager.destroyLoader(27400);
      Bundle bundle = new Bundle();
      bundle.putString(ORDER_ITEM_ID, orderItemId);
      bundle.putBoolean(ESP_UPDATE, espItem);
      loaderManager.initLoader(27400, bundle, callbacks);
   }

   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(27400);
   }

   @Override
   public Loader<LoaderResult<CartUpdateSummary>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<CartUpdateSummary>> loader = null;

      switch (id) {
         case 27400:
            // startLoader always supplies this bundle with both keys set; a missing boolean would
            // read as false.
            final String orderItemId = args.getString(ORDER_ITEM_ID);
            final boolean espItem = args.getBoolean(ESP_UPDATE);
            loader = new RemoveCartItemLoader(mContext, orderItemId, espItem);
            break;
      }

      return loader;
   }

}
