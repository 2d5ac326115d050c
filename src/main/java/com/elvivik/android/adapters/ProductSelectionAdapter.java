package com.elvivik.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter that provide the product selection func.
 *
 */
public class ProductSelectionAdapter extends ProductListItemAdapter {


    /** the map of position versus selection states of the item. */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    /** indicates whether a selection action is limited to selectable items. */
    private SelectionCallback mSelectionCallback;
    /** the number of items that can be selected. */
    private int mSelectableCount;
    /** indicate whether the target list has been selected entirely. */
    private boolean mAllSelected = false;


	/**
	 * Creates a new instance of ProductSelectionAdapter.
	 *
	 * @param context
	 *            the Context for the adapter
	 */
	protected ProductSelectionAdapter (
			final Context context, final List<ProductItemData> objects,
			final Bundle arguments, final boolean listRegButtons) {
		super(context, objects, arguments, listRegButtons);
	    // Every position starts unselected. No callback is set yet, so the selectable count equals
	    // the list size until setSelectionCallback recounts.
	    this.initSelectedItems(objects.size());
	    this.initSelectableCount(objects);
	}
	
	
	/**
	 * Creates a new instance of ProductSelectionAdapter.
	 * 
	 * @param context
	 *            the Context for this adapter
	 * @param objects
	 *            the List to be consumed by this adapter
	 * @return a ProductSelectionAdapter populated with data
	 */
	public static ProductSelectionAdapter newInstance(final Context context,
			final List<ProductItemData> objects, final boolean addCartButton) {
		// Delegates with null arguments.
		return ProductSelectionAdapter.newInstance(context, objects, null, addCartButton);
	}
	
	
	public static ProductSelectionAdapter newInstance(final Context context, 
			final List<ProductItemData> objects, final Bundle arguments, final boolean addCartButton) {
		
		List<ProductItemData> productList;
		// A null list becomes an empty one, so the constructor's size call never sees null.
		if (objects == null) {
			productList = new ArrayList<ProductItemData>();
		} else {
			productList = objects;
		}

		return new ProductSelectionAdapter(context, productList, arguments, addCartButton);
	}
	
	
	
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        // Selected rows get a flat gray background in place of the default selector.
        v.setBackgroundResource(mSelectedItemsIds.get(position) 
        		? R.color.lr_light_gray : R.drawable.grey_default_selector);
        return v;
    }

    @Override
    public void addAll(Collection<? extends ProductItemData> items) {
        // New positions are appended unselected, and only their selectable items are added to the
        // count.
        super.addAll(items);
        this.refreshSelectedArray(items);
        this.refreshSelectableCount(items);
        
        // The all-selected flag is cleared when the counts no longer match; for example, 3 of 3
        // selected plus 2 new items gives 3 of 5.
        final int count = this.getSelectedCount();
   	 	if (mSelectableCount != count) {
   	 		mAllSelected = false;
   	 	}
    }


	public void setSelectionCallback(final SelectionCallback scb) {
	    this.mSelectionCallback = scb;
	    // Recounts over all current items with the new callback. Earlier selections are kept.
	    this.initSelectableCount();
	}




/**
 * Keys are stored densely from 0 to size-1, which the counting loops rely on.
 */
private void initSelectedItems(final int size) {
	    for (int i = 0; i < size; i++) {
	        this.mSelectedItemsIds.put(i, false);
	    }
	}
	
	
	private void initSelectableCount(final List<ProductItemData> items) {
	    int count;
	    if (this.mSelectionCallback != null) {
	        count = 0;
	     
	        for (ProductItemData item : items) {
	            count = this.mSelectionCallback.isSelectable(item) ? count + 1 : count;
	        }
	        
	    } else {
	        count = items.size();
	    }
	    this.mSelectableCount = count;
	}


	private void initSelectableCount() {
	    int count;
	    if (this.mSelectionCallback != null) {
	        count = 0;
	        // Only items the callback accepts are counted; without a callback every item counts.
	        for (int i = 0; i < this.getCount(); i++) {
	        	if (this.mSelectionCallback.isSelectable(this.getItem(i))) {
	        		count++;
	        	}
	        }
	    } else {
	    	count = this.getCount();
	    }
	    this.mSelectableCount = count;
	}
	
	
    /**
     * Return the state of selection, useful when you need to update the UI.
     */
    public boolean isSelected(final int position) {
        return this.mSelectedItemsIds.get(position);
    }
    
    
    public boolean isAllSelected() {
   	 return mAllSelected;
    }
    
    public void setAllSelected(final boolean allSelected) {
   	 this.mAllSelected = allSelected;
    }

    /**
     * Allows to select a position if is not selected or to deselect if is
     * selected.
     *
     * @param position the position to be selected / deselected.
     */
    public void toggleSelection(final int position) {
        // Toggling an unselected, non-selectable item has no effect, because selectView refuses to
        // select it.
        this.selectView(position, !this.mSelectedItemsIds.get(position));
    }
    
    
    
    
    /**
     * Selects all selectable items.
     *
     */
    public void selectAllSelection() {
		// The flag is set first because its value, true, is what each selectable entry receives.
		// Non-selectable entries keep their state.
		mAllSelected = true;
		for (int i = 0; i < mSelectedItemsIds.size(); i++) {
			if (mSelectionCallback == null || mSelectionCallback.isSelectable(this.getItem(i))) {
				mSelectedItemsIds.put(i, mAllSelected);
			}
		}
		notifyDataSetChanged();
    }
    
    /**
     * Unselect All.
     *
     */
    public void unSelectAllSelection() {
            mAllSelected = false;
            for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            	// Clears every tracked position, selectable or not.
            	mSelectedItemsIds.put(i, mAllSelected);
            }
            notifyDataSetChanged();
    }

    public void selectView(final int position, final boolean value) {
        // don't select a non-selectable item if it's checked
        if (value && this.mSelectionCallback != null && !this.mSelectionCallback.isSelectable(this.getItem(position))) {
            return;
        }
        this.mSelectedItemsIds.put(position, value);
        
        // uncheck "check all" box once an item is unchecked from selected items
        final int count = this.getSelectedCount();
		 
	 	// All-selected simply follows whether the selected count equals the selectable count.
	 	if (mSelectableCount == count) {
	 		mAllSelected = true;
        } else {
        	mAllSelected = false;
        }
        
        this.notifyDataSetChanged();
    }


    /**
     * Walks keys 0 to size-1, matching the dense keys written by init and refresh.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < this.mSelectedItemsIds.size(); i++) {
            count += this.mSelectedItemsIds.get(i) ? 1 : 0;
        }
        return count;
    }


    /**
     * Returns the live array, so changes made by the caller alter the adapter's state.
     */
    public SparseBooleanArray getSelectedIds() {
        return this.mSelectedItemsIds;
    }
	
	private void refreshSelectedArray(final Collection<? extends ProductItemData> items) {
	    // sz is read once, so the new keys run sz, sz+1 and so on; for example, 4 tracked and 2
	    // added gives keys 4 and 5.
	    int sz = this.mSelectedItemsIds.size();
	    for (int i = 0; i < items.size();) {
	        this.mSelectedItemsIds.put(sz + i++, false);
	    }
	}
	
	private void refreshSelectableCount(final Collection<? extends ProductItemData> items) {
	    int count;
	    if (this.mSelectionCallback != null) {
	        count = 0;
	        for (ProductItemData item : items) {
	            count = this.mSelectionCallback.isSelectable(item) ? count + 1 : count;
	        }
	    } else {
	        count = items.size();
	    }
	    // Adds to the running count and does not recount items already present.
	    this.mSelectableCount += count;
	}
}
