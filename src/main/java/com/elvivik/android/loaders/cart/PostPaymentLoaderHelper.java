/*
 * Runs a guest payment tender post through the LoaderManager under id 28900. startLoader hands the
 * caller's bundle to the manager, and onCreateLoader turns that bundle into an
 * AddGuestPaymentTenderLoader. The bundle must carry a PostPayment parcelable under
 * "postPaymentArg" and a string under "paymentTypeArg".
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.lanvenix.http.cache.Data;

public class PostPaymentLoaderHelper extends BaseLoaderCallbacks<Data> {

   protected PostPaymentLoaderHelper(Context context, SignInListener signInListener) {
      super(context, signInListener);
   }

   public static void startLoader(final Context context, final Bundle bundle, final LoaderManager loaderManager,
         final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<Data>> callbacks = new PostPaymentLoaderHelper(context, signInListener);
      // Destroying first makes the next initLoader build a fresh loader with this bundle instead
      // of reusing one left under the same id.
      loaderManager.destroyLoader(28900);
      loaderManager.initLoader(28900, bundle, callbacks);
   }

   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(28900);
   }

   @Override
   public Loader<LoaderResult<Data>> onCreateLoader(int id, Bundle args) {
      Loader<LoaderResult<Data>> loader = null;
      switch (id) {
         case 28900: {
            // args must be non-null here; a missing key yields null, which is passed on as is.
            PostPayment data = (PostPayment) args.getParcelable("postPaymentArg");
            String followOnURL = args.getString("paymentTypeArg");
            loader = new AddGuestPaymentTenderLoader(mContext, data, followOnURL);
            break;
         }
      }
      return loader;
   }


}
