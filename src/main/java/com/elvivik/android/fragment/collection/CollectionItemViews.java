package com.elvivik.android.fragment.collection;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.ViewPagerWithPageIndicator;

import java.util.List;

/**
 * Simple helper to format product item data
 */
public class CollectionItemViews {
    /**
     * Every method here except showTitle hands off unchanged to ProductDetailViews, so collection
     * tiles format the same way as product details.
     */
    public static void showEyebrow(Context context, IProductItemData item, TextView target, String dataText) {
        ProductDetailViews.showEyebrow(context, item, target, dataText);
    }

    public static void showPrice(Context context, IProductItemData item, TextView target, String priceText) {
        ProductDetailViews.showPrice(context, item, target, priceText);
    }

    public static void showTitle(Context context, TextView target, String dataText) {
        // A null title makes the view INVISIBLE rather than GONE, so the tile keeps its height.
        if (dataText != null) {
            ViewUtils.setTextAndMakeVisible(target, dataText);
        } else {
            target.setVisibility(View.INVISIBLE);
        }
    }

    public static void showChannel(Context context, IProductDetailData item, TextView target) {
        ProductDetailViews.showChannel(context, item, target);
    }

    /**
     * Populate the Price Disclaimer on the product tile
     * 
     * @param context
     * @param productItem
     * @param target
     * @param priceDisclaimer
     */
    public static void showPriceDisclaimer(Context context, ProductItemData productItem, TextView target,
            String priceDisclaimer) {
        // Takes the concrete ProductItemData, where the other methods take the interfaces.
        ProductDetailViews.showPriceDisclaimer(context, productItem, target, priceDisclaimer);
    }

    /**
     * Show bulk shipping tag
     * 
     * @param productItem
     * @param target
     *            text view to populate tag into
     */
    public static void showBulkShippingTag(IProductDetailData productItem, TextView target) {
        ProductDetailViews.showBulkShippingTag(productItem, target);
    }

    /**
     * Bind the page indicator and pager
     * 
     * @param pageIndicatorAndPager
     * @param uris
     */
    public static void showImagePageIndicator(ViewPagerWithPageIndicator pageIndicatorAndPager, List<String> uris) {
        ProductDetailViews.showImagePageIndicator(pageIndicatorAndPager, uris);
    }
}
