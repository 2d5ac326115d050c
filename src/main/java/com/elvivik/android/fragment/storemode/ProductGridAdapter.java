package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * Adapter that lays out products in rows. Each row is a <code>LinearLayout</code> with a number of
 * columns (as specified by <code>R.integer.plp_grid_columns</code>).
 */
public class ProductGridAdapter extends ProductListAdapter {

    /**
     * Read directly by the click listeners. When it is null, clicks and long clicks are ignored.
     */
    GridViewItemListener mGridViewItemListener;

    /**
     * One listener instance is shared by every grid cell. It finds the cell's product through the
     * keyed tag set in getView.
     */
    private final View.OnClickListener mGridViewItemClickListener = new GridItemClickListener(this);

    private final View.OnLongClickListener mGridViewItemLongClickListener = new GridItemLongClickListener(this);

    public ProductGridAdapter(Context context) {
        super(context);
    }

    /**
     * Sets a listener that is notified when a grid item is either clicked or long clicked.
     * 
     * @param listener The listener to be notified of grid item clicks and long clicks. May be null.
     */
    public void setOnGridViewItemClickListener(GridViewItemListener listener) {
        mGridViewItemListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // We use the convertView as the root LinearLayout.
        LinearLayout root = (LinearLayout) convertView;
        // A new row starts with no children. The column loop below adds the cells as it binds
        // them.
        if (root == null) {
            root = new LinearLayout(getContext());
            root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            root.setVisibility(View.VISIBLE);
        }
        // This must match the value getCount uses, because row positions are turned back into item
        // positions with it.
        final int NUM_COLUMNS = getContext().getResources().getInteger(R.integer.plp_grid_columns);
        // Add grid items to the root LinearLayout
        for (int i = 0; i < NUM_COLUMNS; i++) {
            // The child at index i was bound for column i before, so passing it as convertView
            // keeps each reused cell in its own column.
            View oldColumnView = root.getChildAt(i);
            // Get the item from the backing list
            int itemPosition = (position * NUM_COLUMNS) + i;
            WisCarouselProduct carouselProduct = null;
            View gridItemView = null;
            // This compares against the item count, not the row count. With 3 columns, row 2
            // covers items 6, 7 and 8, and with 7 items only item 6 exists. The placeholder binds
            // item 0, which exists whenever getCount reports a row.
            if (itemPosition < super.getCount()) {
                carouselProduct = super.getItem(itemPosition);
                gridItemView = super.getView(itemPosition, oldColumnView, parent);
            } else {
                // If the item position is beyond the end of the backing list, no product is attached to the cell.
                // The view for position 0 is only used as a placeholder and is made invisible below.
                gridItemView = super.getView(0, oldColumnView, parent);
            }
            // Zero width with weight 1 splits the row width evenly among the columns.
            gridItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // Note that we must only add grid item views if they aren't already children of root.
            if (gridItemView.getParent() == null) {
                root.addView(gridItemView);
            }
            // Tag the item view with its product for the click listeners
            ProductViewHolder viewHolder = (ProductViewHolder) gridItemView.getTag();
            // A keyed tag is used because the plain tag already holds the ProductViewHolder set by
            // the list adapter. Placeholder cells get a null product.
            gridItemView.setTag(R.id.wis_plp_grid_view, carouselProduct);

            // If there is no product for this cell, the item view is made invisible so that it only keeps
            // its place in the row.
            if (carouselProduct != null) {
                // A reused cell may have been a hidden placeholder before, so it is made visible
                // again.
                viewHolder.root.setVisibility(View.VISIBLE);
                gridItemView.setOnClickListener(mGridViewItemClickListener);
                gridItemView.setOnLongClickListener(mGridViewItemLongClickListener);
            } else {
                viewHolder.root.setVisibility(View.INVISIBLE);
                root.setOnClickListener(null);
            }
            // Hide the divider if this is the last item in the row.
            if (i == NUM_COLUMNS - 1) {
                // A cell reused by index stays in the last column, so its divider stays hidden
                // across binds.
                gridItemView.findViewById(R.id.wis_plp_grid_item_divider).setVisibility(View.GONE);
            }
        }
        return root;
    }

    /**
     * Shows the promotion label as it is, without the pilot store formatting.
     */
    @Override
    protected void setPromotionTag(TextView promotionTagLabel, String label) {
        ViewUtils.setTextAndMakeVisible(promotionTagLabel, label);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wis_product_grid_item;
    }

    @Override
    protected int getImageHeight() {
        // This is called from the superclass constructor, so it may only use fields assigned
        // before that call, as mContext is.
        return mContext.getResources().getDimensionPixelSize(R.dimen.wis_product_grid_image_height);
    }

    @Override
    protected int getItemBackgroundResource(boolean isChecked) {
        if (isChecked) {
            return super.getItemBackgroundResource(isChecked);
        } else {
            return R.drawable.wis_item_checked_bg_selector;
        }
    }

    @Override
    public int getCount() {
        // Counts rows, not items.
        final int COLUMN_COUNT = getContext().getResources().getInteger(R.integer.plp_grid_columns);
        // Integer division rounds down. With 7 items and 3 columns this gives 2, and the remainder
        // check adds a third, partly filled row.
        int count = super.getCount() / COLUMN_COUNT;
        // If the list cannot be evenly divided by the number of columns, add an extra row.
        if (super.getCount() % COLUMN_COUNT != 0) {
            count++;
        }
        return count;
    }
}
