/*
 * Displays a filter list that mixes section headers with checkable facet rows. getItemViewType
 * picks the row kind, and getView inflates and fills the matching layout, keeping its sub views in
 * a FacetViewHolder.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvivik.android.data.helper.FacetHolder;
import com.elvivik.android.data.helper.FacetHolder.DType;
import com.elvivik.ui.R;

import java.util.List;
import java.util.Locale;

/**
 * FacetListAdapter does normal display for list.
 *
 */
public class FacetListAdapter extends BaseListAdapter<FacetHolder>
{
	
	private static final int TYPE_SECTION_HEADER = 0;
    
	/**
	 * 
     * Hold state for the listView
     * 
   	 */
    public FacetListAdapter(Context ctx, List<FacetHolder> dataList)
    {
       super(ctx,dataList);
    }
     
    /**
     * Basic getView for the list to handle Facet Items
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	FacetViewHolder holder;
        // Each holder has only the fields for the layout it was made for, so a view must only be
        // reused for a row of the same type.
        int rowType = getItemViewType(position);
        FacetHolder facetHolder = getItem(position);
        if (convertView == null) 
        {
        	holder = new FacetViewHolder();
        	if (rowType == TYPE_SECTION_HEADER)
        	{
        		convertView = mInflater.inflate(R.layout.plp_filtering_list_header, parent, false);
                holder.mHeader = (TextView) convertView.findViewById(R.id.plp_facet_header);
        	}
        	else
        	{
        		convertView = mInflater.inflate(R.layout.plp_filtering_item, parent, false);
        		holder.mName = (TextView) convertView.findViewById(R.id.facet_name);
            	holder.mFacetId = (CheckBox) convertView.findViewById(R.id.facet_id);            		
        	}
            convertView.setTag(holder);
        } 
        else
        {
            holder = (FacetViewHolder)convertView.getTag();
        }
        
        if (facetHolder != null)
        {
        	if (rowType == TYPE_SECTION_HEADER)
        	{
        		// Locale.US keeps the uppercasing independent of the device locale.
        		holder.mHeader.setText(facetHolder.mHeaderName.toUpperCase(Locale.US));
        	}
        	else
        	{
        		holder.mName.setText(facetHolder.mFacetData.getValue());
        		// The check box is set from the holder's selection on every bind, so a reused row
        		// never keeps another facet's state.
        		holder.mFacetId.setChecked(facetHolder.getSelected());
        	}        	
        }	
        
        return convertView;
    }
    
    @Override
    public int getViewTypeCount()
    {
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    {
    	// Headers map to type 0, and every other row gets -1. That value is
    	// AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not pass recycled views back for
    	// facet rows.
    	return getItem(position).mDType == DType.HEADER ? TYPE_SECTION_HEADER : -1;
    }
}
