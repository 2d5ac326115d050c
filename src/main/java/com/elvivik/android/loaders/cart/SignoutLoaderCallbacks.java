/*
 * Drives a signout request through the LoaderManager under id 25400 and reports the outcome to a
 * SignoutListener. The static start methods build a callbacks object that keeps the application
 * context and a weak reference to the listener. onCreateLoader makes a SignoutAsyncLoader, and
 * onLoadFinished turns the LoaderResult into either a success call or an error call.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.account.SimpleMessageResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class SignoutLoaderCallbacks implements LoaderCallbacks<LoaderResult<SimpleMessageResponse>> {

   private final WeakReference<SignoutListener> mListenerRef;

   private Context mContext;

   protected SignoutLoaderCallbacks(final Context context, final SignoutListener signoutListener) {
      // Use the application context so the loader does not hold on to an activity
      mContext = context.getApplicationContext();

      // Wrap the listener in a weak reference so it can be freed
      mListenerRef = new WeakReference<SignoutListener>(signoutListener);
   }

   public static void startLoader(final Context context, final LoaderManager loaderManager, final Bundle args, final SignoutListener signoutListener) {
      LoaderCallbacks<LoaderResult<SimpleMessageResponse>> callbacks = new SignoutLoaderCallbacks(context, signoutListener);
      // Unlike restartLoader, initLoader reuses a loader already registered under 25400, so its
      // earlier result may be delivered again and no new signout is sent.
      loaderManager.initLoader(25400, args, callbacks);
   }

   public static void restartLoader(final Context context, final LoaderManager loaderManager, final Bundle args, final SignoutListener signoutListener) {
      LoaderCallbacks<LoaderResult<SimpleMessageResponse>> callbacks = new SignoutLoaderCallbacks(context, signoutListener);
      // Discards any existing loader under 25400 so that a new signout request runs with these
      // args.
      loaderManager.restartLoader(25400, args, callbacks);
   }

   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(25400);
   }

   @Override
   public Loader<LoaderResult<SimpleMessageResponse>> onCreateLoader(final int id, final Bundle args) {
      Loader<LoaderResult<SimpleMessageResponse>> loader = null;

      switch (id) {
         case 25400:
            loader = new SignoutAsyncLoader(mContext);
            break;
      }

      return loader;
   }

   @Override
   public void onLoadFinished(final Loader<LoaderResult<SimpleMessageResponse>> loader, final LoaderResult<SimpleMessageResponse> result) {
      SignoutListener signoutListener = mListenerRef.get();
      // A null result, or a listener that has already been collected, drops the outcome without
      // any callback.
      if (result != null && signoutListener != null) {
         if (result.getException() != null) {
            // The listener receives the exception's toString text, not the exception itself.
            signoutListener.onSignoutError(result.getException().toString());
         }
         else {
            signoutListener.onSignoutSuccess();
         }
      }
   }

   @Override
   public void onLoaderReset(final Loader<LoaderResult<SimpleMessageResponse>> loader) {
   }
}
