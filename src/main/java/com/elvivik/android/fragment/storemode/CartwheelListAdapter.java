/*
 * Binds each CartwheelItemDetails to a recycled item view cached in an ItemViewHolder, sets the
 * value and title text and the checked state, and then starts an asynchronous image load behind a
 * rotating spinner. Subclasses change the layout and the image height through getLayoutId and
 * getImageHeight.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.ImageUrlUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

/**
 * CartwheelListAdapter - adapter for populating Cartwheel Offers.
 */
public class CartwheelListAdapter extends CheckableItemAdapter<CartwheelItemDetails> {

    protected final Context mContext;

    private final LayoutInflater mInflater;
    /**
     * Worked out once in the constructor from getImageHeight, so a subclass's override decides the
     * size substituted into every image URL.
     */
    private final String mImageSizeReplacement;

    public CartwheelListAdapter(final Context context) {
        super(context, R.layout.wis_cartwheel_list_item);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // mContext must be assigned first, because getImageHeight, including the grid override,
        // reads resources through it.
        mImageSizeReplacement = ImageUrlUtils.getCartwheelImageSizeReplacement(getImageHeight());

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A fresh rotation animation is loaded on every bind, so each spinner runs its own
        // instance.
        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

        View root = convertView;
        ItemViewHolder holder = null;
        if (root == null) {
            root = mInflater.inflate(getLayoutId(), parent, false /* attachToRoot */);
            holder = new ItemViewHolder(root);
            root.setTag(holder);
        } else {
            holder = (ItemViewHolder) root.getTag();
        }

        // Updated on every bind, because a recycled view may now show a different position.
        holder.position = position;

        final CartwheelItemDetails item = getItem(position);
        holder.value.setText(item.getValue());
        holder.title.setText(item.getTitle());

        setCheckedState(holder);
        // load offer_image
        showProductImage(holder.image, item, anim);
        return root;
    }

    private void showProductImage(final ImageView image, final CartwheelItemDetails item, final Animation anim) {
        // tell image to show loading icon
        image.setImageResource(R.drawable.spinner_holo_large_back);
        final String urlString =
                item.getImageRequest().getUrl().replace("${productImageSize}", mImageSizeReplacement);
        final HttpBitmapLoadTask task = new FadingBitmapLoadTask(urlString, image);
        image.startAnimation(anim); // start animation now
        task.executeOnThreadPool();
    }

    private void setCheckedState(final ItemViewHolder holder) {
        setCheckedState(holder, false);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(final int position) {
        // Each item's id is its index in the adapter.
        return position;
    }

    protected int getLayoutId() {
        return R.layout.wis_cartwheel_list_item;
    }

    protected int getImageHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.wis_product_list_image_height);
    }

}
