package com.elvivik.android.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.Iterator;

/**
 * This class can be used to show a view with the product price, title, channel, and eyebrow information. It uses the
 * ProductDetailViews class to show the data.
 */
public class ProductDetailsHeader extends RelativeLayout {

    private boolean mIsStoreModePDP = false;

    private TextView mListPrice;
    private TextView mRegularStorePrice;

    private TextView mEyeBrow;
    private TextView mCartwheelEyebrow;
    private TextView mTitle;
    private TextView mChannel;
    private TextView mBulkShipmentTag;
    private TextView mStorePickupEligibility;

    public ProductDetailsHeader(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated before the findViewById calls, or they return null.
     */
    public ProductDetailsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pdp_header, this, true);
        mListPrice = (TextView) findViewById(R.id.pdp_list_price);
        mRegularStorePrice = (TextView) findViewById(R.id.pdp_regular_store_price);

        mEyeBrow = (TextView) findViewById(R.id.pdp_eyebrow);
        mCartwheelEyebrow = (TextView) findViewById(R.id.pdp_cartwheel_eyebrow);
        mTitle = (TextView) findViewById(R.id.pdp_product_title);
        mChannel = (TextView) findViewById(R.id.pdp_channel);
        mBulkShipmentTag = (TextView) findViewById(R.id.pdp_bulkShipmentTag);
        mStorePickupEligibility = (TextView) findViewById(R.id.pdp_store_pickup_eligibility);
    }

    /**
     * The flag is read only when showProduct runs. Call this first, because text already shown is
     * not redone.
     */
    public void setStoreModePdp(boolean isStorePdp) {
        mIsStoreModePDP = isStorePdp;
    }

    /**
     * Display the details of a product in the header
     * 
     * @param context
     *            App context
     * @param data
     *            Iproductdetaildata containing additional details of a product
     * @param title
     *            title to display
     * @param price
     *            price to display
     * @param eyebrow
     *            eyebrow to display
     */
    public void showProduct(Context context, IProductDetailData data, String title, String price, String eyebrow) {
        mTitle.setText(title);
        // The store mode flag changes how the eyebrow and the price are shown.
        ProductDetailViews.showEyebrow(context, data, mEyeBrow, eyebrow, mIsStoreModePDP);
        ProductDetailViews.showPrice(context, data, mListPrice, price, mIsStoreModePDP);
        ProductDetailViews.showChannel(context, data, mChannel);
        ProductDetailViews.showBulkShippingTag(data, mBulkShipmentTag);
    }

    /**
     * Display the cartwheel eyebrow of a product in the header.
     * 
     * @param cartWheelItemDetails
     *            the cartwheel details of the item
     * @param productDetailData
     *            the product detail data
     */
    public void showCartwheelData(final CartwheelItemDetails cartWheelItemDetails, final ProductDetailData productDetailData) {
        ProductDetailViews.showCartwheelEyebrow(cartWheelItemDetails, productDetailData, mCartwheelEyebrow);
    }

    /**
     * Displays the in store prices of the item
     * 
     * @param context
     *            the active context
     * @param productData
     *            the product data containing the prices
     */
    public void updateInStorePrice(Context context, ProductData productData) {
        // This writes to the same price and eyebrow views as showProduct, so whichever call runs
        // last decides what is shown.
        ProductDetailViews.showInStorePrice(context, productData, mListPrice, mRegularStorePrice);
        ProductDetailViews.showSaleEyebrow(context, productData, mEyeBrow);
    }

    /**
     * Displays the store eligibility of the item
     * 
     * @param productDetailData
     *            the product detail data which will be checked
     * @param isEligibilityToggleOn
     *            Whether the eligibility toggle is turned on.
     */
    public void showPickUpInStoreLabel(final ProductDetailData productDetailData, final boolean isEligibilityToggleOn) {
        // productDetailData must not be null. When the toggle is off or there are no variations,
        // the shared eligibility display is used instead.
        if (isEligibilityToggleOn && productDetailData.getVariationSummary() != null
                && CollectionUtils.isNotEmpty(productDetailData.getVariationSummary().getVariationItems())) {
            // Hidden by default; shown if any of the variations is eligible for pickup in store.
            mStorePickupEligibility.setVisibility(View.GONE);

            // The label is shown for the first eligible variation and the loop stops. If no
            // variation is eligible, the label stays GONE.
            for (final VariationItemData variationItem : productDetailData.getVariationSummary().getVariationItems()) {
                if (variationItem.isPickupInStoreEligible()) {
                    ViewUtils.setTextAndMakeVisible(mStorePickupEligibility, R.string.ff_eligible_to_pickup);
                    break;
                }
            }

        } else {
            ProductDetailViews.showPdpFFEligibility(productDetailData, mStorePickupEligibility);
        }
    }

}
