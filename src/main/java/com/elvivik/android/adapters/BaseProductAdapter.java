package com.elvivik.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for product item adapters where an IProductItemData object is present
 *
 */
public abstract class BaseProductAdapter<T extends IProductItemData> extends BaseListAdapter<T> implements ProductItemListAdapter<T> {
    /**
     * Dpcis that have an offer. Stays null until the first append, so every reader must allow for
     * null.
     */
    private Set<String> mOfferDpcis;

    public BaseProductAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    /**
     * Show/hide a product's eyebrow in a consistent manner
     *
     * @param tv   TextView for the eyebrow
     * @param item a product item
     */
    protected void setEyebrow(TextView tv, T item) {

        // When a tag matches several kinds, price cut wins over sale and sale wins over gift card.
        // Each kind has its own background and text colour.
        final boolean hasPriceCut = ProductDisplayUtils.promotionHasPriceCut(item.getPromotionalTag());
        final boolean hasSale = ProductDisplayUtils.promotionHasSale(item.getPromotionalTag());
        final boolean isGiftCard = ProductDisplayUtils.promotionIsGiftCardOffer(item.getPromotionalTag());
        int eyebrowTextColor;
        int eyebrowBackgroundColor;
        // The eyebrow shows only when the subclass allows it and the tag matches one of the three
        // kinds. Otherwise it is hidden.
        if (shouldShowEyebrows(item) && (hasSale || hasPriceCut || isGiftCard)) {
            Resources r = getContext().getResources();
            eyebrowTextColor = r.getColor(R.color.eyebrows_default_textcolor);
            if (hasPriceCut) {
                eyebrowBackgroundColor = r.getColor(R.color.eyebrows_yellow);
                eyebrowTextColor = r.getColor(R.color.eyebrows_pricecut_textcolor);
            } else if (hasSale) {
                eyebrowBackgroundColor = r.getColor(R.color.eyebrows_red);
                eyebrowTextColor = r.getColor(R.color.eyebrows_sale_textcolor);
            } else if (isGiftCard) {
                // show eyebrow Grey with deal text
                eyebrowBackgroundColor = Color.TRANSPARENT;
                eyebrowTextColor = r.getColor(R.color.eyebrows_text_grey);
            } else {
                eyebrowBackgroundColor = Color.TRANSPARENT;
            }
            // Both colours and the text are set on every bind, so a recycled view never keeps
            // another product's styling.
            tv.setBackgroundColor(eyebrowBackgroundColor);
            tv.setTextColor(eyebrowTextColor);
            tv.setText(item.getPromotionalTag());
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * A price that fails StringUtils.isValid hides the view instead of showing blank text.
     */
    protected void setPrice(String price, TextView tv) {
        if (StringUtils.isValid(price)) {
            ViewUtils.setTextAndMakeVisible(tv, price);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Individual item adapters should use this to determine if eyebrows should be displayed
     * (Depending on the context of the screen, eyebrows might not be displayed)
     *
     * @param productItemData ProductItemData object with all the product info
     * @return does this product item need its eyebrow to be visible?
     */
    protected abstract boolean shouldShowEyebrows(T productItemData);

    /**
     * Returns null until appendCartwheelOffers has been called once.
     */
    @Override
    public Collection<String> getCartwheelOffers() {
        return mOfferDpcis;
    }

    @Override
    public void appendCartwheelOffers(Collection<String> dpcis) {
        if (mOfferDpcis == null) {
            mOfferDpcis = new HashSet<String>();
        }
        // addAll returns true only when the set changed, so re-sending known dpcis causes no
        // redraw. A null collection throws NullPointerException.
        if (mOfferDpcis.addAll(dpcis)) {
            this.notifyDataSetChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void appendAll(Collection<T> items) {
        // We assume we're @TargetApi >= 11.
        addAll(items);
    }

    private boolean hasCartwheelOffer(String dpci) {
        return mOfferDpcis != null && mOfferDpcis.contains(dpci);
    }

    protected void setCartwheelEyebrow(TextView cartwheelEyebrow, ProductItemData productData) {
        final String dpci = productData.getDpci();
        // Visible only for a valid dpci already in the offer set. Before any append, no row shows
        // it.
        final boolean isEyebrowVisible = StringUtils.isValid(dpci) && hasCartwheelOffer(dpci);
        cartwheelEyebrow.setVisibility(isEyebrowVisible ? View.VISIBLE : View.GONE);
    }
}
