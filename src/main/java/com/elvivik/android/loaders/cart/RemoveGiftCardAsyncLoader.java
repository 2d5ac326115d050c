package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.PaymentGiftCardRemove;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Implement an AsyncDataLoader for removing a gift card
 * 
 */
public class RemoveGiftCardAsyncLoader extends AsyncDataLoader<PaymentGiftCardRemove> {
   // Save args for use during data loader
   private String mPaymentInstructionId;

   /**
    * Construct a PaymentGiftCardRemove loader
    * 
    * @param context
    * @param paymentInstructionId
    *           id of the payment instruction
    */
   public RemoveGiftCardAsyncLoader(final Context context, final String paymentInstructionId) {
      super(context);
      // Kept until the background load runs. A null id is handed to the service unchanged.
      mPaymentInstructionId = paymentInstructionId;
   }

   @Override
   protected PaymentGiftCardRemove loadDataInBackground() throws AppException {
      // Runs on the loader's background thread. An AppException from the service is not caught
      // here.
      return NativeCartServices.removeGiftCard(getContext(), mPaymentInstructionId);
   }
}
