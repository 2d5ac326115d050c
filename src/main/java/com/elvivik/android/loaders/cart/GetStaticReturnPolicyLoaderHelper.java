package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.ReturnPolicyStaticContent;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Loader callbacks for getting the static return policy content.
 */
public class GetStaticReturnPolicyLoaderHelper extends BaseLoaderCallbacks<ReturnPolicyStaticContent> {

   protected GetStaticReturnPolicyLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   /**
    * Construct the GetStaticReturnPolicyLoaderHelper and init it
    * 
    * @param context
    *           running context
    * @param signInListener
    *           The listener for sign in callbacks.
    */
   public static void startLoader(final Context context, final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<ReturnPolicyStaticContent>> callbacks = new GetStaticReturnPolicyLoaderHelper(context, signInListener);
      // Destroyed first so each call creates a new loader instead of re-delivering a finished
      // one's result.
      loaderManager.destroyLoader(27890);
      // Null args are accepted because onCreateLoader reads no arguments for this id.
      loaderManager.initLoader(27890, null, callbacks);
   }

   /**
    * Destroys the GetStaticReturnPolicyLoaderHelper loader
    * 
    * @param loaderManager
    *           The loaderManager passed in. Usually getLoaderManager() within a fragment
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(27890);
   }

   @Override
   public Loader<LoaderResult<ReturnPolicyStaticContent>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<ReturnPolicyStaticContent>> loader = null;

      // Any other id yields a null loader.
      switch (id) {
         case 27890:
            loader = new GetStaticReturnPolicyAsyncLoader(mContext);
            break;
      }

      return loader;
   }
}
