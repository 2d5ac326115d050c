/*
 * Expandable list adapter for a virtual bundle: each group is one bundle list and its children are
 * that list's SKUs, read as ProductDetailData. A SparseIntArray maps each group position to at
 * most one selected child position. Group rows show the list name and either the selected child's
 * title or a choose/optional prompt; child rows show image, name, price, a selected marker and any
 * variations message. Selection setters only change the map, so callers refresh the list for rows
 * to update.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;

import com.elvivik.android.cart.VirtualBundlePrices;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

public class VirtualBundleAdapter extends BaseExpandableListAdapter {
    private static final String TAG = VirtualBundleAdapter.class.getSimpleName();
    /**
     * Marks a group with no selected child; valid child positions start at 0, so it never matches
     * one.
     */
    private static final int NO_SELECTION = -1;

    private final Context mContext;
    private final List<? extends VirtualBundleList> mLists;
    /**
     * Group position to selected child position; a missing key means no selection for that group.
     */
    private final SparseIntArray mSelectedChildPositions;
    private final LayoutInflater mInflater;

    public static VirtualBundleAdapter newInstance(Context context, List<? extends VirtualBundleList> lists) {
        return new VirtualBundleAdapter(context, lists);
    }

    private VirtualBundleAdapter(Context context, List<? extends VirtualBundleList> lists) {
        mContext = context;
        mLists = lists;
        mSelectedChildPositions = new SparseIntArray();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        // The child is the SKU at childPosition in the group's list; getChildView and getGroupView
        // cast it to ProductDetailData.
        return mLists.get(parentPosition).getSKUs().get(childPosition);
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int parentPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final VirtualBundleItemHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.virtual_bundle_list_item, null, false);
            holder = new VirtualBundleItemHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (VirtualBundleItemHolder) rowView.getTag();
        }

        final ProductDetailData data = (ProductDetailData) getChild(parentPosition, childPosition);
        ProductViewHelper.showProductImage(mContext, holder.mItemImage, data, mContext.getResources()
                .getDimension(R.dimen.prd_plp_image_size), AnimationUtils.loadAnimation(mContext, R.anim.rotate), TAG);
        holder.mItemName.setText(data.getTitle());
        ProductDetailViews.showPrice(mContext, data, holder.mItemPrice);

        // 'selected' indicators
        final boolean isItemSelected = mSelectedChildPositions.get(parentPosition, -1) == childPosition;
        holder.mItemSelected.setVisibility(isItemSelected ? View.VISIBLE : View.GONE);

        // variation title (only show if there are variations for the given product)
        final String formattedVariationsMessage = VirtualBundlePrices.getVariationsMessage(mContext.getResources(),
                data.getVariationSummary());
        if (StringUtils.isValid(formattedVariationsMessage)) {
            holder.mItemVariationTitle.setVisibility(View.VISIBLE);
            holder.mItemVariationTitle.setText(formattedVariationsMessage);
        } else {
            holder.mItemVariationTitle.setVisibility(View.GONE);
        }

        return rowView;
    }

    @Override
    public int getChildrenCount(int parentPosition) {
        final List<?> products = mLists.get(parentPosition).getSKUs();
        // A null SKU list counts as zero children.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getGroup(int parentPosition) {
        return mLists.get(parentPosition);
    }

    @Override
    public int getGroupCount() {
        // A null bundle list gives zero groups.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public long getGroupId(int parentPosition) {
        return parentPosition;
    }

    @Override
    public View getGroupView(int parentPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final VirtualBundleCategoryHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.virtual_bundle_list_item_category, parent, false);
            holder = new VirtualBundleCategoryHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (VirtualBundleCategoryHolder) rowView.getTag();
        }

        final VirtualBundleList list = (VirtualBundleList) getGroup(parentPosition);
        holder.mCategoryName.setText(list.getListName());

        // if we have a selected position, use the associated data, else use a listing message
        final int selection = mSelectedChildPositions.get(parentPosition, NO_SELECTION);
        if (selection == NO_SELECTION) {
            // Mandatory lists prompt the user to choose; others are labelled optional.
            final int optionalRequiredResId = list.isMandatory() ? R.string.virtual_bundle_list_item_category_choose
                    : R.string.virtual_bundle_list_item_category_optional;
            final String optionalRequiredText = mContext.getString(optionalRequiredResId);
            // The text appearance is set on every bind, since a recycled row may still carry the
            // other style.
            holder.mSelectedItem.setTextAppearance(mContext, R.style.virtualBundleItemDefault);
            holder.mSelectedItem.setText(optionalRequiredText);
        } else {
            // A stored selection must index an existing SKU in this group, or getChild throws
            // here.
            final ProductDetailData child = (ProductDetailData) getChild(parentPosition, selection);
            holder.mSelectedItem.setTextAppearance(mContext, R.style.virtualBundleItemSelected);
            holder.mSelectedItem.setText(child.getTitle());
        }

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids from getGroupId and getChildId are the positions, reported here as stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // all children are selectable
        return true;
    }

    public int getSelectedChildPosition(int parentPosition) {
        // Returns -1 when the group has no selection.
        return mSelectedChildPositions.get(parentPosition, -1);
    }

    public boolean isChildPositionSelected(int parentPosition) {
        return mSelectedChildPositions.get(parentPosition, NO_SELECTION) != NO_SELECTION;
    }

    public void clearSelection(int parentPosition) {
        // After this the group row shows the choose/optional prompt again.
        mSelectedChildPositions.delete(parentPosition);
    }

    public void setSelectedChild(int parentPosition, int childPosition) {
        // Replaces any earlier choice for the group, so only one child per group is ever selected.
        mSelectedChildPositions.put(parentPosition, childPosition);
    }

    public void setSelectedChildren(SelectedChildProvider provider) {
        // Groups for which the provider returns NO_SELECTION keep their current selection instead
        // of being cleared; answers 0, -1, 2 for three groups set groups 0 and 2 and leave group 1
        // as it was.
        for (int ii = 0; ii < getGroupCount(); ii++) {
            final int childPosition = provider.getSelectedChild(ii, NO_SELECTION);
            if (childPosition != NO_SELECTION) {
                setSelectedChild(ii, childPosition);
            }
        }
    }
}
