/*
 * Stores the chosen expiry month and year in the form and moves focus from month to year to
 * security code. It marks the card modified when a choice differs from the previously stored
 * value.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;
import android.widget.AdapterView;

import com.elvivik.ui.R;

class ExpiryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CreditCardForm form;

    ExpiryItemSelectedListener(CreditCardForm creditCardForm) {
        this.form = creditCardForm;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        int expiryId = parent.getId();
        switch (expiryId) {
        case R.id.cc_expiry_month_spinner:

            // move on to the year only if a month was picked before
            if (form.mSelectedSpinnerItemCount != 0) {
                form.mExpiryYear.requestFocusFromTouch();
            }

            
            // Item ids count from zero, so id 0 becomes month 1 before the comparison with the
            // previous month string.
            form.mCcExpiryMonth = parent.getItemIdAtPosition(pos) + 1;
            if (!String.valueOf(form.mCcExpiryMonth).equalsIgnoreCase(form.mCcPrevExpiryMonth)) {
                form.setCardModified(true);
            }
            form.mSelectedSpinnerItemCount = pos;
            break;
        case R.id.cc_expiry_year_spinner:
            // Position 0 does not move focus on to the security code.
            if (pos != 0) {
                form.mCcCode.requestFocus();
            }
            
            form.mCcExpiryYear = parent.getItemAtPosition(pos).toString();
            if (!form.mCcExpiryYear.equalsIgnoreCase(form.mCcPrevExpiryYear)) {
                form.setCardModified(true);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, both values are reset and focus returns to the month spinner.
        form.mCcExpiryMonth = 0;
        form.mCcExpiryYear = "";
        form.mExpiryMonth.requestFocus();
    }
}
