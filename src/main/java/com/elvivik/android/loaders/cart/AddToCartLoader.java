package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Async loader for adding an item to the cart
 */
public class AddToCartLoader extends AsyncDataLoader<Order> {

  private final AddToCart mAddToCart;

  /**
   * Constructor
   *
   * @param context The context to use for this loader
   */
  public AddToCartLoader(final Context context, final AddToCart addToCart) {
    super(context);
    // Held in a final field, so the request stays fixed for the life of this loader.
    mAddToCart = addToCart;
  }

  @Override
  protected Order loadDataInBackground() throws AppException {
    final Context context = getContext();
    final AddToCart addToCart = mAddToCart;
    // Any AppException from the service call reaches this method's caller unchanged.
    return NativeCartServices.addToCart(context, addToCart);
  }
}
