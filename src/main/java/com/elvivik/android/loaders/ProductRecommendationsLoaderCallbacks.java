/*
 * Connects a LoaderManager to ProductRecommendationsLoader and hands the outcome to a listener.
 * startLoader drops any loader already under the fixed id, then starts a new one whose bundle must
 * carry the item under the key tcin. When the load ends, onLoadFinished passes either the
 * exception or the data to the listener, if the listener still exists.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.ProductRecommendationsPage;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;

public class ProductRecommendationsLoaderCallbacks implements LoaderCallbacks<LoaderResult<ServiceResponse<ProductRecommendationsPage>>> {

  private final Context                                   mContext;

  /**
   * Held weakly, so these callbacks do not keep the listener reachable; once it has been
   * collected, finished loads are dropped.
   */
  private final WeakReference<LoaderCallbackListener>     mListenerRef;

  protected ProductRecommendationsLoaderCallbacks(final Context context, final LoaderCallbackListener listener) {
    mContext = context;
    mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
  }

  public static void startLoader(Context context, Bundle bundle, LoaderManager loaderManager,
      LoaderCallbackListener listener) {
    ProductRecommendationsLoaderCallbacks callbacks = new ProductRecommendationsLoaderCallbacks(context, listener);
    // Destroying first makes initLoader build a fresh loader from this bundle instead of reusing
    // an existing loader and its earlier result.
    loaderManager.destroyLoader(23500);
    loaderManager.initLoader(23500, bundle, callbacks);
  }

  @Override
  public Loader<LoaderResult<ServiceResponse<ProductRecommendationsPage>>> onCreateLoader(int id, Bundle b) {
    // Stays null for any id other than the one startLoader uses.
    Loader<LoaderResult<ServiceResponse<ProductRecommendationsPage>>> ret = null;

    switch (id) {
    case 23500:
      String tcin = b.getString("tcin");
      ret = new ProductRecommendationsLoader(mContext, tcin);
      break;
    }
    return ret;
  }

  @Override
  public void onLoaderReset(Loader<LoaderResult<ServiceResponse<ProductRecommendationsPage>>> loader) {
    // Not currently used.
  }

  @Override
  public void onLoadFinished(Loader<LoaderResult<ServiceResponse<ProductRecommendationsPage>>> loader,
      LoaderResult<ServiceResponse<ProductRecommendationsPage>> loaderResult) {
    LoaderCallbackListener listener = mListenerRef.get();
    if (loaderResult != null && listener != null) {

      // An exception takes precedence: when one is set, getData is not consulted.
      if (loaderResult.getException() != null) {
        listener.loaderDidFinishWithError(loaderResult.getException());
      } else {
        listener.loaderDidFinishWithResult(loaderResult.getData());
      }
    }
  }

}
