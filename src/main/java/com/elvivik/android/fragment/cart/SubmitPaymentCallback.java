/*
 * Handles the end of the add or update card request that CreditCardFragment started. On success it
 * tears down the payment loaders, clears the entered card details and navigates up to the
 * saved-cards list. On error, isAuthorizationExpired first handles an expired or invalid sign-in.
 * Otherwise the callback shows a toast and returns to the form.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.AddPaymentInstructionCallbacks;
import com.elvivik.android.loaders.cart.UpdatePaymentInstructionCallbacks;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

class SubmitPaymentCallback implements SignInListener {

    final CreditCardFragment fragment;

    SubmitPaymentCallback(CreditCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> data) {
        // Loaders are destroyed first in both outcomes.
        destroyLoader();
        fragment.mCreditCardUiHelper.clearCreditCardDetail();
        fragment.mNavListener.navigateUpToSavedCards();
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        destroyLoader();
        // When authorization is handled, navigation to sign-in or a token reload has already
        // started, so no toast or container change follows.
        if (!fragment.isAuthorizationExpired(exception, SignInOrigin.AddCard)) {
            // Only an AppException gets a toast: its first error's message, or the generic failure
            // text when it has none. Other exceptions show no message.
            if(exception instanceof AppException) {
                ErrorDetail errorDetail = ErrorHelper.getFirstError((AppException)exception);
                if(errorDetail != null) {
                    String errorHint = errorDetail.getMessage();
                    Toast.makeText(fragment.getActivity(), errorHint, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.failed_to_submit_payment), Toast.LENGTH_SHORT).show();
                }
            }            
            // Brings back the form from the progress container for every non-authorization error.
            fragment.showContainer(R.id.contentContainer, false);
        }
    }
    
    private void destroyLoader() {
        AddPaymentInstructionCallbacks.destroyLoader(fragment.getLoaderManager());
        UpdatePaymentInstructionCallbacks.destroyLoader(fragment.getLoaderManager());
    }

}
