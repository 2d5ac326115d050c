package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Loader callbacks for getting the Save For Later info.
 */
public class GetSaveForLaterInfoLoaderHelper extends BaseLoaderCallbacks<IOrder> {

   protected GetSaveForLaterInfoLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   /**
    * Construct the GetSaveForLaterInfoLoaderHelper and loads it
    * 
    * @param context
    *           running context
    * @param args
    *           Bundle passed to the loader
    * @param signInListener
    *           The listener for sign in callbacks.
    */
   public static void startLoader(final Context context, final Bundle args, final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<IOrder>> callbacks = new GetSaveForLaterInfoLoaderHelper(context, signInListener);
      // Destroyed first so initLoader creates a new loader rather than reusing an existing one and
      // its last result.
      loaderManager.destroyLoader(28200);
      // args is passed through, but the loader for this id ignores it, so null is accepted.
      loaderManager.initLoader(28200, args, callbacks);
   }

   /**
    * Destroy's the GetSaveForLaterInfoLoaderHelper
    * 
    * @param loaderManager
    *           The loaderManager passed in. Usually getLoaderManager() within a fragment
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(28200);
   }

   @Override
   public Loader<LoaderResult<IOrder>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<IOrder>> loader = null;

      // Any other id yields a null loader.
      switch (id) {
         case 28200:
            loader = new GetSaveForLaterInfoAsyncLoader(mContext);
            break;
      }

      return loader;
   }

}
