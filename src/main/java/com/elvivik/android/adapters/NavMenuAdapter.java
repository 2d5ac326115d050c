/*
 * Feeds a navigation list from two lists, breadcrumbs followed by menu items, addressed through
 * one combined position range. getView inflates or reuses a row, resets its styling, then layers
 * progress, breadcrumb and selection state on top according to positions the caller sets. Only the
 * replace methods call notifyDataSetChanged, so after setting the selected or progress position
 * the caller has to trigger a redraw.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.navigation.MenuItemType;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class NavMenuAdapter extends BaseAdapter {
    /**
     * Regular menu items; replaceList and replaceData store the passed list itself, so later
     * changes the caller makes to that list show up here.
     */
    private List<AMenuItem> mList;
    /**
     * Breadcrumb entries, always held as a private copy of what was passed in.
     */
    private List<AMenuItem> mBreadCrumbs;
    private LayoutInflater mInflater;
    /**
     * Combined position of the row showing a progress spinner; -1 matches no row because positions
     * start at 0.
     */
    private int mShowProgressPosition = -1;
    /**
     * Combined position drawn as selected; starting at 0 means the first row, a breadcrumb if any
     * exist, is selected until changed.
     */
    private int mSelectedPosition = 0;
    private Context mContext;

    public NavMenuAdapter(Context context, List<AMenuItem> data, List<AMenuItem> breadCrumbs) {
        mContext = context;
        mList = new ArrayList<AMenuItem>(data);
        mBreadCrumbs = new ArrayList<AMenuItem>(breadCrumbs);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return mList.size() + mBreadCrumbs.size();
    }

    // Bread crumbs come first, followed by the regular menu items.
    @Override
    public final AMenuItem getItem(int position) {
        // With two breadcrumbs, position 1 returns the second breadcrumb and position 3 returns
        // mList.get(1).
        int breadCrumbCount = mBreadCrumbs.size();
        return position < breadCrumbCount ? mBreadCrumbs.get(position) : mList.get(position - breadCrumbCount);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they shift whenever either list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavMenuItemHolder holder;

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.nav_menu_item, parent, false);

            holder = new NavMenuItemHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (NavMenuItemHolder)convertView.getTag();
        }

        // Rows are recycled, so every style the later steps may change is first put back to its
        // default; otherwise a reused row would keep another row's selection, breadcrumb colours
        // or spinner.
        convertView.setBackgroundResource(R.drawable.nav_item_default_bg_selector);
        holder.mLeftIcon.setSelected(false);
        holder.mRightIcon.setSelected(false);
        holder.mLeftIcon.setImageDrawable(null);
        ViewUtils.setMultipleToGone(holder.mRightIcon, holder.mProgressBar);
        holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.drawable.nav_default_text_selector));
        holder.mDivider.setImageResource(R.drawable.divider_grey_lt);

        AMenuItem item = getItem(position);

        holder.mTitle.setText(item.getTitle());
        holder.mTitle.setContentDescription(item.getContentDescription());

        // Which icon slot is used depends on the item; a missing resource id only clears that
        // slot's drawable and leaves its visibility as reset above.
        ImageView icon = item.isIconOnRight() ? holder.mRightIcon : holder.mLeftIcon;
        Integer resourceId = item.getResourceId();

        if (null != resourceId) {
            icon.setImageResource(resourceId.intValue());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setImageDrawable(null);
        }

        if (position == mShowProgressPosition) {
            ViewUtils.showFirstAndHideOthers(holder.mProgressBar, holder.mRightIcon);
        }

        // Breadcrumb styling comes after the defaults and before selection, so a selected
        // breadcrumb gets the selected background and text colour but keeps the dark red divider.
        if (item.getType() == MenuItemType.BREADCRUMB) {
            convertView.setBackgroundResource(R.drawable.nav_item_breadcrumb_bg_selector);
            holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.side_nav_text_breadcrumb));
            holder.mDivider.setImageResource(R.drawable.divider_red_dark);

            if (item.isIconOnRight() && item.getResourceId() != null) {
                holder.mRightIcon.setVisibility(View.VISIBLE);
            }
        }

        if (position == mSelectedPosition) {
            convertView.setBackgroundResource(R.drawable.nav_item_selected_bg_selector);
            holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.drawable.nav_selected_text_selector));
            holder.mLeftIcon.setSelected(true);
            holder.mRightIcon.setSelected(true);
        }
        return convertView;
    }

    public void setProgressPosition(int mShowProgressPosition) {
        this.mShowProgressPosition = mShowProgressPosition;
    }

    public void resetProgressPosition() {
        mShowProgressPosition = -1;
    }

    public int getShowProgressPosition() {
        return mShowProgressPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void replaceList(List<AMenuItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void replaceBreadCrumbs(List<AMenuItem> breadCrumbs) {
        mBreadCrumbs = new ArrayList<AMenuItem>(breadCrumbs);
        notifyDataSetChanged();
    }

    public void replaceData(List<AMenuItem> list, List<AMenuItem> breadCrumbs) {
        mList = list;
        mBreadCrumbs = new ArrayList<AMenuItem>(breadCrumbs);
        notifyDataSetChanged();
    }

    /**
     * Both getters return copies, so changing the result does not alter the adapter.
     */
    public List<AMenuItem> getBreadCrumbList() {
        return new ArrayList<AMenuItem>(mBreadCrumbs);
    }

    public List<AMenuItem> getList() {
        return new ArrayList<AMenuItem>(mList);
    }
}
