/*
 * Opens the security-code help dialog for the current card, choosing the picture from the card's
 * verification type.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;

import com.elvivik.android.fragment.cart.VerificationType;
import com.elvivik.android.cart.PaymentCardHelper;
import com.elvivik.ui.R;

class CardSecurityInfoClickListener implements View.OnClickListener {
    final CreditCardForm form;

    CardSecurityInfoClickListener(CreditCardForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        VerificationType cardType = PaymentCardHelper.getVerificationType(form.mCardType);
        switch (cardType) {
        // Debit passes 0 in place of a drawable id. Any verification type not listed here opens no
        // dialog.
        case TARGETDEBIT:
            form.createInfoDialog(cardType, 0);
            break;
        case AMEX:
            form.createInfoDialog(cardType, R.drawable.security_image_amex_card);
            break;
        case GENERIC:
            form.createInfoDialog(cardType, R.drawable.security_image_generic_card);
            break;
        default:
            break;
        }
    }
}
