package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.ImageUrlUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for {@link android.widget.ListView}s that contain {@link WisCarouselProduct} objects. Supports
 * checkmodes. Also manages price and promotion availability.
 */
public class ProductListAdapter extends CheckableItemAdapter<WisCarouselProduct> {

    /**
     * Context to use.
     */
    protected final Context mContext;

    /**
     * Layout inflater used to inflate {@link ProductListAdapter}s.
     */
    protected final LayoutInflater mInflater;

    /**
     * Number of pixels high that the product images should be.
     */
    private final int mImageHeight;

    /**
     * Set of dpcis that have Cartwheel offers.
     */
    private final Set<String> mOfferDpcis;

    /**
     * Store price data.
     */
    private final Map<String, ProductData> mProductDataMap;

    /**
     * If we are in a pilot store.
     */
    private final boolean mIsInPilotStore;

    /**
     * Flag that records when the store price data is available.
     */
    private boolean mIsStorePriceDataLoaded;

    /**
     * Constructor.
     * 
     * @param context Context to use.
     */
    public ProductListAdapter(Context context) {
        // The layout passed here is only a default. getView inflates getLayoutId(), which
        // subclasses override.
        super(context, R.layout.wis_product_list_item);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // mContext must be assigned before this call, since overrides of getImageHeight read it.
        mImageHeight = getImageHeight();
        mOfferDpcis = new HashSet<String>();
        mProductDataMap = new HashMap<String, ProductData>();

        // Read once, so the adapter keeps this pilot store state for its whole life.
        mIsInPilotStore = StoreManager.isInPilotStore();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Spinner animation shown while the image loads.
        Animation rotateImageViewAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        // The viewholder for this item.
        ProductViewHolder viewHolder = null;

        // Get the root view and its content item view.
        if (convertView == null) {
            // The parent is passed only for layout params. The list attaches the row itself, so it
            // is not attached here.
            convertView = mInflater.inflate(getLayoutId(), parent, false);
            viewHolder = new ProductViewHolder(convertView);
            // The plain tag holds the holder. The grid adapter keeps its product in a keyed tag,
            // so it does not overwrite this one.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        // Stuff the position in the list
        viewHolder.position = position;
        // position indexes the backing item list, even when the grid adapter calls this with an
        // item position.
        WisCarouselProduct carouselProduct = getItem(position);
        // Set the text fields
        viewHolder.title.setText(carouselProduct.getName());
        // Set the image (lazily loaded) view contents
        viewHolder.image.setImageDrawable(null);
        showPrice(viewHolder.price, viewHolder.regularPrice, carouselProduct);
        showPromotion(viewHolder.promotionTag, carouselProduct);
        setCheckedState(viewHolder);
        // Lazily load the product image on a background thread.
        showProductImage(
                ImageUrlUtils.appendScene7Height((carouselProduct.getImageUrl()), mImageHeight),
                viewHolder.image, rotateImageViewAnimation);
        return convertView;
    }

    /**
     * @return The layout ID to be used for inflation. Usually, this will be
     *         <code>R.layout.wis_product_list_item</code>, but this will depend on if this class is being extended.
     */
    protected int getLayoutId() {
        return R.layout.wis_product_list_item;
    }

    /**
     * Returns how large the image in list item should be.
     * 
     * @return The image size in pixels.
     */
    protected int getImageHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.wis_product_list_image_height);
    }

    /**
     * Show an image for a product
     * 
     * @param imageUrl full url of product image
     * @param imageView imageview in the product cell, to receive the image
     * @param rotateImageViewAnimation rotating animation to show during load
     */
    protected static void showProductImage(String imageUrl, ImageView imageView,
            Animation rotateImageViewAnimation) {
        // The spinner drawable is shown and rotated until the load task replaces it.
        imageView.setImageResource(R.drawable.spinner_holo_large_back);
        final HttpBitmapLoadTask task = new FadingBitmapLoadTask(imageUrl, imageView);
        imageView.startAnimation(rotateImageViewAnimation);
        task.executeOnThreadPool();
    }

    /**
     * Shows the price in the provided views. If the application is not running in a pilot store, both views will be
     * hidden. Otherwise, they get set by {@link #setStorePrice(TextView, TextView, WisCarouselProduct)}.
     *
     * @param priceLabel The primary price label.
     * @param regularPriceLabel The price label that shows the old price and is crossed out
     * @param carouselProduct The product for which the price should be shown.
     */
    protected void showPrice(final TextView priceLabel, final TextView regularPriceLabel,
            final WisCarouselProduct carouselProduct) {
        // Outside pilot stores, no price is ever shown.
        if (mIsInPilotStore) {
            setStorePrice(priceLabel, regularPriceLabel, carouselProduct);
        } else {
            ViewUtils.setMultipleToGone(priceLabel, regularPriceLabel);
        }
    }

    /**
     * Sets the specified promotion label depending on if Store-Specific, Cartwheel, or combinations of both are
     * applicable.
     *
     * @param promotionTagLabel The promotion tag TextView to set.
     * @param carouselProduct The product for which the promotion label should be shown.
     */
    protected void showPromotion(TextView promotionTagLabel, WisCarouselProduct carouselProduct) {
        // If we're in a pilot store, but we don't have store price data, we don't know enough about the item
        // to display a promotion label.
        if (mIsInPilotStore && !mIsStorePriceDataLoaded) {
            ViewUtils.setToGone(promotionTagLabel);
        } else {
            // A DPCI with no entry in the map gives null here.
            String dpci = carouselProduct.getDpci();
            boolean hasStoreSalePromotion = ProductDisplayUtils.hasInStoreSalePromotion(mProductDataMap.get(dpci));
            // Invalid DPCIs never count as cartwheel offers.
            boolean hasCartwheelPromotion = StringUtils.isValid(dpci) && hasCartwheelOffer(dpci);

            // If the item is neither on sale in the store, nor has a cartwheel offer, hide the promotion
            // label.
            if (!hasStoreSalePromotion && !hasCartwheelPromotion) {
                ViewUtils.setToGone(promotionTagLabel);
            } else {
                Resources res = mContext.getResources();

                // Set the label based on which promotions are applicable.
                String label = null;
                // When both promotions apply, one combined label is shown rather than two.
                if (hasStoreSalePromotion && hasCartwheelPromotion) {
                    label = res.getString(R.string.wis_plp_sale_and_cartwheel_offer);
                } else if (hasStoreSalePromotion) {
                    label = res.getString(R.string.wis_plp_sale_promotion);
                } else {
                    label = res.getString(R.string.wis_plp_cartwheel_offer);
                }
                setPromotionTag(promotionTagLabel, label);
            }
        }
    }

    /**
     * Sets the promotion tag to show the specific value.
     */
    protected void setPromotionTag(TextView promotionTagLabel, String label) {
        // In a pilot store the label is wrapped by the wis_plp_promotion format string. Subclasses
        // may override this to show it as is.
        ViewUtils.setTextAndMakeVisible(promotionTagLabel, mIsInPilotStore ? mContext.getString(
                R.string.wis_plp_promotion, label) : label);
    }

    /**
     * Returns {@code true} if {@link #mOfferDpcis} contains the specified DPCI.
     *
     * @param dpci The DPCI to check for in {@link #mOfferDpcis}.
     * @return A boolean indicating if a cartwheel offer is present for the specified DPCI.
     */
    private boolean hasCartwheelOffer(String dpci) {
        return (mOfferDpcis != null && mOfferDpcis.contains(dpci));
    }

    /**
     * Appends a collection of DPCIs to {@link #mOfferDpcis}. If the set changed and the application is not running
     * in a pilot store or has store price data, {@link #notifyDataSetChanged()} is called.
     *
     * @param offerDpcis The offer DPCIs to append.
     */
    public void appendCartwheelOffers(Collection<String> offerDpcis) {
        // addAll returns true only when at least one new DPCI was added, so duplicates cause no
        // refresh.
        if (mOfferDpcis.addAll(offerDpcis)) {
            // In a pilot store without price data, showPromotion hides every label anyway, so a
            // redraw would change nothing. setStorePriceDataLoaded(true) refreshes later.
            if (!mIsInPilotStore || mIsStorePriceDataLoaded) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * If store price data has been loaded, sets the store price and promotional price in the provided views, using
     * the product data found in {@link #mProductDataMap} for the product's DPCI. Otherwise both views are hidden.
     *
     * @param priceLabel The primary price TextView to set.
     * @param regularPriceLabel The regular price TextView to set. This view only displayed if the item is on sale
     *            in-store.
     * @param carouselProduct The product for which the price should be set.
     */
    private void setStorePrice(TextView priceLabel, TextView regularPriceLabel,
            WisCarouselProduct carouselProduct) {
        // Only show pricing info if store price data is loaded.
        if (mIsStorePriceDataLoaded && carouselProduct != null) {
            ProductData data = mProductDataMap.get(carouselProduct.getDpci());
            String storePrice = ProductDisplayUtils.getFormattedStorePrice(mContext, data);
            ViewUtils.setTextAndMakeVisible(priceLabel, storePrice);
            if (ProductDisplayUtils.hasInStoreSalePromotion(data)) {
                CharSequence regularPrice = ProductDisplayUtils.getFormattedRegularStorePrice(mContext, data);
                regularPriceLabel.setText(regularPrice, TextView.BufferType.SPANNABLE);
                ViewUtils.setToVisible(regularPriceLabel);
            } else {
                ViewUtils.setToGone(regularPriceLabel);
            }
        } else {
            ViewUtils.setMultipleToGone(priceLabel, regularPriceLabel);
        }
    }

    /**
     * Appends the specified map of ProductData, using each product's DPCI as the key, to {@link #mProductDataMap}.
     *
     * @param productDataMap The map of ProductDatas to append.
     */
    public void setProductDataMap(Map<String, ProductData> productDataMap) {
        // A null map is ignored, and new entries replace earlier ones for the same DPCI. Nothing
        // is redrawn here; setStorePriceDataLoaded(true) is what rebinds the rows.
        if (productDataMap != null) {
            mProductDataMap.putAll(productDataMap);
        }
    }

    /**
     * Sets the value of {@link #mIsStorePriceDataLoaded}. If the new value of {@link #mIsStorePriceDataLoaded} is true,
     * {@link #notifyDataSetChanged()} is called.
     *
     * @param isStorePriceDataLoaded The new value of {@link #mIsStorePriceDataLoaded}.
     */
    public void setStorePriceDataLoaded(boolean isStorePriceDataLoaded) {
        mIsStorePriceDataLoaded = isStorePriceDataLoaded;
        // Clearing the flag does not refresh, so rows already drawn keep their prices until they
        // are rebound.
        if (mIsStorePriceDataLoaded) {
            notifyDataSetChanged();
        }
    }

    protected void setCheckedState(ProductViewHolder viewHolder) {
        setCheckedState(viewHolder, false);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, which in the grid adapter is the row index.
        return position;
    }
}
