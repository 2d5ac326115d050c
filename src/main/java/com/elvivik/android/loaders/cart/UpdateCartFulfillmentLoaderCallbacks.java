package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.UpdateCartFulfillmentSummary;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.service.WebCartServices.MobileOrderItemUpdateListener;

import java.lang.ref.WeakReference;

/**
 * Callbacks for a fulfillment update that report only success or failure to a weakly held
 * MobileOrderItemUpdateListener. The returned summary itself is not passed on.
 */
public class UpdateCartFulfillmentLoaderCallbacks implements LoaderCallbacks<LoaderResult<UpdateCartFulfillmentSummary>> {
   private final WeakReference<MobileOrderItemUpdateListener> mListenerRef;

   private Context mContext;

   protected UpdateCartFulfillmentLoaderCallbacks(final Context context, final MobileOrderItemUpdateListener orderItemUpdateListener) {
      // Use the application context so the loader does not hold on to an activity
      mContext = context.getApplicationContext();

      // Wrap the listener in a weak reference so it can be freed
      mListenerRef = new WeakReference<MobileOrderItemUpdateListener>(orderItemUpdateListener);
   }

   /**
    * Starts up the UpdateCartFulfillmentLoaderCallbacks loader.
    * 
    * @param context
    *           Activity context
    * @param loaderManager
    *           Loader manager
    * @param args
    *           Bundle containing parameters
    * @param orderItemUpdateListener
    *           Listener for Order Item update
    */
   public static void startLoader(final Context context, final LoaderManager loaderManager, final Bundle args, final MobileOrderItemUpdateListener orderItemUpdateListener) {
      // Notified synchronously before the loader starts, through the strong reference, so the
      // listener must be non-null. Later callbacks are skipped if it has been collected by then.
      orderItemUpdateListener.onOrderItemUpdateRequested();
      LoaderCallbacks<LoaderResult<UpdateCartFulfillmentSummary>> callbacks = new UpdateCartFulfillmentLoaderCallbacks(context, orderItemUpdateListener);
      // There is no destroy first. An existing loader with this id is reused and args ignored, so
      // a changed update needs restartLoader.
      loaderManager.initLoader(27840, args, callbacks);
   }

   /**
    * Restarts the UpdateCartFulfillmentLoaderCallbacks loader.
    * 
    * @param context
    *           Activity context
    * @param loaderManager
    *           Loader manager
    * @param args
    *           Bundle containing parameters
    * @param orderItemUpdateListener
    *           Listener for Order Item update
    */
   public static void restartLoader(final Context context, final LoaderManager loaderManager, final Bundle args, final MobileOrderItemUpdateListener orderItemUpdateListener) {
      orderItemUpdateListener.onOrderItemUpdateRequested();
      LoaderCallbacks<LoaderResult<UpdateCartFulfillmentSummary>> callbacks = new UpdateCartFulfillmentLoaderCallbacks(context, orderItemUpdateListener);
      // restartLoader replaces any existing loader for this id, so these args take effect.
      loaderManager.restartLoader(27840, args, callbacks);
   }

   /**
    * Destroys the loader.
    */
   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(27840);
   }

   @Override
   public Loader<LoaderResult<UpdateCartFulfillmentSummary>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<UpdateCartFulfillmentSummary>> loader = null;

      switch (id) {
         case 27840:
            // args goes straight to the loader constructor. It must be non-null and use the keys
            // defined there.
            loader = new UpdateCartFulfillmentAsyncLoader(mContext, args);
            break;
      }

      return loader;
   }

   @Override
   public void onLoadFinished(final Loader<LoaderResult<UpdateCartFulfillmentSummary>> loader, final LoaderResult<UpdateCartFulfillmentSummary> result) {
      MobileOrderItemUpdateListener orderItemUpdateListener = mListenerRef.get();
      // Only success or error
      if (result != null && orderItemUpdateListener != null) {
         if (result.getException() != null) {
            // Only the exception's toString reaches the listener.
            orderItemUpdateListener.onError(result.getException().toString());
         }
         else {
            orderItemUpdateListener.onSuccess();
         }
      }
   }

   @Override
   public void onLoaderReset(final Loader<LoaderResult<UpdateCartFulfillmentSummary>> loader) {
   }
}
