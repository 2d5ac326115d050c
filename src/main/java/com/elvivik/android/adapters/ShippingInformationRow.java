/*
 * Renders one cart shipment row and remembers whether that row already has a shipping address.
 * getView reuses a recycled row when given one, or inflates a new one with a
 * ShippingInformationViewHolder stored as its tag, then passes the holder's widgets to
 * CartDeliveryHelper. The row type set through setRowType decides whether the address spinner is
 * populated, and isShippingInformationEntered reads the result recorded by the last getView.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.ui.R;

/**
 * This class is used for maintaining state of any view
 * pertaining to a shopping cart item.
 * 
 * It also provides a View that can used a row for SingleRegistry Items.
 * 
 */
public class ShippingInformationRow {

	private ShippingInformationListener mShippingInformationEntryListener;
	/**
	 * Result of CartDeliveryHelper.populateAddressSpinner on the last getView; it stays false
	 * until getView has run for a single registry row.
	 */
	private boolean mAddressEntered;
	private int mPosition;		
	/**
	 * Null until setRowType is called, so callers set the type before getView or
	 * isShippingInformationEntered.
	 */
	private RowType mCurrentRowType;
	
	public ShippingInformationRow (ShippingInformationListener shippingInformationEntryListener, int position) {
		mShippingInformationEntryListener = shippingInformationEntryListener;
		mPosition = position;		
	}
	
	public void setRowType(RowType rowType) {	    
	    mCurrentRowType = rowType;	    
	}
	
	public View getView(UsableShippingInfoOrderItem orderItem, 
			            AddressSpinnerAdapter addressAdapter, 
			            LayoutInflater inflater, View convertView,
			            Context context) {
	    
		ShippingInformationViewHolder viewHolder;		

		// With no recycled row, inflate the container and attach a new holder as its tag;
		// otherwise the tag of the recycled row already holds its holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cart_native_single_shipment_container, null);			

			viewHolder = new ShippingInformationViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShippingInformationViewHolder)convertView.getTag();			
		}

        CartDeliveryHelper.handleTitleHeader(mCurrentRowType, viewHolder.mHeaderView, viewHolder.mHeaderTextView, context);
		CartDeliveryHelper.showTitleWithImage(orderItem, viewHolder.mTitle, viewHolder.mImage, context);
		viewHolder.mImage.setTag(viewHolder);
			
		// The address spinner is populated only for single registry rows, so mAddressEntered
		// changes only for them.
		if (mCurrentRowType == RowType.SINGLE_REGISTRY_ITEM) {
			mAddressEntered = CartDeliveryHelper.populateAddressSpinner(addressAdapter, 
												 viewHolder.mSingleRegistryItemAddressSpinner, 
												 orderItem, mPosition, 
												 mShippingInformationEntryListener);			
		}
				
		CartDeliveryHelper.populateShippingMethodSpinner(orderItem, viewHolder.mShippingModeSpinner, 
				 context, mShippingInformationEntryListener);

		return convertView;
	}

	public boolean isShippingInformationEntered() {
				
		if (mCurrentRowType == RowType.SINGLE_REGISTRY_ITEM) {
			return mAddressEntered;						        
		} 
		
		// No other item needs this additional information.
		// Thereby automatically returning true for these items.
		return true;
	}	
			
}
