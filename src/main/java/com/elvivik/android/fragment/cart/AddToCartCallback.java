/*
 * Handles the result of an add-to-cart loader for the cart fragment, reusing the shared cart
 * update handling and supplying its own loader teardown and failure text.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.cart.AddToCartCallbacks;
import com.elvivik.ui.R;

class AddToCartCallback extends CartUpdateCallback {

    final CartFragment fragment;

    AddToCartCallback(CartFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    protected void destroyLoader() {
        AddToCartCallbacks.destroyLoader(fragment.getLoaderManager());
    }

    @Override
    protected String getFailureMessage() {
        return fragment.getString(R.string.cart_msg_add_fail);
    }
}
