/*
 * Fills store list rows with the store's name, first address line, distance and in-store
 * availability. Looked-up sub views are kept in a StoreViewHolder tag so recycled rows skip the
 * findViewById calls.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.map.StoreAvailabilityViews;
import com.elvivik.ui.R;

import java.util.List;

public class StoreListAdapter extends BaseListAdapter<TargetLocation>
{
	/**
	 * 
     * Hold state for the listView
     * 
   	 */
    public StoreListAdapter(Context ctx, List<TargetLocation> dataList)
    {
       super(ctx, dataList);
    }
     
    /**
     * Basic getView for the list to handle store type classifiers
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	final StoreViewHolder holder;
        
        if (convertView == null) 
        {
            // Inflating with the parent and false applies the list's layout params without
            // attaching the row, which the list does itself.
            convertView = mInflater.inflate(R.layout.store_fiats_list_item, parent, false);
            holder = new StoreViewHolder();
            holder.mStoreName = (TextView) convertView.findViewById(R.id.storeName);
            holder.mAddress = (TextView) convertView.findViewById(R.id.storeAddress);
            holder.mDistance = (TextView) convertView.findViewById(R.id.storeDistance);
            holder.mFIATSIconIndicator = (ImageView)convertView.findViewById(R.id.fiatAvailabilityIconIndicator);
            holder.mFIATSTextIndicator = (TextView)convertView.findViewById(R.id.fiatAvailabilityTextIndicator );
            convertView.setTag(holder);
        } 
        else
        {
            holder = (StoreViewHolder)convertView.getTag();
        }
        
        final TargetLocation tl = getItem(position);
        // A null item leaves the recycled row showing its previous contents.
        if (tl != null) {
	        holder.mStoreName.setText(tl.getName());
	        holder.mAddress.setText(tl.getAddress().getAddressLine1());
	        // The distance arrives as a string and is parsed to a double for the format resource;
	        // a non-numeric value makes parseDouble throw NumberFormatException.
	        double distance = Double.parseDouble(tl.getLocationRelation().getDistanceToRelatedLocation());
	        holder.mDistance.setText(getContext().getString(R.string.store_distance_format, distance));
	        holder.mFIATSTextIndicator.setText(tl.getAvailabilityInStore().getAvailabilityStatus());
	        // The status text is set first. The same status string and both indicator views are
	        // then passed to StoreAvailabilityViews.showAvailability.
	        StoreAvailabilityViews.showAvailability(getContext(),tl.getAvailabilityInStore().getAvailabilityStatus(), holder.mFIATSIconIndicator, holder.mFIATSTextIndicator);
        }
       
        return convertView;
    }
}
