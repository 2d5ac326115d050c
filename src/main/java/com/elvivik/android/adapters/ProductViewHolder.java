/*
 * Caches the child views of a product row, found once by id when the row is inflated, so later
 * binds can reuse them without looking them up again. ProductListItemAdapter stores one holder in
 * each row's tag, fills its views on every bind, and reads itemPosition back when the row's action
 * button is clicked. The inflated layout must contain each id looked up here, or the matching
 * field is null and a wrong view type fails its cast.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * This class provides the View Holder for the Generic Product layout
 */
class ProductViewHolder {

    /**
     * The only mutable field, rewritten on each bind so it always names the row currently shown.
     */
    int itemPosition;
    final ImageView mImage;
    final ImageButton mProductAction;
    final TextView mTitle;
    final TextView mPrice;
    final TextView mPromotionalTag;
    final TextView mBulkShipmentTag;
    final TextView mPromotion;
    final TextView mReview;
    /**
     * Declared as a plain View, so this id may be any view type in the layout.
     */
    final View mRatingsBarContainer;
    final RatingBar mRatingBar;
    final TextView mOutOfStock;
    final TextView mCartwheelPromotionTag;
    final LinearLayout mPromotionView;
    final LinearLayout mItemPriceContainer;
    /**
     * Also a plain View, only handed on to the price qualifier helper.
     */
    final View mItemPriceQualifier;
    final TextView mItemListPrice;
    /**
     * Hidden by the adapter on every bind.
     */
    final LinearLayout mItemPriceChannelContainer;


    /**
     * A layout without itemImage makes the next call fail on a null view, because the content
     * description is cleared right after the lookup.
     */
    public ProductViewHolder(final View convertView) {
        mImage = (ImageView) convertView.findViewById(R.id.itemImage);
        // clear the content description of the image view
        mImage.setContentDescription(null);
        mProductAction = (ImageButton) convertView.findViewById(R.id.productAction);

        mTitle = (TextView) convertView.findViewById(R.id.itemTitle);
        mPrice = (TextView) convertView.findViewById(R.id.itemPrice);
        mPromotionalTag = (TextView) convertView.findViewById(R.id.itemPromotionTag);
        mBulkShipmentTag = (TextView) convertView.findViewById(R.id.itemBulkShipmentTag);
        mPromotion = (TextView) convertView.findViewById(R.id.itemPromotionInfo);
        mReview = (TextView) convertView.findViewById(R.id.itemReviewCount);
        mRatingsBarContainer = convertView.findViewById(R.id.rating_bar_container);
        mRatingBar = (RatingBar) convertView.findViewById(R.id.itemRating);
        mOutOfStock = (TextView) convertView.findViewById(R.id.outOfStock);
        mCartwheelPromotionTag = (TextView) convertView.findViewById(R.id.itemCartwheelPromotionTag);
        mPromotionView = (LinearLayout) convertView.findViewById(R.id.promotionTagView);
        mItemPriceContainer = (LinearLayout) convertView.findViewById(R.id.itemPriceContainer);
        mItemPriceQualifier = convertView.findViewById(R.id.itemPriceQualifier);
        mItemListPrice = (TextView) convertView.findViewById(R.id.itemListPrice);
        mItemPriceChannelContainer = (LinearLayout) convertView.findViewById(R.id.itemPriceChannelContainer);
    }
}
