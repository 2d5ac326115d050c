/*
 * Spinner adapter over shipping mode wrappers. It renders both the closed spinner and its
 * drop-down rows with one two-line layout showing the ship mode code and the delivery date.
 * getPosition maps a ship mode code back to its row index.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.data.cart.ShippingMode;
import com.elvivik.android.data.cart.ShippingModeWrapper;
import com.elvivik.ui.R;

import java.util.List;

public class ShippingModeSpinnerAdapter extends BaseListAdapter<ShippingModeWrapper> {

	Context mContext = null;
	
	public ShippingModeSpinnerAdapter(Context context, int textViewResourceId, List<ShippingModeWrapper> list) {
	    
		super(context, textViewResourceId, list);
		mContext = context;
	}

	public ShippingModeSpinnerAdapter(final Context context,
			final List<ShippingModeWrapper> list) {
		// Passes 0 as the text view resource id; getCustomView inflates its own layout and sets
		// both text views directly.
		this(context, 0, list);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, parent);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return getCustomView(position, parent);
	}

	/**
	 * A linear scan returns the first matching index, or -1 if none matches. TextUtils.equals
	 * treats two nulls as equal, so a null code matches an item whose code is null.
	 */
	public int getPosition(final String shipModeCode) {

	    final int count = getCount();
	    for (int i = 0; i < count; ++i) {
	        if (TextUtils.equals(this.getItem(i).getShippingMode().getShipModeCode(), shipModeCode)) {
	            return i;
	        }
	    }

	    return -1;
	}
	
	public View getCustomView(int position, ViewGroup parent) {
	    
	    LayoutInflater inflater = LayoutInflater.from(mContext);
	    final ShippingMode item = getItem(position).getShippingMode();
	    
	    View mySpinner = inflater.inflate(R.layout.cart_shipping_mode_spinner_item, parent, false);

	    ((TextView) mySpinner.findViewById(R.id.spinnerText1)).setText(item.getShipModeCode());
	    ((TextView) mySpinner.findViewById(R.id.spinnerText2)).setText(item.getDeliveryDate());

	    return mySpinner;
	}
}
