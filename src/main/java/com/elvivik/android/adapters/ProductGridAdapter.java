/*
 * Lays products out as a grid inside a list view: each list row is a horizontal LinearLayout
 * holding one product cell per column, and each cell is built by the parent adapter's getView for
 * the matching flat item index. getCount reports rows rather than products, so code needing the
 * flat items goes through super, as getItems does. Cell taps reach the GridItemClickListener
 * through one shared click listener that reads the holder and product stored as view tags by
 * getView.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.ViewBackgroundUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends ProductListItemAdapter {
    /**
     * Receiver of cell taps; while it is null, taps are ignored.
     */
    protected GridItemClickListener mGridViewItemListener;
    private final View.OnClickListener mGridViewItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGridViewItemListener != null) {
                // Both tags are set in getView; the data tag is null on padding cells, but those
                // have no click listener attached.
                ProductGridItemHolder aHolder = (ProductGridItemHolder)v.getTag();
                ProductItemData item = (ProductItemData)v.getTag(R.id.product_item_data_view_tag);
                mGridViewItemListener.handleOnGridViewItemClicked(v, item, aHolder.itemPosition);
            }
        }
    };

    public static ProductGridAdapter newInstance(Context context, List<ProductItemData> items) {
        return newInstance(context, items, false);
    }

    public static ProductGridAdapter newInstance(Context context, List<ProductItemData> items, boolean resetFlags) {
        List<ProductItemData> collectedItems = items;
        // A null list becomes an empty one, giving an adapter with zero rows.
        if (collectedItems == null) {
            collectedItems = new ArrayList<ProductItemData>();
        }
        return new ProductGridAdapter(context, collectedItems, null, resetFlags);
    }

    private ProductGridAdapter(Context context, List<ProductItemData> items, Bundle config, boolean resetFlags) {
        super(context, items, config, resetFlags);
    }

    public void setOnGridViewItemClickListener(GridItemClickListener listener) {
        this.mGridViewItemListener = listener;
    }

    @Override
    public ArrayList<ProductItemData> getItems() {
        // Uses the parent's count and items because this class's own getCount counts rows.
        ArrayList<ProductItemData> items = new ArrayList<ProductItemData>(super.getCount());

        for (int i = 0; i < super.getCount(); i++) {
            items.add(super.getItem(i));
        }
        return items;
    }

    // Each row is a horizontal layout holding one product view per grid column.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout currentView = (LinearLayout)convertView;
        if (currentView == null) {
            currentView = new LinearLayout(getContext());
            currentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            currentView.setVisibility(View.VISIBLE);
        }
        // Number of columns per row; it must be positive, since getCount divides by it.
        int itemsPerPage = getContext().getResources().getInteger(R.integer.plp_grid_columns);
        for (int itemPosition = 0; itemPosition < itemsPerPage; itemPosition++) {
            ProductItemData item = null;
            View childView = currentView.getChildAt(itemPosition);
            View personalizedView;
            // Maps row and column to a flat index: with 3 columns, row 2 covers items 6, 7 and 8.
            int itemPos = itemPosition + (position * itemsPerPage);
            if ((itemPos) < super.getCount()) {
                item = super.getItem(itemPos);
                personalizedView = super.getView(itemPos, childView, parent);
            } else {
                // Empty cells of the last row reuse a view and are hidden below.
                personalizedView = super.getView(0, childView, parent);
            }

            // Zero width with weight 1 gives every column an equal share of the row width.
            personalizedView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            // A reused row already contains its children, so a cell is added only when it is not
            // yet attached.
            if (personalizedView.getParent() == null) {
                currentView.addView(personalizedView);
            }
            ProductGridItemHolder aHolder = (ProductGridItemHolder)personalizedView.getTag();
            // The flat index stored here is what the click listener reports as the position.
            aHolder.itemPosition = itemPos;
            personalizedView.setTag(R.id.product_item_data_view_tag, item);
            if (item != null) {
                aHolder.mPlpGridItemView.setVisibility(View.VISIBLE);
                ViewBackgroundUtils.setBackground(personalizedView, getContext().getResources().getDrawable(R.drawable.grey_default_selector));
                personalizedView.setOnClickListener(mGridViewItemClickListener);
            } else {
                aHolder.mPlpGridItemView.setVisibility(View.INVISIBLE);
                personalizedView.setOnClickListener(null);
                ViewBackgroundUtils.setBackground(personalizedView, null);
            }
        }
        return currentView;
    }
    
    // Number of rows, counting a partially filled last row.
    @Override
    public int getCount() {
        int gridCount = super.getCount();
        int itemsPerPage = getContext().getResources().getInteger(R.integer.plp_grid_columns);
        int partialRow = 0;
        // Example: 7 products in 3 columns give 7 / 3 = 2 full rows plus 1 partial row, so 3.
        if (gridCount % itemsPerPage != 0) {
            partialRow = 1;
        }
        return (gridCount / itemsPerPage) + partialRow;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plp_grid_item;
    }

    @Override
    protected float getImageDimen() {
        return getContext().getResources().getDimension(R.dimen.prd_plp_grid_image_size);
    }

    @Override
    protected ProductViewHolder createViewHolder(View convertView) {
        // getView casts each cell's tag to ProductGridItemHolder, so this must keep returning that
        // type.
        return new ProductGridItemHolder(convertView);
    }

    @Override
    protected int getPromotionViewOrientation() {
        return LinearLayout.VERTICAL;
    }

    @Override
    protected int getItemPriceViewOrientation() {
        return LinearLayout.VERTICAL;
    }
}
