/*
 * Handles an order load for CartFragment. A non-null order goes to the fragment's out-of-stock
 * handling. A null order when the adapter exists and has no rows sets the cart badge to 0 and
 * shows the empty cart screen. Errors reset the out-of-stock state and are tracked as cart errors.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Class to represent on Cart Listener implementation for an order.
 */

class CartOrderCallback implements SignInListener {

  final CartFragment cartFragment;

  /**
   * CartFragment's callback.
   * 
   * @param fragment The Cart Fragment.
   */
  CartOrderCallback(final CartFragment fragment) {
    super();
    cartFragment = fragment;
  }

  public void loaderDidFinishWithResult(final LoaderResult<?> result) {

    final IOrder order = (IOrder) result.getData();

    if (order != null) {
      cartFragment.handleOutofStockItems(order);
    } else {
      // A null order with a missing or non-empty adapter changes nothing.
      if (cartFragment.mAdapter != null && cartFragment.mAdapter.getCount() < 1) {
        // Cart is now empty
        CartBadgeUpdater.updateCartBadge(cartFragment.getActivity(), 0);
        cartFragment.mNavListener.showEmptyCart(true);
      }
    }
  }

  public void loaderDidFinishWithError(final Exception exception) {
    cartFragment.resetOutOfStock(exception);
    cartFragment.trackCartErrorValue("shopping cart", exception);
  }    
}
