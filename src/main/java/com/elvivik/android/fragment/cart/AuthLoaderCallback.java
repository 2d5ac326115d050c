/*
 * Passes auth loader outcomes to its CartHostFragment. A result shows the sign-in toast and then
 * refreshes the cart view. An error shows the failure toast and then hands the exception to the
 * cart view reset.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * AuthLoaderCallback handles the loader callbacks of the auth loader
 * for a CartHostFragment.
 */
class AuthLoaderCallback implements SignInListener{
    
    final CartHostFragment host;

    AuthLoaderCallback(CartHostFragment h) {
        host = h;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> data) {
        host.processAuthSuccess(data);
        host.refreshCartView();
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        host.processAuthFailed();
        host.resetCartView(exception);
    }

}
