/*
 * Changes a cart item's quantity by picking one of three NativeCartServices calls from the ESP
 * flag and the quantity. UpdateCartItemLoaderHelper builds it from its bundle under loader id
 * 27300.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Implement an AsyncDataLoader for updating a guest cart item
 * 
 */
public class UpdateCartItemAsyncLoader extends AsyncDataLoader<CartUpdateSummary> {
   // Save args for use during data loader
   private String mOrderItemId;
   private int mQuantity;
   private boolean mUpdateESPItem;

   /**
    * Construct a UpdateCartItemAsyncLoader
    * 
    * @param context
    * @param orderItemId
    * @param quantity
    * @param updateESPItem
    */
   public UpdateCartItemAsyncLoader(final Context context, final String orderItemId, final int quantity, final boolean updateESPItem) {
      super(context);
      mOrderItemId = orderItemId;
      mQuantity = quantity;
      mUpdateESPItem = updateESPItem;
   }


   @Override
   protected CartUpdateSummary loadDataInBackground() throws AppException {
      CartUpdateSummary updateCart;

      // The ESP flag is checked first, so an ESP update with quantity 0 goes to updateCartESPItem
      // rather than to removal.
      if (mUpdateESPItem) {
         updateCart = NativeCartServices.updateCartESPItem(getContext(), mOrderItemId, mQuantity);
      }
      else if (mQuantity == 0) {
         updateCart = NativeCartServices.removeCartItem(getContext(), mOrderItemId);
      }
      else {
         updateCart = NativeCartServices.updateCartItem(getContext(), mOrderItemId, mQuantity);
      }

      return updateCart;
   }
}
