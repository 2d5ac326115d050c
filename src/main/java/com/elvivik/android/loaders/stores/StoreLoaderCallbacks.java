/*
 * Runs StoreByNumberLoader under a fixed loader id and forwards its outcome to a
 * LoaderCallbackListener. startLoader discards any existing loader with that id, then starts a new
 * one with the store number in its bundle. onCreateLoader reads that number back, and
 * onLoadFinished reports either the loader's exception or its data.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoreLoaderCallbacks implements LoaderCallbacks<LoaderResult<ServiceResponse<List<TargetLocation>>>>
{
   /**
    * Shared by startLoader, destroyLoader and onCreateLoader; all three must use the same id.
    */
   private static final int STORE_BY_STORE_NUMBER_LOADER_ID = 15100;

   private Context mContext;

   /**
    * Held weakly so a pending load does not keep the listener alive; once the reference is
    * cleared, the result is dropped.
    */
   private final WeakReference<LoaderCallbackListener>        mListenerRef;

   protected StoreLoaderCallbacks(
         final Context context,
         final LoaderCallbackListener listener)
   {
      mContext = context;
      mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
   }

   public static void startLoader(
         final Context context,
         final String storeId,
         final LoaderManager loaderManager,
         final LoaderCallbackListener listener)
   {
      final LoaderCallbacks<LoaderResult<ServiceResponse<List<TargetLocation>>>> mStoresLoaderCallBack = new StoreLoaderCallbacks(
            context,
            listener);
      // Destroying first makes initLoader create a fresh loader with the new bundle, since
      // initLoader reuses an existing loader and ignores new arguments.
      loaderManager.destroyLoader(STORE_BY_STORE_NUMBER_LOADER_ID);
      final Bundle bundle = new Bundle();
      bundle.putString("storeNumber", storeId);
      loaderManager.initLoader(STORE_BY_STORE_NUMBER_LOADER_ID, bundle, mStoresLoaderCallBack);
   }
   
   public static void destroyLoader(final LoaderManager loaderManager)
   {
      loaderManager.destroyLoader(STORE_BY_STORE_NUMBER_LOADER_ID); 
   }

   @Override
   public void onLoadFinished(
         final Loader<LoaderResult<ServiceResponse<List<TargetLocation>>>> loader,
         final LoaderResult<ServiceResponse<List<TargetLocation>>> result)
   {
      final LoaderCallbackListener listener = mListenerRef.get();

      // A null result or a collected listener means nothing is reported; an exception takes
      // precedence over data.
      if (result != null && listener != null)
      {
         if (result.getException() != null)
         {
            listener.loaderDidFinishWithError(result.getException());
         }
         else
         {
            listener.loaderDidFinishWithResult(result.getData());
         }
      }
   }

   @Override
   public void onLoaderReset(
         final Loader<LoaderResult<ServiceResponse<List<TargetLocation>>>> loader)
   {
   }

   @Override
   public Loader<LoaderResult<ServiceResponse<List<TargetLocation>>>> onCreateLoader(
         final int id,
         final Bundle args)
   {
      Loader<LoaderResult<ServiceResponse<List<TargetLocation>>>> loader = null;
      switch (id)
      {
         case STORE_BY_STORE_NUMBER_LOADER_ID:
            final String storeNumber = args.getString("storeNumber");
            loader = new StoreByNumberLoader(mContext, storeNumber);
            break;

         // Any other id yields a null loader.
         default:
            break;
      }

      return loader;
   }
}
