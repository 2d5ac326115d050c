/*
 * Calls the split order service with the loader's context and a merge flag fixed at construction.
 * SplitOrderLoaderHelper builds it under loader id 27870 from the "isMergeOrder" bundle entry.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class SplitOrderAsyncLoader extends AsyncDataLoader<UsableShippingInfoOrder> {

   private boolean mIsMergeOrder;

   public SplitOrderAsyncLoader(final Context context, final boolean isMergeOrder) {
      super(context);
      mIsMergeOrder = isMergeOrder;
   }

   @Override
   protected UsableShippingInfoOrder loadDataInBackground() throws AppException {
      // The flag is passed through unchanged.
      return NativeCartServices.splitOrder(getContext(), mIsMergeOrder);
   }

}
