/*
 * Receives the PayPal details loader result and builds the redirect that is opened when the PayPal
 * checkout image is tapped. On success it swaps the progress bar for the PayPal section, marks
 * PayPal enabled on the fragment, stores the token in the checkout cache and builds
 * mPayPalRedirectUrl. On error it hides the progress bar and records the error, unless the
 * authorization has expired.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.cart.CartPayPalDetails;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ViewUtils;

class PayPalDetailsListener implements SignInListener {

    private final PaymentFragment paymentFragment;
    
    PayPalDetailsListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }


    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        ViewUtils.setToGone(paymentFragment.mPayPalProgress);
        ViewUtils.setToVisible(paymentFragment.mPaypalExpanded);
        paymentFragment.isPayPalEnabled = true;
        final CartPayPalDetails response = (CartPayPalDetails) result.getData();
        String token = null;
        String redirectUrl = null;
        String redirectCmd = null;
        if(response != null){
            redirectUrl = response.getRedirectUrl();
            redirectCmd = response.getRedirectCmd();
            // The token is the first protocol-data value of the first payment instruction; a null
            // or empty instruction list leaves the token null and the cached token unchanged.
            if(response.getPaymentInstruction() != null && !response.getPaymentInstruction().isEmpty() && response.getPaymentInstruction().get(0) != null){
                token = response.getPaymentInstruction().get(0).getProtocolData().get(0).getValue();
                CheckoutCache.getInstance().setPayPalToken(token);
            }
        }
        // The URL is built only when all three parts are present. For example, url "base/", cmd
        // "?cmd=go" and token "T" give "base/?cmd=go&token=T". Otherwise the field keeps whatever
        // value it already had.
        if(redirectUrl != null && redirectCmd != null && token != null){
            paymentFragment.mPayPalRedirectUrl = redirectUrl.concat(redirectCmd).concat("&token=").concat(token);
        }
    }

    @Override
    public void loaderDidFinishWithError(Exception error) {
        // When the authorization has expired, the method returns early: the progress bar stays as
        // it is and no error is recorded.
        if (paymentFragment.isAuthorizationExpired(error, SignInOrigin.Payment)) {
            return;
        }
        ViewUtils.setToGone(paymentFragment.mPayPalProgress);
        paymentFragment.trackCartErrorValue("payment", error);
    }
    

}
