/*
 * Keeps the card-number, security-code and name flags of a shared CreditCardForm in step with
 * edits, picking the flag by the watched view's id. It also records in CheckoutCache when a
 * prefilled cardholder name has been changed.
 */
package com.elvivik.android.fragment.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

class CardFieldWatcher implements TextWatcher {
    View mView;
    final CreditCardForm form;

    public CardFieldWatcher(CreditCardForm creditCardForm, View currentView) {
        this.form = creditCardForm;
        mView = currentView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Check for editing the prepopulated card name
        if (StringUtils.isValid(form.mCardFullName)) {
            // This check runs for every watched field, not just the name. The cache flag is set
            // only when a prefilled name exists and the name field is non-empty and differs from
            // it ignoring case, and it is never reset here.
            if (StringUtils.isValid(form.mCcName.getText().toString())
                    && !form.mCcName.getText().toString().equalsIgnoreCase(form.mCardFullName)) {
                CheckoutCache.getInstance().setCardNameEdited(true);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int cardId = mView.getId();

        switch (cardId) {
        case R.id.creditCardNumber:
            // A field counts as filled when either the new text or the field's current text is
            // non-empty. Editing the number clears the modified mark, while editing the code or
            // name sets it.
            form.mIsCcNumber = s.length() > 0 || form.mCcNumber.getText().toString().length() > 0;
            form.setCardModified(false);
            break;

        case R.id.creditCardSecurityCode:
            form.mIsCcCode = s.length() > 0 || form.mCcCode.getText().toString().length() > 0;
            form.setCardModified(true);
            break;

        case R.id.creditCardName:
            form.mIsCcName = s.length() > 0 || form.mCcName.getText().toString().length() > 0;
            form.setCardModified(true);
            break;
        default:
            break;
        }

        // Check whether all card fields are filled in
        if (form.mPaymentCard != null) {
            // Completeness is only checked once a card type has been detected from the number.
            form.checkCardAllFilled();
        }
    }

}
