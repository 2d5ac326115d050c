/*
 * Receives the outcome of the checkout-start loader, which runs after a sign-in from the payment
 * screen. On success it wires up the card form's editor listeners and then loads usable payment
 * info. On failure it dismisses the progress dialog and, unless the authorization has expired,
 * shows the error view with retry and records the error.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class InitiateCheckoutListener implements SignInListener{

    final PaymentFragment paymentFragment;

    InitiateCheckoutListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        paymentFragment.mCreditCardUiHelper.initEditorListner();
        paymentFragment.getUsablePaymentInfo();
    }

    @Override
    public void loaderDidFinishWithError(final Exception error) {
        paymentFragment.dismissFragmentIgnoringStateLoss();
        if (!paymentFragment.isAuthorizationExpired(error, SignInOrigin.Payment)) {
            paymentFragment.showContainer(R.id.errorContainer, true);
            paymentFragment.trackCartErrorValue("payment", error);
            ViewUtils.setToVisible(paymentFragment.mRetryButton);
        }
    }
}
