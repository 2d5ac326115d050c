/*
 * Shows whether a product is in stock at the shopper's most relevant store. It uses fields
 * inherited from ProductStockStateComponent: the context, the availability container, the spinner
 * and the cached availability. When store availability finishes loading, onFIATLoaded hides the
 * spinner and fills in the stock line, which is shown as unknown on error. show() chooses between
 * that stock panel and a find-in-store prompt, based on whether a relevant store exists. The
 * status-to-message mapping and the HTML text are built in two static helpers.
 */
package com.elvivik.android.fragment.products;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.ui.R;

import java.util.Locale;

public class StoreAvailabilityFragment extends ProductStockStateComponent {

    /**
     * The text goes through Html.fromHtml, so a plain "\n" would not break the line.
     */
    private static final String HTML_NEWLINE = "<BR/>";

    @Override
    public void onFIATLoaded(AvailabilityInStore availabilityInStore, Exception error) {

        mStockStateSpinner.setVisibility(View.GONE);

        final BaseTargetLocation currentStore = StoreManager.getMostRelevantStore(mContext);
        if (error != null) {
            // On error the stock line is drawn as unknown, and mStoreAvailability keeps whatever
            // value it held before.
            showStoreStockState(mContext, mStoreAvailabilityContainer, null, currentStore);
        } else {
            showStoreStockState(mContext, mStoreAvailabilityContainer, availabilityInStore, currentStore);
            // Only a successful load replaces the cached availability.
            mStoreAvailability = availabilityInStore;
        }
    }

    public void show() {
        mStoreAvailabilityContainer.setVisibility(View.VISIBLE);
        final View stockStatesContainer = mStoreAvailabilityContainer.findViewById(R.id.pdp_stock_states);
        final View findInStoreContainer = mStoreAvailabilityContainer.findViewById(R.id.pdp_find_in_a_target_store);
        // With no relevant store there is no stock to show, so the find-in-store prompt takes the
        // place of the stock panel.
        if (!StoreManager.hasRelevantStore(mContext)) {
            ViewUtils.showFirstAndHideOthers(findInStoreContainer, stockStatesContainer);
        } else {
            ViewUtils.showFirstAndHideOthers(stockStatesContainer, findInStoreContainer);
        }
    }

    private static void showStoreStockState(final Context context, final ViewGroup parentView,
                                            final AvailabilityInStore availabilityInStore,
                                            final BaseTargetLocation targetLocation) {
        // Nothing is drawn without a container or a store, and the stock container then keeps its
        // current visibility.
        if (parentView != null && targetLocation != null) {
            final LinearLayout stockStateContainer = (LinearLayout) parentView.findViewById(R.id.pdp_stock_status_container);
            stockStateContainer.setVisibility(View.VISIBLE);
            final TextView alertMessage = (TextView) parentView.findViewById(R.id.pdp_stock_status_text);
            final ImageView stockAvailabilityImage = (ImageView) parentView.findViewById(R.id.pdp_stock_state_image);
            if (availabilityInStore == null) {
                alertMessage.setText(Html.fromHtml(context.getString(R.string.sorry_not_available)));
                stockAvailabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_unknown));
            } else {
                final String status = availabilityInStore.getAvailabilityStatus();
                final String storeName = targetLocation.getName();
                // The out-of-stock check comes first, so it wins if a status also matched a later
                // check.
                if (StoreCapabilities.isOutOfStock(status)) {
                    alertMessage.setText(Html.fromHtml(String.format(context.getString(R.string.out_of_stock),
                            storeName)));
                    stockAvailabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_out_of_stock));
                } else if (StoreCapabilities.isInStock(status)) {
                    alertMessage.setText(Html.fromHtml(formatAvailabilityText(context.getString(R.string.in_stock),
                        context.getString(R.string.find_in_aisle), availabilityInStore, targetLocation)));
                    stockAvailabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_in_stock));
                } else if (StoreCapabilities.isLimitedStock(status)) {
                    alertMessage.setText(Html.fromHtml(formatAvailabilityText(context.getString(R.string.limited_supply),
                            context.getString(R.string.find_in_aisle), availabilityInStore, targetLocation)));
                    stockAvailabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_limited));
                } else {
                    alertMessage.setText(Html.fromHtml(context.getString(R.string.sorry_not_available)));
                    stockAvailabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_unknown));
                }
            }

        }
    }

    /**
     * The headline gets the store name as its only format argument, and the body gets the aisle
     * and then the department. Example: aisle "G12" and department "Toys" give the headline, then
     * <BR/>, then the body formatted with "G12" and "toys". With only the department valid, the
     * result is the headline plus "<BR/>toys", and with no valid department it is the headline
     * alone, even if an aisle exists.
     */
    private static String formatAvailabilityText(String headlineMessage, String bodyMessage, AvailabilityInStore storeAvailability, BaseTargetLocation storeLocation) {
        final StringBuilder alertMessage = new StringBuilder();
        final String storeName = storeLocation.getName();

        alertMessage.append(String.format(headlineMessage, storeName));

        if (StringUtils.isValid(storeAvailability.getAisleDisplayString()) && StringUtils.isValid(storeAvailability.getDepartment())) {
            alertMessage.append(HTML_NEWLINE);
            // Locale.US keeps the lowercasing the same on every device, whatever the device
            // locale.
            alertMessage.append(String.format(bodyMessage, storeAvailability.getAisleDisplayString(), storeAvailability.getDepartment().toLowerCase(Locale.US)));
        } else if (StringUtils.isValid(storeAvailability.getDepartment())) {
            alertMessage.append(HTML_NEWLINE);
            alertMessage.append(storeAvailability.getDepartment().toLowerCase(Locale.US));
        }

        return alertMessage.toString();
    }
}
