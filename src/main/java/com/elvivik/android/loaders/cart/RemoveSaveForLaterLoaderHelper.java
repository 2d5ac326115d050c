package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.RemoveSaveForLater;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Loader callbacks for removing an item from Save For Later. The order item id is passed in the bundle.
 */
public class RemoveSaveForLaterLoaderHelper extends BaseLoaderCallbacks<RemoveSaveForLater> {
   /**
    * Public so callers can build the bundle passed to startLoader. onCreateLoader reads the order
    * item id under this key.
    */
   public static final String ORDER_ITEM_ID = "order_item_id";

   protected RemoveSaveForLaterLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   /**
    * Construct the RemoveSaveForLaterLoaderHelper and loads it
    * 
    * @param context
    *           running context
    * @param args
    *           Bundle containing the order item id for the remove call
    * @param loaderManager
    *           The loaderManager passed in
    * @param signInListener
    *           The listener for sign in callbacks
    */
   public static void startLoader(final Context context, final Bundle args, final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<RemoveSaveForLater>> callbacks = new RemoveSaveForLaterLoaderHelper(context, signInListener);
      // Without this destroy, initLoader would keep an existing loader with the same id and ignore
      // args. A second removal would then get the old request's result.
      loaderManager.destroyLoader(28300);
      loaderManager.initLoader(28300, args, callbacks);
   }

   /**
    * Destroy's the RemoveSaveForLaterLoaderHelper
    * 
    * @param loaderManager
    *           The loaderManager passed in. Usually getLoaderManager() within a fragment
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(28300);
   }

   @Override
   public Loader<LoaderResult<RemoveSaveForLater>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<RemoveSaveForLater>> loader = null;

      switch (id) {
         case 28300:
            // args must be non-null here. A missing key gives a null order item id.
            final String orderItemId = args.getString(ORDER_ITEM_ID);
            loader = new RemoveSaveForLaterAsyncLoader(mContext, orderItemId);
            break;
      }

      return loader;
   }
}
