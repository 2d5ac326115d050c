package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Async loader which removes the team member discount from the cart.
 * 
 */
public class RemoveTeamMemberDiscountAsyncLoader extends AsyncDataLoader<CartOrderReview> {

   /**
    * Construct a RemoveTeamMemberDiscountAsyncLoader
    * 
    * @param context
    *           running context
    */
   public RemoveTeamMemberDiscountAsyncLoader(final Context context) {
      super(context);
   }

   @Override
   protected CartOrderReview loadDataInBackground() throws AppException {
      // Takes no arguments besides the context. An AppException from the service is not caught
      // here.
      return NativeCartServices.removeTeamMemberDiscount(getContext());
   }
}
