/*
 * Shows each saved address as one text row with an edit icon, and sends a tap on that icon to the
 * checkout navigator's edit-address screen. getView binds the formatted text and tags the icon
 * with its Address, and onClick reads that tag back, so the tag written at bind time is the only
 * link between an icon and its address.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.cart.Address;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

public class AddressAdapter extends BaseListAdapter<Address> implements View.OnClickListener {
    /**
     * Must be set before any icon is tapped, since onClick calls it with no null check.
     */
    private CheckoutNavigator mNavigationListener;

    public AddressAdapter(Context context, List<Address> items, CheckoutNavigator navigationListener) {
        super(context, items);
        mNavigationListener = navigationListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AddressViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.address_book_line_item, parent, false);
            holder = new AddressViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AddressViewHolder) view.getTag();
        }

        Address address = getItem(position);

        String addressText = getFormattedAddress(address);

        holder.mText.setText(addressText);
        holder.mText.setContentDescription(addressText);
        // Re-tagging on every bind matters because rows are recycled; otherwise a reused row's
        // icon would still open the address that row showed before.
        holder.mImage.setTag(address);
        holder.mImage.setOnClickListener(this);
        return view;
    }

    /**
     * Puts the name, each non-blank address line, then "city, state, zip" and the phone on
     * separate lines with no trailing newline; for example, address lines {"1 Elm St", ""} yield a
     * single street line.
     */
    private static String getFormattedAddress(final Address address) {
        List<String> addressLines = address.getAddressLines();
        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append(address.getFirstName());
        addressBuilder.append(' ');
        addressBuilder.append(address.getLastName());
        addressBuilder.append('\n');

        for (String line : addressLines) {
            if (!StringUtils.isBlank(line)) {
                addressBuilder.append(line);
                addressBuilder.append('\n');
            }
        }

        addressBuilder.append(address.getCity());
        addressBuilder.append(", ");
        addressBuilder.append(address.getState());
        addressBuilder.append(", ");
        addressBuilder.append(address.getZipCode());
        addressBuilder.append('\n');
        addressBuilder.append(address.getPhone());
        return addressBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        Address address = (Address) v.getTag();
        mNavigationListener.showEditAddress(address);
    }
}
