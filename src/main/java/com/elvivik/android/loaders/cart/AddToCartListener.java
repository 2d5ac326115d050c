package com.elvivik.android.loaders.cart;

import com.elvivik.android.data.cart.params.AddToCart;

/**
 * Hands an AddToCart request to whatever performs the add; nothing is returned.
 */
public interface AddToCartListener {
  /**
   * Add to cart
   *
   * @param addToCart The object to add to the cart
   */
  void addToCart(AddToCart addToCart);
}
