/*
 * Finishes the token reload started by AddToCartHelperFragment. Either result clears
 * mAuthtokenLoading and destroys the auth loader. Success then calls addToCart to send the pending
 * request, and failure calls handleAuthTokenRetrievalError.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.account.AuthLoaderHelper;
import com.elvivik.android.util.LogUtils;

class RefreshAuthTokenListener implements SignInListener {
	final AddToCartHelperFragment fragment;
	
	RefreshAuthTokenListener(AddToCartHelperFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		LogUtils.LOGD("AddToCartHelperFragment", "AUTH token loaded successfully this time.");
		// The flag is cleared before addToCart, so later addToCartInternal calls start their own
		// loader again.
		fragment.mAuthtokenLoading = false;
		AuthLoaderHelper.destroyLoader(fragment.getLoaderManager());
		fragment.addToCart();
	}

	@Override
	public void loaderDidFinishWithError(Exception ex) {
		LogUtils.LOGD("AddToCartHelperFragment", "AUTH token load failure again.");
		fragment.mAuthtokenLoading = false;
		AuthLoaderHelper.destroyLoader(fragment.getLoaderManager());
		fragment.handleAuthTokenRetrievalError();
	}
}
