/*
 * Starts the split order request under loader id 27870 and builds its SplitOrderAsyncLoader from
 * the caller's bundle. The SignInListener is passed on to the BaseLoaderCallbacks base.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class SplitOrderLoaderHelper extends BaseLoaderCallbacks<UsableShippingInfoOrder> {

   protected SplitOrderLoaderHelper(final Context context, final SignInListener signInListener) {
      super(context, signInListener);
   }

   public static void startLoader(final Context context, final Bundle bundle, final LoaderManager loaderManager, final SignInListener signInListener) {
      LoaderCallbacks<LoaderResult<UsableShippingInfoOrder>> callbacks = new SplitOrderLoaderHelper(context, signInListener);
      // Destroying the old loader first makes initLoader create a new one, so each start sends a
      // new request with the latest bundle.
      loaderManager.destroyLoader(27870);
      loaderManager.initLoader(27870, bundle, callbacks);
   }

   public static void destroyLoader(final LoaderManager loaderManager) {
      loaderManager.destroyLoader(27870);
   }

   @Override
   public Loader<LoaderResult<UsableShippingInfoOrder>> onCreateLoader(int id, Bundle args) {
      Loader<LoaderResult<UsableShippingInfoOrder>> loader = null;

      switch (id) {
         case 27870:
            // A null bundle, or one without the "isMergeOrder" key, leaves the flag false; for
            // example, startLoader with null args runs with isMergeOrder false.
            boolean isMergeOrder = false;
            if (args != null) {
               isMergeOrder = args.getBoolean("isMergeOrder");
            }
            loader = new SplitOrderAsyncLoader(mContext, isMergeOrder);
            break;
      }
      return loader;
   }

}
