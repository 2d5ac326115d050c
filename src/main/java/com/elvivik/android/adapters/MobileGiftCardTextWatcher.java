/*
 * Watches one field of a mobile gift card row. Each edit is copied into the matching field of the
 * shared MobileGiftCardDelivery and into the view's tag for the next bind. The whole form is then
 * revalidated and reported with the delivery's position.
 */
package com.elvivik.android.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.ui.R;

/**
 * EditText watcher for the Mobile Gift Card Shipping Information form.
 * Reports to the listener whether the form is valid.
 */
class MobileGiftCardTextWatcher implements TextWatcher{

    final MobileGiftCardDelivery delivery;
    View mView;

    public MobileGiftCardTextWatcher(final MobileGiftCardDelivery delivery, final View view) {
        this.delivery = delivery;
        this.mView = view;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // A view id other than the three fields skips the copy but still triggers revalidation.
        switch (mView.getId()) {
        case R.id.from_text:
            delivery.mFromName = s.toString();
            mView.setTag(delivery.mFromName);
            break;
        case R.id.to_text:
            delivery.mToName = s.toString();
            mView.setTag(delivery.mToName);
            break;
        case R.id.recipient_text:
            // The field is formatted in place first. The delivery and the tag then get the
            // unformatted form of the text, so the phone pattern below is matched against that
            // value, not the displayed text.
            PhoneNumberFormatter.formatPhoneNumber((EditText) mView);
            delivery.mRecipient = PhoneNumberFormatter.unFormatPhoneNumber(s.toString());
            mView.setTag(delivery.mRecipient);
            break;
        }
        final boolean isValid = StringUtils.isValid(delivery.mFromName)
        && StringUtils.isValid(delivery.mToName)
        && StringUtils.isValid(delivery.mRecipient)
        && ValidationPatterns.PHONE_PATTERN.matcher(delivery.mRecipient).matches();
        // Sent on every edit. The full entry follows only when both names are valid and the number
        // matches PHONE_PATTERN.
        delivery.mShippingInformationEntryListener.shippingInformationReady(isValid, delivery.mPosition);
        if (isValid) {
            delivery.mShippingInformationEntryListener.setShippingInformationEntry(delivery.getShippingInformation(),
                                                                                   RowType.MOBILE_GIFTCARD_ITEM,
                                                                                   ShipmentInfo.ShippingAddress);
        }

    }

}
