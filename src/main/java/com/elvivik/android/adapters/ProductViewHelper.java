/*
 * Static helpers that fill one product's views: the image through a background load task, and the
 * price status, purchasing channel, promotion, bulk shipment note, rating, list price and bundle
 * marker, mostly by showing a view with text or setting it to GONE. Boolean checks built on
 * ProductDisplayUtils and a feature flag decide which purchase actions and terms apply. The three
 * image methods differ only in how the image URL is looked up.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.text.MessageFormat;

public class ProductViewHelper {

    public static void showProductImage(Context context, ImageView imageView, ProductItemData productItemData, float imageSize, Animation imageLoadAnimation,
            String imageType) {
        // The spinner drawable goes in first so a recycled view does not keep showing another
        // product's image while this one loads.
        imageView.setImageResource(R.drawable.spinner_holo_large_back);
        try {
            // A failed URL lookup throws AppException, which drops the loading animation and shows
            // the error image; no task is started then.
            String url = ProductServices.getImageUrl(context, productItemData, imageSize);

            HttpBitmapLoadTask imageTask = new FadingBitmapLoadTask(url, imageView);

            imageView.startAnimation(imageLoadAnimation);
            // The load task runs on a thread pool and is handed the image view as its target.
            imageTask.executeOnThreadPool();
        } catch (AppException e) {
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.image_load_error);
        }
    }

    /**
     * Same flow as showProductImage, but the URL is built from a TCIN string.
     */
    public static void showProductImageForTCIN(Context context, ImageView imageView, String itemTCIN, float imageSize, Animation imageLoadAnimation,
            String imageType) {
        imageView.setImageResource(R.drawable.spinner_holo_large_back);
        try {
            String url = ProductServices.getImageUrlForTCIN(context, itemTCIN, imageSize);

            HttpBitmapLoadTask imageTask = new FadingBitmapLoadTask(url, imageView);

            imageView.startAnimation(imageLoadAnimation);
            imageTask.executeOnThreadPool();
        } catch (AppException e) {
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.image_load_error);
        }
    }

    /**
     * Same flow again, with the URL built from a product id string.
     */
    public static void showProductImage(Context context, ImageView imageView, String productID, float imageSize, Animation imageLoadAnimation, String imageType) {
        imageView.setImageResource(R.drawable.spinner_holo_large_back);
        try {
            String url = ProductServices.getImageUrl(context, productID, imageSize);

            HttpBitmapLoadTask imageTask = new FadingBitmapLoadTask(url, imageView);

            imageView.startAnimation(imageLoadAnimation);
            imageTask.executeOnThreadPool();
        } catch (AppException e) {
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.image_load_error);
        }
    }

    public static void setPriceStatus(Context context, TextView textView, ProductItemData productData) {
        // The online-price label shows only for a product with a valid formatted price that is in
        // stock and sold both online and in store; every other case hides it.
        if (StringUtils.isValid(productData.getFormattedPrice()) && !ProductDisplayUtils.isOutOfStock(productData)) {
            if (ProductDisplayUtils.isOnlineAndInStore(productData)) {
                String onlineStatusText = context.getResources().getString(R.string.plp_purchasing_status_online_price);
                ViewUtils.setTextAndMakeVisible(textView, onlineStatusText);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setPurchasingChannel(Context context, TextView textView, ProductItemData productItemData) {
        PurchasingChannel purchasingChannel = productItemData.getPurchasingChannel();
        // A missing channel clears the text but does not change visibility.
        if (null != purchasingChannel) {
            String channel = context.getString(R.string.plp_purchasing_channel_format, PurchasingChannel.getString(context, purchasingChannel));
            textView.setText(channel);
        } else {
            textView.setText(null);
        }
    }

    public static void setPromotion(TextView textView, ProductItemData productItemData) {
        // Only the first promotion's offer description is shown, read after hasPromotion passes; a
        // blank description hides the view just as having no promotion does.
        if (ProductDisplayUtils.hasPromotion(productItemData) && StringUtils.isValid(productItemData.getPromotions().get(0).getOfferDescription())) {
            ViewUtils.setTextAndMakeVisible(textView, productItemData.getPromotions().get(0).getOfferDescription());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setBulkShipmentMessage(TextView textView, ProductItemData productItemData) {
        if (ProductDisplayUtils.hasBulkShipmentTag(productItemData)) {
            ViewUtils.setTextAndMakeVisible(textView, productItemData.getBulkShipmentMsg());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setRatingAndReview(Context context, RatingBar ratingBar, TextView reviewCount, View ratingBox, ProductItemData productItemData) {
        if (ProductDisplayUtils.shouldShowRating(productItemData)) {
            // The review count is placed into a resource pattern with MessageFormat, and the
            // rating bar is set from the average rating before both views are made visible.
            String reviewCountFormat = (String)context.getResources().getText(R.string.plp_reviews_format);
            String formattedReviews = MessageFormat.format(reviewCountFormat, productItemData.getTotalReviews());
            reviewCount.setText(formattedReviews);

            RatingViews.setRating(context, ratingBar, (float)productItemData.getAverageRating(), ratingBox);
            ViewUtils.setMultipleToVisible(ratingBar, reviewCount);

        } else {
            ViewUtils.setMultipleToGone(ratingBar, reviewCount);
        }
    }

    public static void setOutOfStock(Context context, String formattedListPrice, TextView itemPrice, TextView itemOutOfStock, ProductItemData productItemData,
            TextView priceQualifier, String appContextOOSPrice) {
        // Delegates unchanged to PriceStatusHelper, which sets price, colour, qualifier and
        // out-of-stock label.
        PriceStatusHelper.showPriceAndOutOfStock(context, formattedListPrice, itemPrice, itemOutOfStock, productItemData, priceQualifier, appContextOOSPrice);
    }

    public static void setPriceQualifier(View view, ProductItemData productItemData) {
        // The qualifier view marks a virtual bundle and is hidden for any other product.
        boolean showBundleMarker = ProductDisplayUtils.isVirtualBundle(productItemData);
        view.setVisibility(showBundleMarker ? View.VISIBLE : View.GONE);
    }

    public static void setListPrice(Resources res, TextView view, ProductItemData productItemData) {
        // A regular price is shown only for virtual bundles with a valid list price, formatted by
        // VirtualBundlePriceFormatter.
        boolean hasPrice = ProductDisplayUtils.isVirtualBundle(productItemData) && StringUtils.isValid(productItemData.getFormattedListPrice());
        if (hasPrice) {
            view.setVisibility(View.VISIBLE);
            view.setText(VirtualBundlePriceFormatter.formatVirtualBundleRegularPrice(res, productItemData.getFormattedListPrice()));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean shouldShowAddToCart(ProductItemData mProductItemData) {
        // Add to cart needs all five checks to pass; the && chain stops at the first failing one,
        // so isEligibleForAddToCart runs only when the item is none of store-only, collection
        // parent, out of stock or virtual bundle.
        return !ProductDisplayUtils.isStoreOnly(mProductItemData)
                && !ProductDisplayUtils.isCollectionParent(mProductItemData)
                && !ProductDisplayUtils.isOutOfStock(mProductItemData)
                && !ProductDisplayUtils.isVirtualBundle(mProductItemData)
                && ProductDisplayUtils.isEligibleForAddToCart(mProductItemData);
    }

    public static boolean shouldShowBuildBundle(ProductItemData mProductItemData) {
        // The bundle builder needs the feature flag on as well as a virtual bundle product.
        return FeatureFlags.isVirtualBundlesEnabled() && ProductDisplayUtils.isVirtualBundle(mProductItemData);
    }

	/**
	 * Both valid terms text and the brand check must hold.
	 */
	public static boolean shouldShowAppleTermsAndConditions(ProductItemData productItemData) {
		return StringUtils.isValid(productItemData.getTermsAndConditions()) && productItemData.isAppleBrand();
	}
}
