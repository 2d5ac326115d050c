/*
 * Handles any message by telling the host's cart manager that the auth token expired for an
 * add-to-cart sign-in, then showing the cart pane. The fragment is held weakly, so once it is
 * collected the message is ignored; the message contents are never read.
 */
package com.elvivik.android.fragment;

import android.os.Handler;
import android.os.Message;

import com.elvivik.android.loaders.SignInOrigin;

import java.lang.ref.WeakReference;

/**
 * Handler class for redirecting to the shopping cart.
 */
class CartRedirectHandler extends Handler {
    
    private final WeakReference<AddToCartFragment> mFragmentRef;
    
    public CartRedirectHandler(AddToCartFragment fragment) {
        mFragmentRef = new WeakReference<AddToCartFragment>(fragment);
    }
    

    
    @Override
    public void handleMessage(Message msg) {
        final AddToCartFragment fragment = mFragmentRef.get();
        if (fragment != null) {
            fragment.mNavigationListener.getCartManager().onAuthTokenExpired(SignInOrigin.AddToCart);
            fragment.mNavigationListener.showCartPane();
        }
    }
}
