package com.elvivik.android.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Stores references to the views in the gift card layout for faster access
 */
class EmailGiftCardViewHolder {

    final TextView mDeliveryTypeTextView;
    final TextView mCardTypeTextView;
    final TextView mGiftCardMessageView;
    final EditText mFromNameEditText;
    final EditText mToNameEditText;
    final EditText mRecipientEditText;
    final ImageView mImageView;
    final TextView mGiftCardTextView;
    /** The order item the row was last bound for, whose typed values the fields' tags hold. */
    String mOrderItemId;
    /** The text watchers the last bind added, which the next bind takes off again. */
    EmailGiftCardTextWatcher mFromNameWatcher;
    EmailGiftCardTextWatcher mToNameWatcher;
    EmailGiftCardTextWatcher mRecipientWatcher;

    /**
     * These ids come from cart_native_gift_card_delivery, which the mobile holder shares. The
     * from, to and recipient ids must match the switch cases in the text watchers.
     */
    EmailGiftCardViewHolder(final View view){
        this.mDeliveryTypeTextView = (TextView) view.findViewById(R.id.gift_card_delivery_text);
        this.mCardTypeTextView = (TextView) view.findViewById(R.id.gift_card_type);
        this.mGiftCardMessageView = (TextView) view.findViewById(R.id.gift_card_msg);
        this.mFromNameEditText = (EditText) view.findViewById(R.id.from_text);
        this.mToNameEditText = (EditText) view.findViewById(R.id.to_text);
        this.mRecipientEditText = (EditText) view.findViewById(R.id.recipient_text);
        this.mImageView = (ImageView) view.findViewById(R.id.item_image);
        this.mGiftCardTextView = (TextView) view.findViewById(R.id.gift_card_title_text);
    }
}
