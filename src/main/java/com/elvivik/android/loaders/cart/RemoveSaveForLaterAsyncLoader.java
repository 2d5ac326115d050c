package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.RemoveSaveForLater;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Implement an AsyncDataLoader for removing items from Save For Later
 * 
 */
public class RemoveSaveForLaterAsyncLoader extends AsyncDataLoader<RemoveSaveForLater> {
   // Save args for use during data loader
   private String mOrderItemId;

   /**
    * Construct a RemoveSaveForLaterAsyncLoader
    * 
    * @param context
    * @param orderItemId
    */
   public RemoveSaveForLaterAsyncLoader(final Context context, final String orderItemId) {
      super(context);
      // Stored for the background load. The id is passed to the service as given, including null.
      mOrderItemId = orderItemId;
   }


   @Override
   protected RemoveSaveForLater loadDataInBackground() throws AppException {
      // Runs off the main thread. An AppException from the service leaves this method uncaught.
      return NativeCartServices.removeSaveForLaterItem(getContext(), mOrderItemId);
   }
}
