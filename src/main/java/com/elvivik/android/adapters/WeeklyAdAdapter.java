/*
 * Lists weekly ad products with image, title, promotional eyebrow and price on top of the shared
 * product adapter base. newInstance copies the incoming list into a new list typed to
 * IProductItemData. getView casts every item to AKQAProductItemData, so all items must be of that
 * class. getItems returns a fresh copy of the current items in adapter order.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.ArrayList;
import java.util.List;

public class WeeklyAdAdapter extends BaseProductAdapter<IProductItemData> {

    public static WeeklyAdAdapter newInstance(Context context, List<? extends IProductItemData> items) {
        // A List<? extends IProductItemData> cannot be passed on as a List<IProductItemData>, so
        // the elements are copied; a null argument gives an empty adapter.
        ArrayList<IProductItemData> itemList = new ArrayList<IProductItemData>();
        if (items != null) {
            for (IProductItemData item : items) {
                itemList.add(item);
            }
        }
        return new WeeklyAdAdapter(context, itemList);
    }

    private WeeklyAdAdapter(Context context, List<IProductItemData> items) {
        super(context, items);
    }

    @Override
    public ArrayList<IProductItemData> getItems() {
        // Sized to the current count; adding to or removing from the returned list leaves the
        // adapter's items unchanged.
        ArrayList<IProductItemData> items = new ArrayList<IProductItemData>(getCount());

        for (int position = 0; position < getCount(); position++) {
            items.add(getItem(position));
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeeklyAdViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weekly_ad_list_item, parent, false);
            holder = new WeeklyAdViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.mImage.setContentDescription(null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.mPrice = (TextView) convertView.findViewById(R.id.itemPrice);
            holder.mPromotionalTag = (TextView) convertView.findViewById(R.id.itemPromotionTag);
            convertView.setTag(holder);
        } else {
            holder = (WeeklyAdViewHolder) convertView.getTag();
        }

        // Throws ClassCastException for any item that is not an AKQAProductItemData.
        AKQAProductItemData data = (AKQAProductItemData) getItem(position);
        if (data != null) {
            // The spinner replaces a recycled row's old image before the new load starts.
            holder.mImage.setImageResource(R.drawable.spinner_holo_large_back);
            holder.mTitle.setText(data.getTitle());
            setEyebrow(holder.mPromotionalTag, data);
            setPrice(data.getPriceForDisplay(super.getContext(), false), holder.mPrice);
            final HttpBitmapLoadTask loadImageTask = new FadingBitmapLoadTask(data.getImageUrl(), holder.mImage);
            holder.mImage.startAnimation(mProgressAnimation);
            loadImageTask.executeOnThreadPool();
        }
        return convertView;
    }

    /**
     * Returns true for every item, whatever its data.
     */
    @Override
    protected boolean shouldShowEyebrows(final IProductItemData data) {
        return true;
    }

}
