package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivik.android.data.cart.params.PostRewardOptionItem;

/**
 * Cart operations the implementing class carries out on request. These are quantity updates,
 * removals, save-for-later removal, return policy, rewards and STH selection.
 */
public interface CartActionListener {

  /**
   * The implementing class's parent Activity.
   * 
   * @return the parent Activity
   */
  Activity parentActivity();
  
  /**
   * Updates an item in the cart.
   * 
   * @param key the key of the item to update.
   * @param quantity the new quantity for the item.
   * @param refresh boolean to refresh the cart.
   */
  void updateCartItem(String key, int quantity, boolean refresh);

  /**
   * Removes an item from the cart.
   * 
   * @param key the key of the cart item to remove.
   * @param refresh a boolean to refresh the cart after the item has been removed.
   */
  void removeCartItem(String key, boolean refresh);

  /**
   * Displays the return policy.
   */
  void showReturnPolicy();

  /**
   * Applies a reward option to the cart.
   * 
   * @param reward the reward option to send.
   */
  void applyRewardOption(PostRewardOptionItem reward);

  /**
   * Removes an item from the user's save for later list.
   * 
   * @param key the key of the save for later item to remove.
   */
  void removeSaveForLaterItem(String key);

  /**
   * Updates the STH selection of an item.
   * 
   * @param key the key of the item to update.
   * @param radio the radio button that corresponds to the selected item option.
   * @param tv the text view belonging to the option.
   */
  void updateSTH(String key, RadioButton radio, TextView tv);
}
