package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Loader callbacks for removing the team member discount from the cart.
 */
public class RemoveTeamMemberDiscountLoaderHelper extends BaseLoaderCallbacks<CartOrderReview> {

   protected RemoveTeamMemberDiscountLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   /**
    * Construct the RemoveTeamMemberDiscountLoaderHelper and loads it
    * 
    * @param context
    *           running context
    * @param signInListener
    *           The listener for callbacks when loading the user needs to sign in.
    */
   public static void startLoader(final Context context, final Bundle args, final LoaderManager loaderManager, final SignInListener signInListener) {
      // args is handed to initLoader, but onCreateLoader never reads it for this id, so it may be
      // null.
      LoaderCallbacks<LoaderResult<CartOrderReview>> callbacks = new RemoveTeamMemberDiscountLoaderHelper(context, signInListener);
      // Destroy followed by init makes each call start a new removal rather than reuse the loader
      // and its last result.
      loaderManager.destroyLoader(28700);
      loaderManager.initLoader(28700, args, callbacks);
   }

   /**
    * Destroy's the RemoveTeamMemberDiscountLoaderHelper
    * 
    * @param loaderManager
    *           The loaderManager passed in. Usually getLoaderManager() within a fragment
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(28700);
   }

   @Override
   public Loader<LoaderResult<CartOrderReview>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<CartOrderReview>> loader = null;

      // Returns null for any id other than the one started above.
      switch (id) {
         case 28700:
            loader = new RemoveTeamMemberDiscountAsyncLoader(mContext);
            break;
      }

      return loader;
   }
}
