/*
 * Receives the result of a zip-code lookup. It fills in the billing city and state, or shows the
 * form's empty-location error when the data is invalid or the load fails.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.stores.CityState;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.util.FormValidator;

class CityStateLoaderListener implements SignInListener {
    final CreditCardForm form;

    CityStateLoaderListener(CreditCardForm creditCardForm) {
        this.form = creditCardForm;
    }
    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        // The loader's data must be a CityState, or this cast throws.
        CityState cityState = (CityState) result.getData();
        if (FormValidator.isZipcodeAPIDataValid(cityState)) {
            form.showCityState();
            form.mBillingCity.setText(cityState.getCity());
            int stateNum = 0;
            String stateCode = cityState.getStateCode();
            // The spinner position is the index of the first state whose code equals the returned
            // one, so the spinner must list states in mStates order. With no match, the selection
            // is left as it was.
            for (LRStateData state : form.mStates) {
                if (state.getCode().equals(stateCode)) {
                    form.mBillingStateSpinner.setSelection(stateNum);
                    break;
                }
                stateNum++;
            }
        } else {
            form.showEmptyLocationError();
        }
    }

    @Override
    public void loaderDidFinishWithError(final Exception ex) {
        form.showEmptyLocationError();
    }
}
