/*
 * Shows WIS carousel products as image tiles in a ViewPager, three per page; the base class
 * handles paging and this class builds and binds each tile. Each tile carries its product as its
 * tag, the product name as its content description and the shared click listener. It then loads an
 * image whose URL asks for the tile's height in pixels.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.util.ImageUrlUtils;
import com.elvivik.android.view.FrameImageView;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

/**
 * Adapter that handles displaying WIS carousel item images into a {@link android.support.v4.view.ViewPager}.
 */
public class WisCarouselAdapter extends PagedItemAdapter<WisCarouselProduct> {
    private static final int ITEMS_PER_PAGE = 3;
    public static final int OFFSCREEN_PAGE_LIMIT = 1;
    /**
     * Receives the clicked tile view, whose tag is the WisCarouselProduct it shows.
     */
    private View.OnClickListener mProductClickListener;

    /**
     * Constructor
     *
     * @param wisData The WIS carousel data for which to show images in the
     *                carousel.
     * @param productClickListener The click-listener to set on each
     *                carousel item that is clicked.
     */
    public WisCarouselAdapter(final List<WisCarouselProduct> wisData, final View.OnClickListener productClickListener, final Context context) {
        super(context, wisData, ITEMS_PER_PAGE);

        mProductClickListener = productClickListener;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    protected View createSingleItemView(final ViewGroup parent) {
        return (FrameImageView) LayoutInflater.from(mContext).inflate(R.layout.wis_featured_product, parent, false);
    }

    @Override
    protected void initSingleItemView(final WisCarouselProduct item, final int position, final View singleItemView) {

        FrameImageView frameImageView = (FrameImageView) singleItemView;

        // The tag is the only link from a clicked tile back to its product.
        frameImageView.setTag(item);
        frameImageView.setOnClickListener(mProductClickListener);

        setProductContentDescription(frameImageView, item);

        ImageView itemImage = (ImageView) frameImageView.findViewById(R.id.product_image);
        Resources res = itemImage.getResources();
        // Height in pixels for the current density, which appendScene7Height adds to the product's
        // image URL.
        final int targetHeightPx = res.getDimensionPixelSize(R.dimen.wis_featured_product_height);
        final String targetImageUrl = ImageUrlUtils.appendScene7Height(item.getImageUrl(), targetHeightPx);

        // A plain load with no spinner or fade, unlike the other image loads in this package.
        HttpBitmapLoadTask task = new HttpBitmapLoadTask(targetImageUrl, itemImage);
        task.executeOnThreadPool();
    }

    private static void setProductContentDescription(final View singleItemView, final WisCarouselProduct product) {
        singleItemView.setContentDescription(product.getName());
    }

    /**
     * Removes the page view from the pager and releases nothing else.
     */
    @Override
    public void destroyItem(ViewGroup container, int index, Object view) {
        container.removeView((View) view);
    }
}
