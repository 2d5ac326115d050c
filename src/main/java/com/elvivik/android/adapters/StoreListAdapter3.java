/*
 * Lists store locations with a selection button per row, tracking one selected position. Only
 * stores that StoreCapabilities.isPUISEligible accepts can be chosen. getView binds the name and
 * availability indicators through a StoreViewHolder2 kept in the row's tag. Taps on an eligible
 * row or its button go to setItemSelection, which records the position and either reports it to
 * the StoreClickListener or redraws the list itself.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.map.StoreAvailabilityViews;
import com.elvivik.ui.R;

import java.util.List;

public class StoreListAdapter3 extends BaseListAdapter<TargetLocation> {

	/**
	 * -1 never equals a real position, so while it is set no row gets the selected background.
	 */
	private static final int POSITION_NOT_SET = -1;
	
	private final StoreClickListener mClickListener;

	private int mSelectedStorePosition = POSITION_NOT_SET;
	
	public StoreListAdapter3(final Context context, final List<TargetLocation> list, StoreClickListener clickListener) {
		super(context, list);
		mClickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		StoreViewHolder2 holder;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.cart_fiats_list_item, parent, false);
			holder = new StoreViewHolder2(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StoreViewHolder2) convertView.getTag();
		}

		final TargetLocation targetStore = getItem(position);

		if (null != targetStore) {
			holder.mStoreName.setText(targetStore.getName());
			StoreAvailabilityViews.showFFAvailability(getContext(), targetStore.getStoreFF(),
					holder.mFIATSIconIndicator, holder.mFIATSTextIndicator, holder.mStoreName,
					holder.mStoreSelectionImageButton);
			// The content description starts as unchecked and switches to checked only for the
			// selected row, so screen readers announce the current state.
			holder.mStoreSelectionImageButton.setContentDescription(getContext().getResources().getString(
					R.string.radio_btn_unchecked_msg));

			if (position == mSelectedStorePosition) {
				holder.mStoreSelectionImageButton
						.setBackgroundResource(R.drawable.btn_check_off_circle_selected_holo_light);
				holder.mStoreSelectionImageButton.setContentDescription(getContext().getResources().getString(
                        R.string.radio_btn_checked_msg));

			}
		}

		// Only mark Eligible Stores as Clickable items
		if (StoreCapabilities.isPUISEligible(targetStore)) {
			// The listeners capture this call's position and are set again on each bind, so a
			// recycled row reports its new position.
			holder.mStoreSelectionImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    setItemSelection(position, v);
					v.setContentDescription(getContext().getResources().getString(
		                    R.string.radio_btn_checked_msg));
				}

			});
			convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    setItemSelection(position, view);
                }
            });
		} else {
			holder.mStoreSelectionImageButton.setClickable(false);
			convertView.setClickable(false);
			holder.mStoreSelectionImageButton.setContentDescription(getContext().getResources().getString(
	                R.string.radio_btn_disabled_msg));
		}
		return convertView;
	}
	
	public void setItemSelection(int position, View view) {
	
	    final TargetLocation targetStore = getItem(position);
	    if (StoreCapabilities.isPUISEligible(targetStore)) {
            // When a listener is present, the list is not redrawn here, so the new selection shows
            // only after something else refreshes it.
            mSelectedStorePosition = position;
            if (mClickListener != null) {
                mClickListener.onItemClicked(view, getItem(position), position);
            } else {
                notifyDataSetChanged();
            }
        }
	}

	/**
	 * Sets the selected position without redrawing; passing -1 clears the selection.
	 */
	public void setSelectedListItemPosition(int numSelected) {

		mSelectedStorePosition = numSelected;
	}
}
