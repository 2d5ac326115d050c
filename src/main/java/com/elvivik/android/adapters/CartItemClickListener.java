/*
 * One click listener is shared by a cart row's delete button, item image and registry name. It
 * reads the row's CartItemViewHolder from the clicked view's tag and dispatches on the view id.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.ui.R;

class CartItemClickListener implements View.OnClickListener {

	final CartItemAdapter adapter;
	CartItemClickListener(final CartItemAdapter adapter) {
		this.adapter = adapter;
	}
	
	
	@Override
	public void onClick(final View v) {

		final CartItemViewHolder holder = (CartItemViewHolder) v.getTag();
		
		switch (v.getId()) {
		
		case R.id.native_cart_delete_button:
			// The adapter-wide flag is checked and set here, so while it stays true, delete taps
			// on any row do nothing.
			if (!adapter.mIsAutoSwipeIntialized) {
				adapter.mIsAutoSwipeIntialized = true;
				adapter.removeQtyErrorMessage(holder);
				holder.mRoot.autoSwipeToLeft();
			}
			break;
			
		case R.id.native_cart_item_image:
			adapter.removeQtyErrorMessage(holder);
			adapter.handleNativeCartImageClick(holder.mItemPos);
			break;
			
		case R.id.native_cart_registry_name:
			// If the reference returns null, the tap does nothing. Otherwise the content pane is
			// shown before the details fragment for this row's registry id and title.
			final NavigationListener listener = adapter.mNavListenerRef.get();
			if (listener != null) {
				final String regis = holder.mRegistryTitle;
				final ListRegDetailsFragment fragment = ListRegDetailsFragment.newInstance(ListArgs.buildBundle(regis, 
						holder.mRegistryID, null, null, ListRegistryType.OTHER, false, true));
				listener.showContentPane(true);
				listener.showFragment(fragment);
			}
			break;
			
		}
		
	}

}
