/*
 * Reacts to the result of the loader that applies a PayPal payment to the order, which
 * PayPalWebViewFragment.applyPayPalPayment starts. On success it moves checkout to the summary
 * screen and records in CheckoutCache that PayPal was applied. On failure it first lets the
 * fragment route expired authorization, and otherwise shows a toast and resets the fragment's
 * containers.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

/**
 * Handles result from update paypal order loader.
 */
class PayPalLoaderListener implements SignInListener {
    final PayPalWebViewFragment fragment;
    PayPalLoaderListener(PayPalWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        fragment.mCartNavListener.showSummary();
        // The applied flag is stored in the process-wide CheckoutCache singleton, not in this
        // listener or the fragment.
        CheckoutCache.getInstance().setIsPayPalPaymentApplied(true);
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        // If user is not authorized send to account.
        if (!fragment.isAuthorizationExpired(exception, SignInOrigin.Payment)) {
            // Else show the error message.
            if (exception instanceof AppException) {
                // Only AppException failures get a toast, using the first ErrorDetail's message or
                // a generic string when there is none; any other exception type goes straight to
                // the container reset.
                final ErrorDetail detail = ErrorHelper.getFirstError((AppException) exception);
                if (detail != null) {
                    final String error = detail.getMessage();
                    Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.failed_to_submit_payment),
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Hide the error, web view and progress containers.
            fragment.showContainer(R.id.contentContainer, false);
        }
    }
}
