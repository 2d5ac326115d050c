/*
 * Chooses the next checkout screen once the checkout-initiation loader returns an order review. On
 * success it clears the cached order summary, routes by the review's reason code and flags, then
 * sends both checkout tracking calls. On failure it destroys the loader and records the error.
 * Unless authorization has expired, it also shows an error toast and the cart content again.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.data.cart.PaymentInstruction;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.InitiateCheckoutLoaderCallbacks;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

class InitiateCheckoutCallback implements SignInListener {

    final CartFragment fragment;

    InitiateCheckoutCallback(CartFragment f) {
        fragment = f;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        // Cleared first so that a summary cached by an earlier checkout is never left behind; only
        // the branches below that cache the review leave it set.
        CheckoutCache.getInstance().setOrderSummaryData(null);

        // The data is cast to CartOrderReview; a null review skips routing, but the loader is
        // still destroyed and dismissed.
        processInitiateCheckoutData((CartOrderReview) result.getData());
        fragment.trackCheckout();
        fragment.trackCartCheckoutEvent();
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        destroyLoader();
        fragment.dismissFragmentIgnoringStateLoss();

        fragment.trackCartErrorValue("shopping cart", e);
        if (!fragment.isAuthorizationExpired(e, SignInOrigin.Cart)) {
            fragment.showToast(fragment.getResources().getString(R.string.error_getting_data_from_target));
            fragment.showContainer(fragment.mContentContainer);
        }
    }

    private void destroyLoader() {
        InitiateCheckoutLoaderCallbacks.destroyLoader(fragment.getLoaderManager());
    }

    private void processInitiateCheckoutData(CartOrderReview orderReview) {
        if (orderReview != null) {
            // The flags arrive as strings; Boolean.parseBoolean yields true only for "true" in any
            // case, and false for null or any other text.
            boolean expressCheckoutEligible = Boolean.parseBoolean(orderReview.getExpressCheckoutEligibilityFlag());
            boolean isTCPINRequired = Boolean.parseBoolean(orderReview.getIsTCPINRequired());
            boolean isCvvRequired = Boolean.parseBoolean(orderReview.getIsCVVRequired());
            String reasonCode = orderReview.getReasonCode();
            // Reason codes must pass StringUtils.isValid and are matched case-insensitively.
            // "NO_PICKUP_DETAILS" always leads to pickup contact, but it caches the review only
            // when express eligible with at least one payment instruction.
            if (StringUtils.isValid(reasonCode) && reasonCode.equalsIgnoreCase("NO_PICKUP_DETAILS")) {
                List<PaymentInstruction> paymentInstructions = orderReview.getPaymentInstruction();
                if (expressCheckoutEligible && paymentInstructions != null && paymentInstructions.size() > 0) {
                    CheckoutCache.getInstance().setOrderSummaryData(orderReview);
                }
                fragment.mNavListener.showPickupContact();
            } else if (StringUtils.isValid(reasonCode) && reasonCode.equalsIgnoreCase("NO_DEFAULT_PAYMENT")) {
                fragment.mNavListener.showPayment();
            } else if (expressCheckoutEligible && StringUtils.isValid(reasonCode)
                    && reasonCode.equalsIgnoreCase("EXPRESS_CHECKOUT_ELIGIBLE")) {
                // if tcpin or cvv is required then navigate to payment page
                if (isTCPINRequired || isCvvRequired) {
                    fragment.mNavListener.showPayment();
                } else {
                    // if both tcpin and cvv are not required, cache the required data and navigate to summary page
                    CheckoutCache.getInstance().setOrderSummaryData(orderReview);
                    fragment.mNavListener.showSummary();
                }
            } else {
                // Reached for an invalid or unknown reason code, and also for
                // "EXPRESS_CHECKOUT_ELIGIBLE" when the eligibility flag is false.
                fragment.handleMiniExpressCheckout();
            }
        }
        // Runs on every success path, including a null review.
        destroyLoader();

        fragment.dismissFragmentIgnoringStateLoss();
    }

}
