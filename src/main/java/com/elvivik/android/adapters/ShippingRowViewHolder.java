/*
 * Holds the child views of one multi-shipment row, looked up once when the row is inflated, so the
 * row builder can refill a recycled row without searching the layout again. It also carries the
 * row's current delivery mode, which the radio listeners check so that they skip an update when
 * that mode is already selected.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.ui.R;

class ShippingRowViewHolder {

    RelativeLayout mHeaderView;

    TextView mHeaderTextView;

    RelativeLayout mSTHFulfillmentContainer;
    View mSTHDividerView;
    TextView mSTHTextview;
    RadioButton mShipRadioBtn;

    RelativeLayout mPUISFulfillmentContainer;
    View mPUISDividerView;
    TextView mPUISDefaultTextview;
    TextView mPUISTextview1;
    TextView mPickupStoreNameView;
    TextView mSetStoreLinkView;
    RadioButton mPUISRadioBtn;

    Spinner mAddressSpinner;
    Spinner mShippingModeSpinner;

    TextView mTitle;
    ImageView mImage;

    ShipmentUpdateType mMultiShipmentModes;

    ShippingRowViewHolder(View itemRow) {

        mHeaderView = (RelativeLayout) itemRow.findViewById(R.id.title_layout);
        mHeaderTextView = (TextView) itemRow.findViewById(R.id.title_view);

        mSTHFulfillmentContainer = (RelativeLayout) itemRow.findViewById(R.id.delivery_fulfillment_sth);
        // The ship-to-home and pickup containers use the same child ids, so each lookup starts
        // from its own container; searching from itemRow would find the same view for both.
        mSTHDividerView = mSTHFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_divider);
        mSTHTextview = (TextView) mSTHFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_default_title);
        mShipRadioBtn = (RadioButton) mSTHFulfillmentContainer.findViewById(R.id.radio_button);

        mPUISFulfillmentContainer = (RelativeLayout) itemRow.findViewById(R.id.delivery_fulfillment_puis);
        mPUISDividerView = mPUISFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_divider);
        mPUISDefaultTextview = (TextView) mPUISFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_default_title);
        mPUISTextview1 = (TextView) mPUISFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_title1);
        mPickupStoreNameView = (TextView) mPUISFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_title2);
        mSetStoreLinkView = (TextView) mPUISFulfillmentContainer.findViewById(R.id.native_cart_sth_puis_title3);
        // Same id as the ship radio button, so it is told apart only by its parent container.
        mPUISRadioBtn = (RadioButton) mPUISFulfillmentContainer.findViewById(R.id.radio_button);

        mAddressSpinner = (Spinner) itemRow.findViewById(R.id.address_spinner);
        mShippingModeSpinner = (Spinner) itemRow.findViewById(R.id.shipping_method_spinner);

        mTitle = (TextView) itemRow.findViewById(R.id.item_title);
        mImage = (ImageView) itemRow.findViewById(R.id.item_image);
        // Starts as ship-to-home until the builder sets the mode from the item's pickup store.
        mMultiShipmentModes = ShipmentUpdateType.STH;
    }

}
