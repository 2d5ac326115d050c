/*
 * Renders a list of Address objects as spinner rows: positions 0 and 1 always show fixed prompt
 * strings, and later positions show a one-line summary of the address at that index. The same row
 * builder serves both the closed spinner and its dropdown. The two getPosition overloads map an
 * address id back to a spinner index by linear scan.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.data.cart.Address;
import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.ui.R;

import java.util.List;

/**
 * An adapter for the spinner that allows the user to change the mailing
 * address.
 *
 */
public class AddressSpinnerAdapter extends BaseListAdapter<Address> {

    /**
     * Used only to get the inflater in getCustomView; the prompt strings come from getContext()
     * instead.
     */
    Context mContext = null;

    public AddressSpinnerAdapter(final Context context, final int textViewResourceId, final List<Address> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }

    /**
     * Passes 0 as the text view resource id; getCustomView inflates its own layout whatever that
     * id is.
     */
    public AddressSpinnerAdapter(final Context context, final List<Address> objects) {
        this(context, 0, objects);
    }

    @Override
    public View getDropDownView (final int position, final View convertView, final ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView (final int position, final View convertView, final ViewGroup parent) {
        return getCustomView(position, parent);
    }

    public View getCustomView (final int position, final ViewGroup parent) {

        // convertView is never reused, so every call inflates a fresh row; the second text line is
        // always hidden.
        final View spinnerEntry = LayoutInflater.from(mContext).inflate(R.layout.cart_shipping_mode_spinner_item, parent,
                false);
        final TextView t1 = (TextView)spinnerEntry.findViewById(R.id.spinnerText1);
        final TextView t2 = (TextView)spinnerEntry.findViewById(R.id.spinnerText2);
        t2.setVisibility(View.GONE);

        if (position == 0) {
            t1.setText(getContext().getResources().getString(R.string.select_address));
        } else if (position == 1) {
            t1.setText(getContext().getResources().getString(R.string.add_address));
        } else {

            final Address address = getItem(position);
            final List<String> lines = address.getAddressLines();

            final StringBuilder guestText = new StringBuilder();

            if (lines == null) {
                guestText.append(address.getFirstName()).append(' ').append(address.getLastName());
                t1.setText(guestText.toString());
            } else {
                for (final String line : lines) {
                    guestText.append(line).append(' ');
                }
                guestText.append(address.getCity()).append(", ").append(address.getState()).append(", ")
                .append(address.getZipCode());
                t1.setText(guestText.toString());
            }
        }
        return spinnerEntry;
    }

    public int getPosition(final String addressId) {
        final int numItems = getCount();
        // Every position is checked, 0 and 1 included, and the first match wins; TextUtils.equals
        // treats two null ids as equal. An id held by the entry at index 3 returns 3, and an
        // unknown id returns -1.
        for (int position = 0; position < numItems; position++) {
            final Address addressItem = getItem(position);
            if (TextUtils.equals(addressItem.getAddressId(), addressId)) {
                return position;
            }
        }
        return -1; // no matching position
    }

    public int getPosition(final GuestShippingAddress address) {
        final int numItems = getCount();
        for (int position = 0; position < numItems; position++) {
            final Address addressItem = getItem(position);
            if (TextUtils.equals(addressItem.getAddressId(), address.getAddressId())) {
                return position;
            }
        }
        return -1; // no matching position
    }
}
