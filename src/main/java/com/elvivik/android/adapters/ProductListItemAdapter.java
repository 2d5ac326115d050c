/*
 * Binds product rows in a list, turning each product item into a recycled row that shows title,
 * promotion tags, rating, price, stock state and an image. Rows are built through a view holder
 * cached in the row's tag, and subclasses can change the layout, view holder, image size and
 * orientations through protected hooks. An optional bundle of weekly ad prices, keyed by product
 * tcin, can replace the normal price. When product actions are enabled, each row gets an
 * add-to-cart or build-bundle button whose clicks come back to this adapter and are forwarded to
 * the registered listener.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for product list items.
 */
public class ProductListItemAdapter extends BaseProductAdapter<ProductItemData> implements
        OnClickListener {

    /**
     * Passed to the image loading calls as their tag.
     */
    private static final String TAG = "ProductListItemAdapter";

    /**
     * Read once in the constructor from a dimension resource and reused for every image load.
     */
    private final float mImageDimen;
    /**
     * Maps a tcin to a preformatted ad price string, or is null when no weekly ad prices were
     * given.
     */
    private final Bundle mWeeklyAdPrices;
    private final boolean mShowProductAction;
    /**
     * Stays null until set, and onClick ignores clicks while it is null.
     */
    protected ProductActionClickListener mOnProductActionClickListener;


    /**
     * A null list is replaced with an empty one, so the base adapter never receives null, and
     * product actions stay off.
     */
    public static ProductListItemAdapter newInstance(Context context, List<ProductItemData> items) {
        if (items == null) {
            items = new ArrayList<ProductItemData>();
        }
        return new ProductListItemAdapter(context, items, null, false);
    }

    public static ProductListItemAdapter newInstance(Context context, List<ProductItemData> items, Bundle weeklyAdPrices) {
        if (items == null) {
            items = new ArrayList<ProductItemData>();
        }
        return new ProductListItemAdapter(context, items, weeklyAdPrices, false);
    }

    public static ProductListItemAdapter newInstance(Context context, List<ProductItemData> items, boolean showProductAction) {
        if (items == null) {
            items = new ArrayList<ProductItemData>();
        }
        return new ProductListItemAdapter(context, items, null, showProductAction);
    }

    /**
     * Protected so subclasses can pass their own combination of weekly ad prices and product
     * action flag.
     */
    protected ProductListItemAdapter(Context context, List<ProductItemData> items,
            Bundle weeklyAdPrices, boolean showProductAction) {
        super(context, items);
        mWeeklyAdPrices = weeklyAdPrices;
        mShowProductAction = showProductAction;
        mImageDimen = context.getResources().getDimension(R.dimen.prd_plp_image_size);
    }

    public void setOnProductActionClickListener(ProductActionClickListener listener) {
        mOnProductActionClickListener = listener;
    }

    /**
     * WARNING: It is the responsibility of the caller to handle null elements
     * @return an ArrayList copy of this adapters contents
     */
    @Override
    public ArrayList<ProductItemData> getItems() {
        // Builds a new list the size of getCount by copying getItem for each index, so changing
        // the returned list does not change the adapter.
        ArrayList<ProductItemData> items = new ArrayList<ProductItemData>(getCount());
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ProductViewHolder holder;

        // A new row is inflated from getLayoutId and gets its holder stored as its tag, while a
        // recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(getLayoutId(), parent, false);

            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled holder still holds the position of the row it
        // showed before, and onClick reports this value.
        holder.itemPosition = index;

        // Verify data object
        final ProductItemData item = getItem(index);

        // When the item is null, the row is hidden instead of being rebound.
        convertView.setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
        if (item != null) {

            // Add-to-cart wins over build-bundle when both could apply, and onClick checks them in
            // the same order, so the button's content description matches the action it fires.
            if (mShowProductAction && ProductViewHelper.shouldShowAddToCart(item)) {
                holder.mProductAction.setVisibility(View.VISIBLE);
                setupProductActionButton(holder, item, R.string.plp_content_desc_add_to_cart);
            } else if (mShowProductAction && ProductViewHelper.shouldShowBuildBundle(item)) {
                holder.mProductAction.setVisibility(View.VISIBLE);
                setupProductActionButton(holder, item, R.string.plp_content_desc_build_bundle);
            } else {
                holder.mProductAction.setVisibility(View.GONE);
            }

            // Set the promotion tag to use horizontal vs vertical orientation
            holder.mPromotionView.setOrientation(getPromotionViewOrientation());

            // Set the product title
            setTitle(holder.mTitle, item);
            // Show Promotional Tag
            setEyebrow(holder.mPromotionalTag, item);
            // Cartwheel tag is bound separately from the main promotional tag.
            setCartwheelEyebrow(holder.mCartwheelPromotionTag, item);

            ProductViewHelper.setBulkShipmentMessage(holder.mBulkShipmentTag, item);
            // Hide the item price channel container section
            ViewUtils.setVisibility(holder.mItemPriceChannelContainer, View.GONE);

            ProductViewHelper.setPromotion(holder.mPromotion, item);

            ProductViewHelper.setRatingAndReview(getContext(), holder.mRatingBar, holder.mReview,
                    holder.mRatingsBarContainer, item);

            // The ad price is used only when a bundle exists and the item allows the override;
            // otherwise it stays null.
            String adPrice = null;
            if (mWeeklyAdPrices != null
                    && ProductDisplayUtils.shouldShowWeeklyAdPriceOverride(item)) {
                adPrice = mWeeklyAdPrices.getString(item.getTcin());
            }

            // A missing or invalid ad price falls back to the normal formatted price. For example,
            // a tcin missing from the bundle gives null, so the formatted price is shown.
            String source = adPrice;
            if (!StringUtils.isValid(source)) {
                source = ProductDisplayUtils.getFormattedPrice(getContext(), item);
            }


            // The raw adPrice, which may be null, is passed along with the chosen display price so
            // stock handling can tell whether an ad price applied.
            ProductViewHelper.setOutOfStock(getContext(), source, holder.mPrice,
                    holder.mOutOfStock, item, holder.mPromotionalTag, adPrice);

            holder.mItemPriceContainer.setOrientation(getItemPriceViewOrientation());

            ProductViewHelper.setPriceQualifier(holder.mItemPriceQualifier, item);

            ProductViewHelper.setListPrice(getContext().getResources(),
                    holder.mItemListPrice, item);

            if (StringUtils.isValid(item.getProductImageURL())) {
                // use the url if the response includes it
                ProductViewHelper.showProductImage(getContext(), holder.mImage,
                        item.getProductImageURL(), getImageDimen(), mProgressAnimation, TAG);
            } else {
                // when we don't have an image url, load via the tcin
                final String tcin = ProductDisplayUtils.getTCINForPDP(item);
                // When there is neither an image URL nor a valid tcin, no image load is started
                // for this row.
                if (StringUtils.isValid(tcin)) {
                    ProductViewHelper.showProductImageForTCIN(getContext(), holder.mImage, tcin,
                            getImageDimen(), mProgressAnimation, TAG);
                }
            }
        }

        // Returned even for a null item, so the list keeps an invisible placeholder row at that
        // position.
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, clicks on the action button do nothing.
        if (mOnProductActionClickListener != null) {
            final ProductViewHolder holder = (ProductViewHolder) v.getTag();
            // Both tags were attached in setupProductActionButton: the default tag holds the row
            // holder and the keyed tag holds the item.
            final ProductItemData item = (ProductItemData) v.getTag(R.id.product_item_data_view_tag);

            if (ProductViewHelper.shouldShowAddToCart(item)) {
                mOnProductActionClickListener.onAddToCartClicked(item, holder.itemPosition);
            } else if (ProductViewHelper.shouldShowBuildBundle(item)) {
                mOnProductActionClickListener.onBuildBundleClicked(item, holder.itemPosition);
            }
        }
    }

    /**
     * Subclasses override this when their layout needs a different holder, and it must match the
     * views getLayoutId inflates.
     */
    protected ProductViewHolder createViewHolder(View convertView) {
        return new ProductViewHolder(convertView);
    }

    @Override
    protected boolean shouldShowEyebrows(ProductItemData item) {
        // Eyebrows are hidden only when there is no valid ad price and the item is out of stock.
        // For example, an out-of-stock item with an ad price in the bundle still shows them.
        boolean result = true;

        String adPrice = null;
        // Unlike getView, this lookup does not check whether the item allows the weekly ad
        // override.
        if (mWeeklyAdPrices != null) {
            adPrice = mWeeklyAdPrices.getString(item.getTcin());
        }

        if (!StringUtils.isValid(adPrice) && ProductDisplayUtils.isOutOfStock(item)) {
            result = false;
        }
        return result;
    }

    /**
     * Subclasses may return another layout, but it must contain every id that ProductViewHolder
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.plp_list_item;
    }

    protected float getImageDimen() {
        return mImageDimen;
    }

    /**
     * Provide the orientation to use for the promotion view.
     *
     * @return LinearLayout#HORIZONTAL for horizontal orientation ||
     *         LinearLayout#VERTICAL for vertical orientation
     */
    protected int getPromotionViewOrientation() {
        return LinearLayout.HORIZONTAL;
    }

    /**
     * Provide the orientation to use for the item price view (itemPriceContainer in xml).
     *
     * @return LinearLayout#HORIZONTAL for horizontal orientation ||
     *         LinearLayout#VERTICAL for vertical orientation
     */
    protected int getItemPriceViewOrientation() {
        return LinearLayout.HORIZONTAL;
    }

    private void setupProductActionButton(final ProductViewHolder holder,
                                          final ProductItemData item,
                                          final int contentDescriptionResourceId) {
        // The product title fills the placeholder in the content description string resource.
        String name = ProductDetailViews.getProductTitle(item);
        String description = getContext().getResources().getString(contentDescriptionResourceId, name);
        setupProductActionButton(holder, item, description);
    }

    private void setupProductActionButton(final ProductViewHolder holder,
                                          final ProductItemData item,
                                          final String contentDescription) {
        holder.mProductAction.setContentDescription(contentDescription);
        // The holder and the item are stored on the button itself, so the single shared click
        // handler can tell which row and product were tapped.
        holder.mProductAction.setTag(holder);
        holder.mProductAction.setTag(R.id.product_item_data_view_tag, item);
        // The adapter is the click listener for every row's action button.
        holder.mProductAction.setOnClickListener(this);
    }

    /**
     * Sets the product title
     */
    private static void setTitle(final TextView title, final ProductItemData item) {
        // A null item leaves the title text as it is.
        if (item != null) {
            title.setText(ProductDetailViews.getProductTitle(item));
        }
    }
}
