package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.View;

import com.elvivik.android.adapters.CheckableArrayAdapter;
import com.elvivik.ui.R;

public class CheckableItemAdapter<T> extends CheckableArrayAdapter<T> {

    /**
     * 
     * @param layoutRes The layout to inflate for each item in the adapter.
     */
    public CheckableItemAdapter(final Context context, final int layoutRes) {
        super(context, layoutRes);
    }

    /**
     * holder.position must already hold the row's current position, because the checked state is
     * read through it.
     */
    protected void setCheckedState(final CheckableViewHolder holder, final boolean animate) {
        final boolean isChecked = isPositionChecked(holder.position);
        holder.root.setBackgroundResource(getItemBackgroundResource(isChecked));
        if (animate) {
            holder.switcher.animateSetChecked(isChecked);
        } else {
            holder.switcher.setChecked(isChecked);
        }
    }

    /**
     * Hook for subclasses to override the background of the item's root 
     * view depending on it selected state.
     * 
     * @param checked true if the item is selected; false otherwise,
     * @return the resource id for the item layout's background.
     */
    protected int getItemBackgroundResource(final boolean checked) {
        // 0 removes the background of unchecked rows.
        return checked ? R.color.wis_light_gray : 0;
    }
    public void animateSetCheckedState(final View view) {
        final Object viewTag = view.getTag();
        // Views without a CheckableViewHolder tag are ignored.
        if (viewTag == null || !(viewTag instanceof CheckableViewHolder)) {
            return;
        }

        final CheckableViewHolder holder = (CheckableViewHolder) viewTag;
        setCheckedState(holder, true);
    }
    /**
     * Unlike animateSetCheckedState, this assumes the tag is a CheckableViewHolder.
     */
    public int getPositionForView(final View view){
        return ((CheckableViewHolder) view.getTag()).position;
    }
}
