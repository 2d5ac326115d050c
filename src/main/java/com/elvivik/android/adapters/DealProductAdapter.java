/*
 * Lists Black Friday products with image and title, and reports a tapped row's product to an
 * OnDealProductClickListener. getView stores the row's position in its view holder, and onClick,
 * registered on every row, reads that holder back from the row's tag to look the product up again.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.pointinside.PiDetailedProduct;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

public class DealProductAdapter extends BaseListAdapter<PiDetailedProduct> implements View.OnClickListener {

    final private OnDealProductClickListener mDealProductClickListener;

    public DealProductAdapter(Context context, List<PiDetailedProduct> piProducts, OnDealProductClickListener dealItemClickListener) {
        super(context, piProducts);
        mDealProductClickListener = dealItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealProductViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.black_friday_product_list_item, parent, false);
            holder = new DealProductViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DealProductViewHolder) convertView.getTag();
        }
        // Set on every bind, whether the row is new or reused, so every row reports taps to this
        // adapter.
        convertView.setOnClickListener(this);

        PiDetailedProduct product = getItem(position);
        if (product != null) {
            // Written only when a product is bound; onClick uses it to find the item behind the
            // tapped row.
            holder.position = position;
            // Replacing the image before the load starts keeps a recycled row from showing the
            // previous product's image.
            holder.image.setImageResource(R.drawable.spinner_holo_large_back);
            holder.title.setText(product.getTitle());
            final HttpBitmapLoadTask loadImageTask = new FadingBitmapLoadTask(product.getImagePattern(), holder.image);
            holder.image.startAnimation(mProgressAnimation);
            loadImageTask.executeOnThreadPool();
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (mDealProductClickListener != null) {
            DealProductViewHolder holder = TypeUtils.asOptionalType(view.getTag(), DealProductViewHolder.class);
            // -1 is the holder's unbound value, so a row that never received a product ignores
            // taps.
            if (holder != null && holder.position != -1) {
                PiDetailedProduct product = getItem(holder.position);
                if (product != null) {
                    mDealProductClickListener.onDealProductClicked(product);
                }
            }
        }
    }
}
