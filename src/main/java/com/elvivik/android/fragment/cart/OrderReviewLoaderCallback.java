/*
 * Handles the order-review load for CartSummaryFragment. The data is processed and tracked. An
 * error that isAuthorizationExpired does not claim shows the error container with the retry button
 * and clears the held order id.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class OrderReviewLoaderCallback implements SignInListener {

	final CartSummaryFragment fragment;

	OrderReviewLoaderCallback(CartSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		// The data is cast with no null check, so processResult and trackOrderReview receive
		// whatever the loader produced, including null.
		CartOrderReview cartOrderReview = (CartOrderReview) result.getData();
		fragment.processResult(cartOrderReview);
		CartSummaryFragment.trackOrderReview(cartOrderReview);
	}
	
	@Override
	public void loaderDidFinishWithError(Exception e) {
		if (!fragment.isAuthorizationExpired(e, SignInOrigin.Summary)) {
			fragment.showContainer(R.id.errorContainer, true);
			fragment.trackCartErrorValue("order review", e);
			// order review failed, so clear the customer order id
			fragment.mCustomerOrderId = null;
			ViewUtils.setToVisible(fragment.mRetryButton);
		}
	}
}
