package com.elvivik.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.view.CustomFontRadioButton;
import com.elvivik.ui.R;

/**
 * Contains sub views of the Address Suggestion Layout.
 */
class AddressSuggestionViewHolder {
    /** The address name view. */
    TextView mAddressNameView;
    /** The address line view. */
    TextView mAddressLineView;
    /** The address check box. */
    CustomFontRadioButton mAddressCheckBox;
    /** The city state view. */
    TextView mCityStateView;
    /** The address suggestion item layout. */
    LinearLayout mAddressSuggestionItemLayout;

    /**
     * Instantiates a new address suggestion view holder.
     *
     * @param convertView the convert view
     */
    public AddressSuggestionViewHolder(View convertView) {
        // Children are looked up once per inflated row, and getView rebinds through these fields.
        // Each cast assumes the layout id is that widget type; otherwise ClassCastException is
        // thrown here.
        mAddressNameView = (TextView) convertView.findViewById(R.id.address_name);
        mAddressLineView = (TextView) convertView.findViewById(R.id.address_line);
        mAddressCheckBox =
                (CustomFontRadioButton) convertView.findViewById(R.id.chkBoxAddressSuggestion);
        mCityStateView = (TextView) convertView.findViewById(R.id.city_state);
        mAddressSuggestionItemLayout =
                (LinearLayout) convertView.findViewById(R.id.addressSuggesionItem);
    }

}
