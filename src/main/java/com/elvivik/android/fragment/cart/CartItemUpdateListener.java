package com.elvivik.android.fragment.cart;

/**
 * Like CartActionListener.updateCartItem, but it also carries whether sign-in is required.
 */
public interface CartItemUpdateListener {

  /**
   * Updates an item in the cart.
   * 
   * @param key the key of the item to update.
   * @param quantity the new quantity for the item.
   * @param refresh boolean to refresh the cart.
   * @param signInRequired boolean to sign in.
   */
  void updateItem(String key, int quantity, boolean refresh, boolean signInRequired);
}
