/*
 * Handles the result of loading usable payment information, writing into the payment fragment's
 * shared helpers and views. On success it resets the sign-in-from-payment state and fills the
 * card, shipping and gift card UI from the data. It then shows gateway errors as dialogs,
 * dismisses the progress fragment and shows the content. On error it dismisses the progress
 * fragment. Unless the failure is an expired authorization, it also shows the error container with
 * a retry button.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/*
 *         Loader Success/Error Callbacks
 */
class PaymentInfoLoaderCallback implements SignInListener {

    final PaymentFragment paymentFragment;

    PaymentInfoLoaderCallback(final PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        paymentFragment.mNavListener.setIsSignedInFromPayment(false);
        paymentFragment.mNavListener.setSavedCardInfoId(null);
        UsablePaymentInfo data = (UsablePaymentInfo) result.getData();

        if (data != null) {
            // With neither usable payment information nor a payment instruction, a signed-in user
            // gets an emptied card form with editor listeners set up. Otherwise the card
            // modification input is shown.
            if (data.getUsablePaymentInformation() == null
                && data.getPaymentInstruction() == null) {
                if (AuthHolder.isSignedIn()) {
                    paymentFragment.mCreditCardUiHelper.clearCreditCardDetail();
                    paymentFragment.mCreditCardUiHelper.initEditorListner();
                }
            }
            else {
                paymentFragment.setupPaymentModificationInput(PaymentMethod.CARD);
            }
            paymentFragment.mCreditCardUiHelper.populateShippingAddress(data);
            paymentFragment.prepopulatePaymentInfo(data,
                paymentFragment.mNavListener.getCardInfoId() != null ? paymentFragment.mNavListener
                    .getCardInfoId() : null);
            paymentFragment.mGiftCardExpandedView
                .showGiftCardsIfApplied(data, paymentFragment.mTargetGiftCardCheckbox.isChecked());
            // The CEDS error dialog is shown only to signed-in users, while a Vertex error is
            // shown regardless of sign-in, so both dialogs may appear.
            if (AuthHolder.isSignedIn() && data.getCedsError() != null) {
                DialogHelper.showPaymentGatewayErrorDialog(paymentFragment.getActivity(),
                    paymentFragment.mNavListener, data.getCedsError(), false);
            }

            if (data.getVertexError() != null) {
                DialogHelper.showPaymentGatewayErrorDialog(paymentFragment.getActivity(),
                    paymentFragment.mNavListener, data.getVertexError(), false);
            }
        }
        // These final steps also run when data is null, so showCartNumber receives null in that
        // case.
        paymentFragment.showCartNumber(data);
        paymentFragment.dismissFragmentIgnoringStateLoss();
        paymentFragment.showContainer(R.id.contentContainer, false);
        PaymentFragment.trackPayment();
    }

    @Override
    public void loaderDidFinishWithError(final Exception e) {
        paymentFragment.dismissFragmentIgnoringStateLoss();

        // When the authorization has expired, the error container, tracking and retry button are
        // all skipped.
        if (!paymentFragment.isAuthorizationExpired(e, SignInOrigin.Payment)) {
            paymentFragment.showContainer(R.id.errorContainer, true);
            paymentFragment.trackCartErrorValue("payment", e);
            ViewUtils.setToVisible(paymentFragment.mRetryButton);
        }
    }
}
