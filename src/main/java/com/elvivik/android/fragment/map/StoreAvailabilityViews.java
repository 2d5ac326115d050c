/*
 * Sets up the store-availability and store-capability views. The three availability helpers map a
 * status to an icon, a text and a colour, and each ends by making its views visible. The
 * plain-string status is matched through StoreCapabilities. The pickup status is matched by its
 * eligibility flag, then by literal status text. setCapabilities rebuilds a row of capability
 * icons and an accessibility description from a capability list. All methods are static and keep
 * no state, so each call fully overwrites what it sets on the passed views.
 */
package com.elvivik.android.fragment.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.cart.IconSize;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.stores.Capability;
import com.elvivik.android.data.stores.StoreFF;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Utility class containing methods for displaying store item availability and capabilities
 */
public class StoreAvailabilityViews {

    /**
     * Helper function to display an item's availability for a store based on the
     * supplied avail string.
     */
    public static void showAvailability(final Context context, final String avail,
                                        final ImageView availabilityImage, final TextView availabiltyText) {

        // Unknown is the default. It stays in effect when avail matches none of the three checks
        // below.
        String availabilityText = context.getString(R.string.store_avail_unknown_stock);
        int imageId = R.drawable.availability_unknown;
        int colorId = R.color.store_avail_unknown;

        // The checks run in order and the first match wins. If StoreCapabilities reported both in
        // stock and limited for the same string, in stock would be shown.
        if (StoreCapabilities.isInStock(avail)) {
            imageId = R.drawable.availability_in_stock;
            colorId = R.color.store_avail_instock;
            availabilityText = context
                    .getString(R.string.store_avail_in_stock);
        } else if (StoreCapabilities.isOutOfStock(avail)) {
            imageId = R.drawable.availability_out_of_stock;
            colorId = R.color.store_avail_outofstock;
            availabilityText = context
                    .getString(R.string.store_avail_out_of_stock);
        } else if (StoreCapabilities.isLimitedStock(avail)) {
            imageId = R.drawable.availability_limited;
            colorId = R.color.store_avail_limited;
            availabilityText = context
                    .getString(R.string.store_avail_limited_stock);
        }

        availabilityImage.setImageResource(imageId);
        availabilityImage.setVisibility(View.VISIBLE);
        // Only the colour is applied to the text view. The image keeps whatever tint it already
        // had.
        availabiltyText.setTextColor(context.getResources().getColor(colorId));
        availabiltyText.setText(availabilityText);
        availabiltyText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a string resource id, not text, using the same in stock, out of stock, limited and
     * unknown order as showAvailability. The caller resolves the id.
     */
    public static int getMapAvailabilityResId(final String avail) {

        int resId = R.string.store_map_avail_unknown_stock;
        if (StoreCapabilities.isInStock(avail)) {
            resId = R.string.store_map_avail_in_stock;
        } else if (StoreCapabilities.isOutOfStock(avail)) {
            resId = R.string.store_map_avail_out_of_stock;
        } else if (StoreCapabilities.isLimitedStock(avail)) {
            resId = R.string.store_map_avail_limited_stock;
        }

        return resId;
    }

    public static void showFFAvailability(final Context context, final StoreFF storeFF,
                                        final ImageView availabilityImage,
                                        final TextView availabiltyText,
                                        final TextView availabilityStatus,
                                        final ImageView backGroundCircle) {

        // These defaults are overwritten in every branch below, except colorId, which changes only
        // in the not-eligible branch.
        String availabilityText = "";
        int imageId = 0;
        int backGroundId = 0;
        int colorId = R.color.target_black_1_primary;

        // Eligibility is checked before the status text. An eligible store shows the available
        // text even when its status reads out of stock.
        if (StoreCapabilities.isPUISEligible(storeFF)) {
            imageId = R.drawable.availability_in_stock;
            backGroundId = R.drawable.btn_check_off_circle_holo_light;
            availabilityText = context.getString(R.string.fiat_avaialble);
        } else {
            // The status is compared case-insensitively against fixed English phrases. For
            // example, "LIMITED AVAILABILITY" takes this branch, and any other wording falls
            // through to the not-available branch.
            if (storeFF.getAvaliablityStatus().equalsIgnoreCase("Limited Availability")) {
                imageId = R.drawable.availability_limited;
                backGroundId = R.drawable.btn_store_non_eligible_circle_holo_light;
                availabilityText = context
                        .getString(R.string.store_avail_limited_stock);
            } else if  (storeFF.getAvaliablityStatus().equalsIgnoreCase("Out of Stock")) {
                imageId = R.drawable.availability_out_of_stock;
                backGroundId = R.drawable.btn_store_non_eligible_circle_holo_light;
                availabilityText = context
                        .getString(R.string.store_avail_out_of_stock);
            } else {
                imageId = R.drawable.puis_not_available;
                backGroundId = R.drawable.btn_store_non_eligible_circle_holo_light;
                colorId = R.color.store_ff_not_eligible;
                // Only this branch recolours availabiltyText. In the limited and out-of-stock
                // branches its colour is left as the caller set it.
                availabiltyText.setTextColor(context.getResources().getColor(colorId));
                availabilityText = context.getString(R.string.fiat_not_avaialble);
            }
        }
        // The optional status label gets the branch colour: black primary, or the not-eligible
        // colour in the last branch. The backGroundCircle view is optional in the same way.
        if (availabilityStatus != null) {
            availabilityStatus.setTextColor(context.getResources().getColor(colorId));
        }
        if (backGroundCircle != null) {
            backGroundCircle.setBackgroundResource(backGroundId);
        }
        availabilityImage.setImageResource(imageId);
        availabilityImage.setVisibility(View.VISIBLE);
        availabiltyText.setText(availabilityText);
        availabiltyText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the basic availability display and then also shows a caller-supplied fallback text.
     * backupAvailabilityTextView must be non-null, unlike the optional views of
     * showFFAvailability.
     */
    public static void showAvailability(final Context context, final String avail,
                                        final ImageView availabilityImage,
                                        final TextView availabiltyText, final String backupAvailabilityText,
                                        final TextView backupAvailabilityTextView) {
        showAvailability(context, avail, availabilityImage,
                availabiltyText);

        backupAvailabilityTextView.setText(backupAvailabilityText);
        backupAvailabilityTextView.setVisibility(View.VISIBLE);
    }

    public static void setCapabilities(final LinearLayout capabilitiesView, final List<Capability> capabilities, final IconSize iconSize) {
        // Clearing first keeps repeated calls from stacking icons from earlier capability lists.
        capabilitiesView.removeAllViews();

        // save the capabilities text from ONLY the supported capabilities printed
        StringBuilder availableCapabilities = new StringBuilder();
        // The description starts with the localized services label. Each shown capability is
        // appended after a comma and a space, for example "<label>, A, B".
        final String capabilitiesString = capabilitiesView.getContext().getString(R.string.store_services);
        availableCapabilities.append(capabilitiesString);

        // for each supported capability that has an icon, show the icon and add its name to the description
        for (Capability capability : capabilities) {
            final String capabilityName = capability.getName();
            // A capability needs both display support and a real icon id to appear. The ImageView
            // is created before the icon check and is dropped if the check fails.
            if (StoreCapabilities.supportsCapabilityDisplay(capabilityName)) {
                final ImageView imageView = new ImageView(capabilitiesView.getContext());

                final int iconId = StoreCapabilities.getCapabilityIconResource(capabilityName, iconSize);
                // -1 means no icon exists for this name and size. Such a capability is left out of
                // the icon row and of the spoken description, so the two always list the same
                // capabilities.
                if (iconId != -1) {
                    imageView.setImageResource(iconId);
                    availableCapabilities.append(", ");
                    availableCapabilities.append(capabilityName);
                    capabilitiesView.addView(imageView);
                }
            }
        }
        // The description is set even when no capability qualified. In that case it is just the
        // services label.
        capabilitiesView.setContentDescription(availableCapabilities.toString());

    }
}
