/*
 * Adapts a list of stores, initially empty, to rows showing the store's name, its first address
 * line and its distance. Rows are recycled with their holder kept as the view tag. Each binding
 * resets the background and padding because a recycled row can move between the first position and
 * later ones.
 */
package com.elvivik.android.fragment.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvivik.android.data.stores.LocationRelationShip;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.ui.R;

import java.util.ArrayList;

class StoreListAdapter extends ArrayAdapter<TargetLocation> {

	private LayoutInflater mInflater;

	public StoreListAdapter(Context context) {
		super(context, R.layout.onboarding_store_list_item, new ArrayList<TargetLocation>(0));
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreListItemHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.onboarding_store_list_item, parent, false);
			holder = new StoreListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StoreListItemHolder) convertView.getTag();
		}
		
		// Only the first row also gets a top divider, so the list has one line above it and one
		// below each row.
		convertView.setBackgroundResource(position == 0?
				R.drawable.onboarding_white_divider_top_bottom : R.drawable.onboarding_white_divider_bottom);
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.onboarding_store_padding_side);
		int paddingTopBottom = getContext().getResources().getDimensionPixelSize(R.dimen.onboarding_store_padding_top_bottom);
		// Padding is applied after the background, since setting a background resource can replace
		// the view's padding with the drawable's.
		convertView.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
		
		TargetLocation location = getItem(position);
		holder.storeName.setText(location.getName());
		
		final String address = location.getAddress().getAddressLine1();
		
		holder.storeAddress.setText(address);
		
		
		LocationRelationShip relation = location.getLocationRelation();
		String distance = relation.getDistanceToRelatedLocation();
		// With no distance the label is set to empty, so a recycled row does not keep an earlier
		// store's distance.
		String distanceString = distance != null? 
		        getContext().getString(R.string.onboarding_store_distance_format, 
		                distance, relation.getDistanceUnitMeasure()) : "";
		holder.distance.setText(distanceString);
		
		return convertView;
	}

}
