/*
 * Receives the usable payment info that CreditCardFragment loads in onViewCreated, and chooses the
 * screen mode from whether a saved card id exists. Editing prefills the form for that card and
 * sends the edit-card event. Adding fills the shipping address and sends the add-card event. Load
 * errors not handled as expired authorization show the error container with its retry button.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.UsablePaymentInfoLoaderCallbacks;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class UsablePaymentInfoCallback implements SignInListener {
    final CreditCardFragment fragment;

    UsablePaymentInfoCallback(CreditCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> data) {
        destroyLoader();
        // The content container is chosen with the animation flag on, before the form is filled.
        fragment.showContainer(R.id.contentContainer, true);
        // The loaded data must be a UsablePaymentInfo; any other type fails this cast.
        UsablePaymentInfo usablePaymentInfo = (UsablePaymentInfo) data.getData();
        if ((fragment.mNavListener.getSavedCardInfoId() != null)) {
            fragment.mCreditCardUiHelper.prepopulatePaymentInfo(usablePaymentInfo, fragment.mNavListener.getSavedCardInfoId(),
                    fragment.getParentFragment());
            CreditCardFragment.trackEditCard();
        } else {
            fragment.mCreditCardUiHelper.populateShippingAddress(usablePaymentInfo);
            CreditCardFragment.trackAddNewCard();
        }
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        destroyLoader();
        if (!fragment.isAuthorizationExpired(exception, SignInOrigin.AddCard)) {
            // Show error screen
            fragment.showContainer(R.id.errorContainer, true);
            // Retry in CreditCardFragment.onClick restarts this same load.
            ViewUtils.setToVisible(fragment.mRetryButton);
        }
    }

    private void destroyLoader() {
        UsablePaymentInfoLoaderCallbacks.destroyLoader(fragment.getLoaderManager());
    }
}
