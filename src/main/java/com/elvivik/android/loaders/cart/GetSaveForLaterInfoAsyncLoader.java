package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Implement an AsyncDataLoader for getting the Save For Later info
 * 
 */
public class GetSaveForLaterInfoAsyncLoader extends AsyncDataLoader<IOrder> {

   /**
    * Construct a GetSaveForLaterInfoAsyncLoader
    * 
    * @param context
    */
   public GetSaveForLaterInfoAsyncLoader(final Context context) {
      super(context);
   }


   @Override
   protected IOrder loadDataInBackground() throws AppException {
      // Needs only the context, so this loader stores no arguments. An AppException from the
      // service is not caught here.
      return NativeCartServices.getSaveForLaterInfo(getContext());
   }
}
