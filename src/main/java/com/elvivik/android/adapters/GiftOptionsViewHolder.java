package com.elvivik.android.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Contains sub views of the Gift Options Item Layout.
 *
 */
class GiftOptionsViewHolder {
    /** The product name. */
    TextView mTitle;

    /** The product image. */
    ImageView mImage;

    /**
     * Group handling for radio button.
     */
    private View mGroupContainer;

    /** The gift wrapping radio button. */
    RadioButton mRadioButton;

    /**
     * Gift Message Editor.
     */
    EditText mMessage;

    /**
     * Gift wrapping availability message.
     */
    TextView mWrapAvailableMessage;

    /**
     * Remaining characters of the gift message.
     */
    private TextView mCharRemaining;

    /**
     * Gift Text Field Listener.
     */
    GiftMessageTextWatcher mTextListener;

    /**
     * Instantiates a new gift options view holder.
     *
     * @param convertView the convert view
     * @param adapter the adapter
     */
    public GiftOptionsViewHolder(View convertView, GiftOptionsAdapter adapter) {
        mTitle = (TextView) convertView.findViewById(R.id.item_title);
        mImage = (ImageView) convertView.findViewById(R.id.item_image);
        mMessage = (EditText) convertView.findViewById(R.id.item_message);
        mCharRemaining = (TextView) convertView.findViewById(R.id.char_remaining);
        mGroupContainer = convertView.findViewById(R.id.gift_wrap_group_container);
        // The radio button and wrap message are looked up inside the group container, so the
        // layout must nest them there.
        mRadioButton = (RadioButton) mGroupContainer.findViewById(R.id.radio_button);
        mWrapAvailableMessage = (TextView) mGroupContainer.findViewById(R.id.wrapping_radio_message);
        // Views are handed to the watcher before it is attached, so its first callback already has
        // both views. It stays attached for the row's life.
        mTextListener = adapter.getEditorText();
        mTextListener.setText(mMessage, mCharRemaining);
        mMessage.addTextChangedListener(mTextListener);
    }

}
