/*
 * Sends an update of an order item's fulfillment through NativeCartServices, with the four request
 * values read from a bundle under the public key constants. UpdateCartFulfillmentLoaderCallbacks
 * creates it under loader id 27840 from its args.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.cart.UpdateCartFulfillmentSummary;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class UpdateCartFulfillmentAsyncLoader extends AsyncDataLoader<UpdateCartFulfillmentSummary> {
   public static final String ORDER_ITEM_ID = "orderItemId";
   public static final String STORE_ID = "store_id";
   public static final String APPLY_ON = "apply_on";
   public static final String FULFILLMENT_METHOD = "fulfillment_method";

   private String mOrderItemId;
   private String mStoreId;
   private String mApplyOn;
   private String mFulfillmentMethod;

   /**
    * The bundle must be non-null, and a missing key leaves its field null. Values are read once
    * here, so later changes to the bundle do not reach the request.
    */
   public UpdateCartFulfillmentAsyncLoader(final Context context, final Bundle bundle) {
      super(context);
      mOrderItemId = bundle.getString(ORDER_ITEM_ID);
      mStoreId = bundle.getString(STORE_ID);
      mApplyOn = bundle.getString(APPLY_ON);
      mFulfillmentMethod = bundle.getString(FULFILLMENT_METHOD);
   }

   @Override
   protected UpdateCartFulfillmentSummary loadDataInBackground() throws AppException {
      return NativeCartServices.updateCartFulfillment(getContext(), mOrderItemId, mStoreId, mApplyOn, mFulfillmentMethod);
   }

}
