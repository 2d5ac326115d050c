/*
 * Reacts to a sign-in token load made from the cart page. On success it tears down the auth loader
 * and asks the fragment for the cart data again. On failure it tears down the loader, shows the
 * retry button and the error container, and records the error for tracking.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.account.AuthLoaderHelper;
import com.elvivik.android.util.LogUtils;

class AuthTokenCallback implements SignInListener {

    final CartFragment fragment;

    AuthTokenCallback(CartFragment f) {
        fragment = f;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        LogUtils.LOGD(CartFragment.TAG, "AUTH token loaded successfully in cart page this time.");
        AuthLoaderHelper.destroyLoader(fragment.getLoaderManager());
        fragment.getCartData();
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        LogUtils.LOGD(CartFragment.TAG, "AUTH token load failure again in cart page.");
        AuthLoaderHelper.destroyLoader(fragment.getLoaderManager());
        // The retry button is made visible before setupButtons runs, so button setup sees it as
        // visible.
        fragment.mRetryBtn.setVisibility(View.VISIBLE);
        fragment.setupButtons();
        fragment.showContainer(fragment.mErrorContainer);

        // Track error value.
        fragment.trackCartErrorValue("shopping cart", exception);
    }
    
}
