/*
 * Caches the header, title, image and spinner widgets of a shipment row, found once by id when the
 * row is inflated.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * This class is used for maintaining state of any view
 * pertaining to a shopping cart item.
 * 
 */
class ShippingInformationViewHolder {
							
	RelativeLayout mHeaderView;
	TextView mHeaderTextView;
		
	TextView mTitle;	
	ImageView mImage;
	
	Spinner mShippingModeSpinner;
	Spinner mSingleRegistryItemAddressSpinner;		
	
	/**
	 * Each findViewById result is cast to the widget type the layout is expected to hold for that
	 * id.
	 */
	ShippingInformationViewHolder(View row) {
		mHeaderView =(RelativeLayout) row.findViewById(R.id.title_layout);
		mHeaderTextView= (TextView) row.findViewById(R.id.title_view);
		mTitle = (TextView) row.findViewById(R.id.item_title);		
		mShippingModeSpinner = (Spinner) row.findViewById(R.id.shipping_method_spinner);
		mSingleRegistryItemAddressSpinner = (Spinner) row.findViewById(R.id.single_registry_address_spinner);
		mImage = (ImageView) row.findViewById(R.id.item_image);
	}	
}
