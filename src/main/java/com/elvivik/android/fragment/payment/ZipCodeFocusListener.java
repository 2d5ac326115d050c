/*
 * When the billing ZIP field loses focus, starts a city and state lookup for a five-character ZIP,
 * or shows an inline error for any other length.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;

import com.elvivik.android.loaders.stores.CityStateLoaderCallbacks;
import com.elvivik.android.util.ViewUtils;

class ZipCodeFocusListener implements View.OnFocusChangeListener {

    final CreditCardForm creditCardForm;

    ZipCodeFocusListener(final CreditCardForm form) {
        this.creditCardForm = form;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            if (creditCardForm.mBillingZip != null) {
                // Only exactly five characters, such as "12345", start the lookup. "1234" or
                // "123456789" gets the inline error. A null field does nothing.
                if (creditCardForm.mBillingZip.getText().length() == 5) {

                    // The progress view is shown and the city, state and hint views are hidden
                    // while the lookup runs.
                    ViewUtils.showFirstAndHideOthers(creditCardForm.mCityStateProgress,
                            creditCardForm.mBillingCityHolder, creditCardForm.mBillingStateSpinner,
                            creditCardForm.mCityStateHint);

                    // The entered ZIP goes to the loader, and results go to the form's
                    // mGetCityStateByZipListener.
                    final String zipCodeValue = creditCardForm.mBillingZip.getText().toString();
                    CityStateLoaderCallbacks.startLoader(creditCardForm.mActivity, zipCodeValue,
                            creditCardForm.mActivity.getSupportLoaderManager(),
                            creditCardForm.mGetCityStateByZipListener);
                } else {
                    creditCardForm.showZipcodeInlineError();
                }
            }
        }
    }
}
