/*
 * Binds one product's data to the child views of a product-list item. createView looks up and
 * stores the child views, and destroyView drops them. The show methods and the cartwheel toggles
 * write into those stored views in between. showParentProductData fills the image, title,
 * promotion and rating, while showProduct fills the shipping, price and stock parts. The mContext
 * field is set once in the constructor and is the only reference kept after destroyView.
 */
package com.elvivik.android.fragment.products;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.adapters.ProductViewHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class PlpListItemComponent implements ViewLifecycleCallbacks {

    /**
     * Passed to ProductViewHelper.showProductImage with each image request.
     */
    private static final String TAG = "PLPListItemComponent";

    /**
     * Set once and never cleared, unlike the view fields. It is used for resources, the rotate
     * animation and every helper call.
     */
    private final Context mContext;

    private ImageView mImage;

    private TextView mEyeBrow;

    private TextView mPrice;

    private TextView mOutOfStock;

    private TextView mBulkShipmentTag;

    private TextView mTitle;

    private TextView mPriceStatus;

    private TextView mPromotion;

    private TextView mReview;

    private View mRatingsBarContainer;

    private RatingBar mRatingBar;

    private TextView mCartWheel;

    /**
     * Hidden on every showProduct call. destroyView does not clear it, unlike the other view
     * fields.
     */
    private View mItemPriceChannelContainer;

    /**
     * Construct a new PLP List Item component.
     *
     * @param context The Android context.
     */
    public PlpListItemComponent(Context context) {
        mContext = context;
    }

    /**
     * Used by the fragment when the view is created.
     *
     * @param view View for the component.
     */
    @Override
    public void createView(View view) {
        // The item's action view is hidden once at creation, and nothing in this class shows it
        // again.
        view.findViewById(R.id.productAction).setVisibility(View.GONE);

        mImage = (ImageView) view.findViewById(R.id.itemImage);
        mEyeBrow = (TextView) view.findViewById(R.id.itemPromotionTag);
        mPrice = (TextView) view.findViewById(R.id.itemPrice);
        mPriceStatus = (TextView) view.findViewById(R.id.itemPriceStatus);
        mBulkShipmentTag = (TextView) view.findViewById(R.id.itemBulkShipmentTag);
        mOutOfStock = (TextView) view.findViewById(R.id.outOfStock);
        mTitle = (TextView) view.findViewById(R.id.itemTitle);
        mPromotion = (TextView) view.findViewById(R.id.itemPromotionInfo);
        mReview = (TextView) view.findViewById(R.id.itemReviewCount);
        mRatingsBarContainer = view.findViewById(R.id.rating_bar_container);
        mRatingBar = (RatingBar) view.findViewById(R.id.itemRating);
        mCartWheel = (TextView) view.findViewById(R.id.itemCartwheelPromotionTag);
        mItemPriceChannelContainer = view.findViewById(R.id.itemPriceChannelContainer);
    }

    /**
     * Used by the fragment when the view is being destroyed.
     */
    @Override
    public void destroyView() {
        // After this point showParentProductData and showProduct must not be called, since they
        // use these fields without checks. Only the two cartwheel methods test for null.
        mImage = null;
        mEyeBrow = null;
        mPrice = null;
        mPriceStatus = null;
        mBulkShipmentTag = null;
        mOutOfStock = null;
        mTitle = null;
        mPromotion = null;
        mReview = null;
        mRatingsBarContainer = null;
        mRatingBar = null;
        mCartWheel = null;
    }

    /**
     * Show the parent product data.
     *
     * @param data Product data
     */
    public void showParentProductData(ProductDetailData data) {
        // The image size comes from a dimension resource in pixels. A new rotate animation is
        // loaded on every call and handed to the helper along with TAG.
        ProductViewHelper.showProductImage(mContext, mImage, data,
                mContext.getResources().getDimension(R.dimen.prd_plp_image_size),
                AnimationUtils.loadAnimation(mContext, R.anim.rotate), TAG);
        mTitle.setText(data.getTitle());
        ProductViewHelper.setPromotion(mPromotion, data);
        ProductViewHelper.setRatingAndReview(mContext, mRatingBar, mReview, mRatingsBarContainer, data);
    }

    /**
     * Show the product information that is common to all product types in the PLP.
     *
     * @param data Product info.
     */
    public void showProduct(ProductDetailData data) {
        // Fills the shared parts of the item in this order. setOutOfStock runs last and receives
        // the price and eyebrow views already set above, together with the formatted price string
        // computed just before it.
        ProductViewHelper.setBulkShipmentMessage(mBulkShipmentTag, data);

        // Display Price Status.
        ProductViewHelper.setPriceStatus(mContext, mPriceStatus, data);


        ViewUtils.setVisibility(mItemPriceChannelContainer, View.GONE);

        ProductDetailViews.showEyebrow(mContext, data, mEyeBrow);
        ProductDetailViews.showPrice(mContext, data, mPrice);

        String formattedPrice = ProductDisplayUtils.getFormattedPrice(mContext, data);
        ProductViewHelper.setOutOfStock(mContext, formattedPrice, mPrice,  mOutOfStock, data, mEyeBrow, null);
    }

    /**
     * Show the cartwheel eye brow.
     */
    public void showCartWheelEyeBrow() {
        // mCartWheel is null before createView and after destroyView, so calls made in those
        // states do nothing.
        if (mCartWheel != null) {
            mCartWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the cartwheel eye brow.
     */
    public void hideCartWheelEyeBrow() {
        if (mCartWheel != null) {
            mCartWheel.setVisibility(View.GONE);
        }
    }
}
