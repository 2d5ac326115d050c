package com.elvivik.android.loaders.stores;

import com.elvivik.android.data.helper.CartFIATSResponseHolder;
import com.elvivik.android.loaders.LoaderResult;

/** The callback interface for returning the result from {@link ProductStoresLoaderCallbacks}. */
public interface StorePUISListener
{
   /**
    * Called with the loader's result, which may be null, only while the listener is still
    * reachable.
    */
   public void onStorePUISLoaded( LoaderResult<CartFIATSResponseHolder> result);
}
