/*
 * Routes editor actions from the cart quantity field to the shared CartItemAdapter, passing along
 * the row's CartItemViewHolder read from the field's tag.
 */
package com.elvivik.android.adapters;

import android.view.KeyEvent;
import android.widget.TextView;

import com.elvivik.ui.R;

class CartEditorActionListener implements TextView.OnEditorActionListener {

	final CartItemAdapter adapter;
	
	CartEditorActionListener(final CartItemAdapter adapter) {
		this.adapter = adapter;
		
	}

	
	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {	
		switch (v.getId()) {
			case R.id.native_cart_quantity:
				final CartItemViewHolder holder = (CartItemViewHolder) v.getTag();
				adapter.handleNativeCartQuantityEdit(v, actionId, event, holder);
				break;
		}
		// Returning false leaves the action unconsumed, so the framework's default editor handling
		// still runs.
		return false;
	}

}
