/*
 * Handler that, for any message, reports an expired auth token to the cart manager of an
 * OrderItemFragment with the CartFiats sign-in origin and then shows the cart pane.
 */
package com.elvivik.android.fragment.map;

import android.os.Handler;
import android.os.Message;

import com.elvivik.android.loaders.SignInOrigin;

import java.lang.ref.WeakReference;

class CartAuthHandler extends Handler {

    /**
     * Weak so that a queued message does not keep the fragment alive; once the fragment is
     * collected, messages are ignored.
     */
    private final WeakReference<OrderItemFragment> mFragmentRef;

    public CartAuthHandler(OrderItemFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        final OrderItemFragment fragment = mFragmentRef.get();

        if (fragment != null) {
            fragment.mNavigationListener.getCartManager().onAuthTokenExpired(SignInOrigin.CartFiats);
            // take them to cart home
            fragment.mNavigationListener.showCartPane();
        }
    }
};
