package com.elvivik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * Creates a container for target based delivery methods
 */
public class ShippingContainerBuilder {
    /**
     * Template holds single delivery methods
     *
     */
    public View getView(UsableShippingInfoOrderItem containerInfo,
            AddressSpinnerAdapter adapter,
            LayoutInflater inflater, View convertView, Context context) {
        // Builds or rebinds one single-shipment row. The holder is stored as the view's tag for
        // reuse.
        ShippingContainerViewHolder holder;
            if (convertView == null) {
                // Creates a view.
                convertView = inflater.inflate(R.layout.cart_native_single_shipment_container, null);
                // The view is inflated with a null parent, so the root layout parameters from the
                // XML are not applied.
                holder = new ShippingContainerViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShippingContainerViewHolder) convertView.getTag();
            }

            // set brief info and thumbnail
            CartDeliveryHelper.showTitleWithImage(containerInfo, holder.mTitle,
                    holder.mImage, context);
            // The image also carries the holder as its tag, the same object as the row view's tag.
            holder.mImage.setTag(holder);

            // the shipping mode selection is not shown
            ViewUtils.setToGone(holder.mShippingModeSpinner);

        return convertView;
    }

    /**
     * Always reports true.
     */
    public boolean isShippingInformationEntered() {
        return true;
    }
}
