/*
 * Sets one product's price text, colour and style, then hides or shows the price qualifier and an
 * out-of-stock label. The price is shown first and the out-of-stock branch may then grey it or
 * hide it again, so the two blocks must stay in this order.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class PriceStatusHelper {
    public static void showPriceAndOutOfStock(Context context, String formattedListPrice, TextView itemPrice, TextView itemOutOfStock, ProductItemData productItemData,
            TextView priceQualifier, String appContextOOSPrice) {
        // The normal colour is restored on every call because the out-of-stock branch below may
        // have turned a reused view grey.
        itemPrice.setTextColor(context.getResources().getColor(R.color.price_textcolor));

        // True whenever appContextOOSPrice is valid text; the list-price style check just below is
        // then skipped.
        boolean tooLowToDisplay = StringUtils.isValid(appContextOOSPrice);
        if (!tooLowToDisplay && ProductDisplayUtils.isTooLowToDisplay(formattedListPrice)) {
            itemPrice.setTextAppearance(context, R.style.pdpAddToCartToSeePrice);
        }
        // A valid app-context price takes precedence over the list price.
        if (tooLowToDisplay || StringUtils.isValid(formattedListPrice)) {
            ViewUtils.setTextAndMakeVisible(itemPrice, tooLowToDisplay ? appContextOOSPrice : formattedListPrice);
        } else {
            itemPrice.setVisibility(View.GONE);
        }

        // Out of stock: the qualifier is hidden and the price is either greyed out or removed.
        if (ProductDisplayUtils.isOutOfStock(productItemData)) {
            priceQualifier.setVisibility(View.GONE);
            if (ProductDisplayUtils.showPriceForOutOfStockItem(productItemData)) {
                itemPrice.setTextColor(context.getResources().getColor(R.color.filtering_grey));

            } else {
                itemPrice.setVisibility(View.GONE);
            }
            // The out-of-stock label is suppressed for items sold both online and in store.
            if (ProductDisplayUtils.isOnlineAndInStore(productItemData)) {
                itemOutOfStock.setVisibility(View.GONE);
            } else {
                ViewUtils.setTextAndMakeVisible(itemOutOfStock, R.string.plp_price_out_of_stock);
            }

        } else {
            itemOutOfStock.setVisibility(View.GONE);
        }
    }
}
