package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.cart.RemoveSaveForLaterLoaderHelper;
import com.elvivik.ui.R;

/**
 * Loader callback for removing a cart item or saving it for later. Only the loader teardown and
 * the failure text differ from CartUpdateCallback.
 */
class CartRemoveItemCallback extends CartUpdateCallback {
  /**
   * Creates a new loader callback object for removing items from the cart or saving items for
   * later.
   * 
   * @param fr the cart fragment
   */
  CartRemoveItemCallback(final CartFragment fr) {
    super(fr);
  }

  @Override
  protected void destroyLoader() {
    RemoveSaveForLaterLoaderHelper.destroyLoader(fragment.getLoaderManager());
  }

  @Override
  protected String getFailureMessage() {
    return fragment.getString(R.string.cart_msg_remove_fail);
  }
}
