/*
 * Handles the submit-checkout load for CartSummaryFragment. Success calls fragment.submitCheckout.
 * An error that isAuthorizationExpired does not claim shows a toast, restores the content
 * container and is tracked.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

class SubmitCheckoutLoaderCallback implements SignInListener {
	final CartSummaryFragment fragment;

	SubmitCheckoutLoaderCallback(CartSummaryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		fragment.submitCheckout();
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		if (!fragment.isAuthorizationExpired(e, SignInOrigin.Summary)) {
			// Only an AppException gets a toast, showing the first error's message or the generic
			// connection text when it has none. Other exceptions are only tracked, under the same
			// order review label the other summary callbacks use.
			if (e instanceof AppException) {
				ErrorDetail error = ErrorHelper.getFirstError((AppException) e);
				if (error != null) {
					String message = error.getMessage();
					Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_connecting_to_target), Toast.LENGTH_SHORT).show();
				}
			}
			fragment.showContainer(R.id.contentContainer, true);
			fragment.trackCartErrorValue("order review", e);
		}
	}
}
