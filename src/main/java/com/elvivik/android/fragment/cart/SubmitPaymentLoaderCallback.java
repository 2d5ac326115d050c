/*
 * Handles completion of payment submission. Success moves to the summary screen and clears the
 * entered card details. Failure shows a toast with the first server error message, or a generic
 * message when there is none.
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

class SubmitPaymentLoaderCallback implements SignInListener {

    final PaymentFragment paymentFragment;

    SubmitPaymentLoaderCallback(final PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        paymentFragment.mNavListener.showSummary();
        paymentFragment.mCreditCardUiHelper.clearCreditCardDetail();
    }

    @Override
    public void loaderDidFinishWithError(final Exception e) {
        // An expired authorization skips all error feedback here, including the content reset and
        // error tracking.
        if (!paymentFragment.isAuthorizationExpired(e, SignInOrigin.Payment)) {
            // Only an AppException gets a toast; other exceptions still restore the content
            // container and are tracked.
            if (e instanceof AppException) {
                final ErrorDetail error = ErrorHelper.getFirstError((AppException) e);
                // getFirstError can return null when the exception carries no error detail, hence
                // the generic fallback text.
                if (error != null) {
                    final String msg = error.getMessage();
                    Toast.makeText(paymentFragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(paymentFragment.getActivity(),
                        paymentFragment.getString(R.string.failed_to_submit_payment),
                        Toast.LENGTH_SHORT).show();
                }
            }
            paymentFragment.showContainer(R.id.contentContainer, false);
            paymentFragment.trackCartErrorValue("payment", e);
        }
    }

}
