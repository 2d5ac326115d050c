/*
 * Updates a guest cart's payment tender by handing a PostPayment, a member card info id and a
 * payment type unchanged to NativeCartServices, along with the loader's context.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;
import com.lanvenix.http.cache.Data;

/**
 * Implements an AsyncDataLoader for updating a guest cart payment tender.
 */
public class UpdateGuestPaymentTenderAsyncLoader extends AsyncDataLoader<Data> {
   private PostPayment mPostPayment;
   private String mMemberCardInfoId;
   private String mPaymentType;

   /**
    * The three values are stored as given and read only when the load runs, so nulls pass straight
    * to the service call.
    */
   public UpdateGuestPaymentTenderAsyncLoader(final Context context, final PostPayment postPayment, final String memberCardInfoId, final String paymentType) {
      super(context);
      mPostPayment = postPayment;
      mMemberCardInfoId = memberCardInfoId;
      mPaymentType = paymentType;
   }

   @Override
   protected Data loadDataInBackground() throws AppException {
      return NativeCartServices.updateGuestPaymentTender(getContext(), mPostPayment, mMemberCardInfoId, mPaymentType);
   }
}
