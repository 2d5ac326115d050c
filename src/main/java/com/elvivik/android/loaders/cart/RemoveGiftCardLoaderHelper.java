package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.PaymentGiftCardRemove;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Loader callbacks for removing a gift card payment. The gift card payment id is passed to the loader in the bundle.
 */
public class RemoveGiftCardLoaderHelper extends BaseLoaderCallbacks<PaymentGiftCardRemove> {
   // Arguments
   private static final String GIFT_CARD_PAYMENT_ID = "giftcard_payment_id";

   protected RemoveGiftCardLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   /**
    * Construct the RemoveGiftCardLoaderHelper and init it
    * 
    * @param context
    *           running context
    * @param giftCardPaymentId
    *           id of the gift card payment to remove
    * @param loaderManager
    *           The loaderManager passed in
    * @param signInListener
    *           The listener for sign in callbacks
    */
   public static void startLoader(final Context context, final String giftCardPaymentId, final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<PaymentGiftCardRemove>> callbacks = new RemoveGiftCardLoaderHelper(context, signInListener);
      // Destroying any earlier loader for this id forces initLoader to create a fresh one with
      // this bundle. The old loader and its last result are not reused.
      loaderManager.destroyLoader(28500);
      Bundle bundle = new Bundle();
      // This key must match the one read back in onCreateLoader, or the loader gets a null id.
      bundle.putString(GIFT_CARD_PAYMENT_ID, giftCardPaymentId);
      loaderManager.initLoader(28500, bundle, callbacks);
   }

   /**
    * Destroys the remove gift card loader
    * 
    * @param loaderManager
    *           The loaderManager passed in. Usually getLoaderManager() within a fragment
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(28500);
   }

   @Override
   public Loader<LoaderResult<PaymentGiftCardRemove>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<PaymentGiftCardRemove>> loader = null;

      // Any id other than the one used in startLoader yields a null loader.
      switch (id) {
         case 28500:
            final String instructionId = args.getString(GIFT_CARD_PAYMENT_ID);
            loader = new RemoveGiftCardAsyncLoader(mContext, instructionId);
            break;
      }

      return loader;
   }

}
