package com.elvivik.android.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elvivik.android.data.cart.GiftOptionsInfoOrderItem;
import com.elvivik.ui.R;

/**
 * TextWatcher to add text on the text view.
 *
 */
class GiftMessageTextWatcher implements TextWatcher {

    /** The Constant MAX_MESSAGE_LENGTH. */
    private final int MAX_MESSAGE_LENGTH = 150;

    /** The message view. */
    TextView mMessage;

    /** The remaining characters view. */
    TextView mCharRemaining;

    /** The gift options item. */
    GiftOptionsInfoOrderItem mItem;

    /**
     * public constructor.
     *
     * @param item the adapter
     */
    public GiftMessageTextWatcher(GiftOptionsAdapter item) {
        // The adapter is used only for its context, to look up the plural string.
        adapter = item;
    }

    /**
     * Sets the text views.
     *
     * @param charview the message view
     * @param editorview the remaining characters view
     */
    public void setText(TextView charview, TextView editorview) {
        // These must be set before any text change, because afterTextChanged reads mMessage's id.
        mMessage = charview;
        mCharRemaining = editorview;
    }

    /**
     * Sets the item.
     *
     * @param item the new item
     */
    public void setItem(GiftOptionsInfoOrderItem item) {
        mItem = item;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable s) {
        // Reacts only when the watched view has id item_message.
        switch (mMessage.getId()) {
        case R.id.item_message:
            // Nothing is updated until an item has been bound.
            if (mItem != null) {
                // Sets the text
                final int remainingChar = MAX_MESSAGE_LENGTH - mMessage.length();
                mCharRemaining.setText(adapter.getContext().getResources().getQuantityString(
                        R.plurals.gift_message_char_remaining,
                        remainingChar,
                        String.valueOf(remainingChar)));
                // Every edit is written straight back into the bound item.
                mItem.setComments(mMessage.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    // Don't need this method
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Don't need this method
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /** The adapter. */
    final GiftOptionsAdapter adapter;
}
