package com.elvivik.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.fragment.weeklyad.StorePromoProductPair;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

public class WeeklyAdProductAdapter extends BaseListAdapter<StorePromoProductPair> {

    /**
     * The list is passed through as given, not copied.
     */
    public static WeeklyAdProductAdapter newInstance(Context context, List<StorePromoProductPair> items) {
        return new WeeklyAdProductAdapter(context, items);
    }

    private WeeklyAdProductAdapter(Context context, List<StorePromoProductPair> items) {
        super(context, items);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeeklyAdItemViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weekly_ad_list_item, parent, false);
            holder = new WeeklyAdItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeeklyAdItemViewHolder) convertView.getTag();
        }

        StorePromoProductPair productPair = getItem(position);
        // A null pair, or a pair without a product, is skipped and the row is returned without rebinding.
        if (productPair != null && productPair.mProduct != null) {
            AKQAProductItemData product = productPair.mProduct;
            // The placeholder replaces any image left on a recycled row before the new image
            // loads.
            holder.mImage.setImageResource(R.drawable.spinner_holo_large_back);
            holder.mTitle.setText(product.getTitle());
            ProductDetailViews.showEyebrow(getContext(), product, holder.mPromotionalTag);
            ProductDetailViews.showPrice(getContext(), product, holder.mPrice);
            final HttpBitmapLoadTask loadImageTask = new FadingBitmapLoadTask(product.getImageUrl(), holder.mImage);
            holder.mImage.startAnimation(mProgressAnimation);
            loadImageTask.executeOnThreadPool();
        }
        return convertView;
    }

    /**
     * Get array of tcins represented by the items in this adapter instance. If
     * the promotion product pair does not exist or does not have a product, it's
     * populated with an empty string. Order is preserved.
     *
     * @return Array of tcins
     */
    public String[] getProductIds() {
        // The array length equals getCount(), and index i matches adapter position i. Callers can
        // therefore map a position back to its id, with "" where there is no product.
        final String[] productIds = new String[getCount()];
        for (int i = 0; i < getCount(); ++i) {
            if (getItem(i) == null || getItem(i).mProduct == null) {
                productIds[i] = "";
            } else {
                productIds[i] = getItem(i).mProduct.getTcin();
            }
        }
        return productIds;
    }
}
