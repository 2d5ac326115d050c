/*
 * Reuses the list adapter's item binding but lays offers out as rows of numColumns cells. getCount
 * reports rows, and getView builds a horizontal LinearLayout whose cells are filled by
 * super.getView for the item at position times numColumns plus col. Each cell carries its item in
 * a keyed tag, and the click listeners read that tag and forward to GridViewItemListener. Cells
 * past the last item are bound to item 0 and hidden, so the last row keeps its column widths.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.ui.R;

/**
 * CartwheelGridAdapter - extension of the CartwheelListAdapter to provide a grid view convert view.
 */
public class CartwheelGridAdapter extends CartwheelListAdapter {

    /**
     * Null until setOnGridViewItemClickListener is called; while null, clicks do nothing and long
     * clicks return false so they are not consumed.
     */
    GridViewItemListener mGridViewItemListener;

    private final OnClickListener mGridViewItemClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (mGridViewItemListener != null) {
                // The tag under this key is the cell's item, or null for a filler cell in the last
                // row.
                final CartwheelItemDetails tag = (CartwheelItemDetails) v.getTag(R.id.wis_cartwheel_grid_view);
                mGridViewItemListener.handleOnGridViewItemClicked(v, tag);
            }
        }
    };

    private final OnLongClickListener mGridViewItemLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(final View v) {
            if (mGridViewItemListener != null) {
                mGridViewItemListener.handleOnGridViewItemLongClicked(v);
                return true;
            }

            return false;
        }

    };

    public CartwheelGridAdapter(final Context context) {
        super(context);
    }

    public void setOnGridViewItemClickListener(final GridViewItemListener mGridViewItemListener) {
        this.mGridViewItemListener = mGridViewItemListener;
    }

    /**
     * Builds one row holding a cell for each grid column.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled convertView is a row built by this method, and its cells are reused through
        // getChildAt(col), which gives null on the first pass so super.getView inflates a new
        // cell.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setVisibility(View.VISIBLE);
        }
        // Column count comes from resources on each call, so it follows the current configuration.
        final int numColumns = getContext().getResources().getInteger(R.integer.plp_grid_columns);

        for (int col = 0; col < numColumns; col++) {
            View childConvertedView = row.getChildAt(col);

            CartwheelItemDetails item = null;
            // Example: with 2 columns, row 3 shows items 6 and 7.
            final int actualItemPostion = (position * numColumns) + col;
            // super.getCount is the item count, not the row count returned by this class's
            // getCount.
            if (actualItemPostion < super.getCount()) {
                item = super.getItem(actualItemPostion);
                childConvertedView = super.getView(actualItemPostion, childConvertedView, parent);
            } else {
                // Filler cells are bound to item 0 only to get a holder and the same layout; item
                // stays null so the cell is hidden below.
                childConvertedView = super.getView(0, childConvertedView, parent);
            }

            // Zero width with weight 1 makes every cell share the row width equally.
            childConvertedView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // A reused cell is already attached to this row, so only new cells are added.
            if (childConvertedView.getParent() == null) {
                row.addView(childConvertedView);
            }

            final ItemViewHolder holder = (ItemViewHolder) childConvertedView.getTag();
            childConvertedView.setTag(R.id.wis_cartwheel_grid_view, item);

            if (item != null) {
                holder.root.setVisibility(View.VISIBLE);
                childConvertedView.setOnClickListener(mGridViewItemClickListener);
                childConvertedView.setOnLongClickListener(mGridViewItemLongClickListener);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so the remaining cells keep
                // their width.
                holder.root.setVisibility(View.INVISIBLE);
                row.setOnClickListener(null);
            }

            if (col == numColumns - 1) {
                // hide the grid cell divider for last column
                final View divider = childConvertedView.findViewById(R.id.wis_plp_grid_item_divider);
                divider.setVisibility(View.GONE);
            }
        }
        return row;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wis_cartwheel_grid_item;
    }

    @Override
    protected int getImageHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.wis_product_grid_image_height);
    }

    @Override
    protected int getItemBackgroundResource(final boolean isChecked) {
        // Checked cells use the parent's background; unchecked cells use the grid selector
        // drawable.
        return isChecked ? super.getItemBackgroundResource(isChecked) : R.drawable.wis_item_checked_bg_selector;
    }

    @Override
    public int getCount() {
        final int promoItemsCount = super.getCount();
        final int numColumns = getContext().getResources().getInteger(R.integer.plp_grid_columns);
        // Ceiling division: 5 offers in 2 columns gives 2 full rows plus 1 partial row, 3 in all.
        int numberOfRows = promoItemsCount / numColumns;
        if ((promoItemsCount % numColumns) != 0) {
            numberOfRows += 1;
        }
        return numberOfRows;
    }
}
