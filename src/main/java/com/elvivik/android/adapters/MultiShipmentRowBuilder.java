package com.elvivik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * Binds one cart row that lets an item switch between ship-to-home (STH) and in-store pickup
 * (PUIS). Mode changes are reported to the ShippingInformationListener.
 */
public class MultiShipmentRowBuilder {

    private RowType mCurrentRowType;
    private ShipmentUpdateType mMultiShipmentModes;
    private boolean mAddressEntered;
    private ShippingInformationListener mShippingInformationEntryListener;
    private int mPosition;

    public MultiShipmentRowBuilder(ShippingInformationListener target, int position) {
        mPosition = position;
        mShippingInformationEntryListener = target;
    }

    public void setRowType(RowType type) {
        mCurrentRowType = type;
    }

    /**
     * A row may be recycled, so every view state is reset on each bind rather than assumed from
     * inflation.
     */
    public View getView(final UsableShippingInfoOrderItem movedItem, AddressSpinnerAdapter addressAdapter,
            LayoutInflater inflater, View itemRow, Context context) {
        // get the viewHolder
        final ShippingRowViewHolder holder;
        if (itemRow == null) {
            itemRow = inflater.inflate(R.layout.cart_native_multi_shipment_container, null);
            
            holder = new ShippingRowViewHolder(itemRow);
            itemRow.setTag(holder);
            
        } else {
            holder = (ShippingRowViewHolder) itemRow.getTag();
        }

        // populate the view with data
        CartDeliveryHelper.handleTitleHeader(mCurrentRowType, holder.mHeaderView, holder.mHeaderTextView, context);
        CartDeliveryHelper.showTitleWithImage(movedItem, holder.mTitle, holder.mImage, context);
        // The holder is also tagged on the image so it can be reached from that view.
        holder.mImage.setTag(holder);

        // STH Focused state
        holder.mSTHFulfillmentContainer.setBackgroundColor(context.getResources().getColor(R.color.lr_light_gray));
        // The STH block is reset to its base state on every bind because recycled rows carry over
        // old state.
        ViewUtils.setToGone(holder.mSTHDividerView);
        ViewUtils.setToVisible(holder.mSTHTextview);
        holder.mSTHTextview.setText(context.getResources().getString(R.string.native_cart_ship_to_home));
        holder.mSTHTextview.setContentDescription(context.getResources().getString(R.string.native_cart_ship_to_home));

        // PUIS Focused state
        ViewUtils.setToVisible(holder.mPUISFulfillmentContainer);
        holder.mPUISFulfillmentContainer.setEnabled(true);
        holder.mPUISRadioBtn.setEnabled(true);
        holder.mPUISFulfillmentContainer.setBackgroundColor(context.getResources().getColor(R.color.lr_light_gray));
        holder.mPUISTextview1.setText(R.string.native_cart_store_pick_up);
        holder.mPUISTextview1.setContentDescription(context.getResources().getString(
                R.string.native_cart_store_pick_up));

        // setting the store information for PUIS
        String storeName = null;
        // The store name is used only when a pickup store id is set. Without an id, the item shows
        // as STH even if a name is present.
        if (StringUtils.isNotEmpty(movedItem.getPickUpStoreId())) {
            storeName = movedItem.getPickupStoreName();
        }
        // This final copy lets the PUIS listener see the store as it was at bind time.
        final String pickupStoreName = storeName;
        // display the item based on its delivery mode
        if (StringUtils.isValid(storeName)) {
            holder.mMultiShipmentModes = ShipmentUpdateType.PUIS;
            // The builder-level mode reflects the last row bound, and isShippingInformationEntered
            // reads it.
            mMultiShipmentModes = holder.mMultiShipmentModes;

            handlePUISItemDisplay(holder, storeName, context);
        } else {
            holder.mMultiShipmentModes = ShipmentUpdateType.STH;
            mMultiShipmentModes = holder.mMultiShipmentModes;

            handleSTHItemDisplay(holder, addressAdapter, movedItem, context);
        }

        // get the STH radio button and add its listener
        holder.mShipRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only on a switch away from PUIS. Re-checking the radio of the current mode
                // does nothing.
                if (isChecked && !holder.mMultiShipmentModes.equals(ShipmentUpdateType.STH)) {
                    handleSTHClick(holder.mPUISRadioBtn, holder.mShipRadioBtn, movedItem.getOrderItemId());
                }
            }

        });

        // get the PUIS radio button and add its listener
        holder.mPUISRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !holder.mMultiShipmentModes.equals(ShipmentUpdateType.PUIS)) {
                    // With no store chosen yet, the check is undone and the store picker is opened
                    // instead.
                    if (StringUtils.isEmpty(pickupStoreName)) {
                        // if no pickup store is set yet
                        holder.mPUISRadioBtn.setChecked(false);
                    }
                    showCartFiats(movedItem.getPartNumber(), movedItem.getOrderItemId());
                }
            }
        });

        // Add click listener to the STH view
        holder.mSTHFulfillmentContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checking the radio fires the STH listener above, so the container tap follows
                // the same path.
                holder.mShipRadioBtn.setChecked(true);
            }
        });

        // One listener instance opens the store picker from both the PUIS container and the store
        // link.
        ShowCartFiatsClickListener cartFiatsClickListener = new ShowCartFiatsClickListener(this,
                movedItem.getPartNumber(), movedItem.getOrderItemId());
        holder.mPUISFulfillmentContainer.setOnClickListener(cartFiatsClickListener);
        holder.mSetStoreLinkView.setOnClickListener(cartFiatsClickListener);

        return itemRow;
    }

    /**
     * Clears the PUIS radio first, then reports the switch to STH for this order item.
     */
    final void handleSTHClick(final RadioButton puisRadioButton, final RadioButton shipRadioButton, String orderItemId) {
        puisRadioButton.setChecked(false);
        mShippingInformationEntryListener.updateToSTH(orderItemId, shipRadioButton);
    }

    final void showCartFiats(String partNumber, String orderItemId) {
        mShippingInformationEntryListener.showCartFIATs(partNumber, orderItemId);
    }

    /**
     * Caller should call this method to find if an address has been successfully entered for all items
     * that require shipping.
     * @return true if shipping information is entered else false
     */
    public boolean isShippingInformationEntered() {
        // PUIS always counts as complete. STH depends on mAddressEntered.
        boolean result;

        if (mMultiShipmentModes == ShipmentUpdateType.PUIS) {
            result = true;
        } else {
            result = mAddressEntered;
        }
        return result;

    }

    private static void handlePUISItemDisplay(ShippingRowViewHolder holder, String storeName, Context context) {
        // set the PUIS store information and the PUIS radio button
        ViewUtils.setToVisible(holder.mPickupStoreNameView);
        ViewUtils.setToVisible(holder.mPUISDividerView);

        // Shows a colon before the name, so a store named X appears as ":X".
        holder.mPickupStoreNameView.setText(new StringBuffer(":").append("").append(storeName));
        holder.mSetStoreLinkView.setText(R.string.native_cart_find_at_another_store);
        holder.mSetStoreLinkView.setContentDescription(context.getResources().getString(
                R.string.native_cart_find_at_another_store));
        holder.mPUISRadioBtn.setChecked(true);
        // The radio's tag holds the chosen store name. The STH path resets it to null.
        holder.mPUISRadioBtn.setTag(storeName);

        // set the STH spinners and its radio button
        holder.mShipRadioBtn.setChecked(false);

        // hide the spinner
        ViewUtils.setMultipleToGone(holder.mShippingModeSpinner, holder.mAddressSpinner);

        // Storing the value for the cached store being PUIS eligible.
        CheckoutCache.getInstance().setPUISEligible(true);
    }

    private void handleSTHItemDisplay(ShippingRowViewHolder holder, AddressSpinnerAdapter addressAdapter,
            UsableShippingInfoOrderItem movedItem, Context context) {

        // The shipping mode spinner is hidden when there is no default code or no usable modes. A
        // reload is requested only when the code itself is empty.
        String shipModeCode = movedItem.getDefaultShipModeCode();
        // If no shipmethod code is available, do not show the spinner.
        if (StringUtils.isEmpty(shipModeCode) || movedItem.getUsableShippingModes() == null
                || movedItem.getUsableShippingModes().size() == 0) {

            ViewUtils.setToGone(holder.mShippingModeSpinner);

            // The shipping methods will be reloaded.
            if (StringUtils.isEmpty(shipModeCode)) {
                mShippingInformationEntryListener.setShouldReloadShippingMethods();
            }
        } else {
            // show the shipping mode spinner
            ViewUtils.setToVisible(holder.mShippingModeSpinner);

            // Populate mode spinner with actual data
            CartDeliveryHelper.populateShippingMethodSpinner(movedItem, holder.mShippingModeSpinner, context,
                    mShippingInformationEntryListener);
        }

        // unselect PUIS for this ship mode
        holder.mPUISRadioBtn.setChecked(false);
        // A null tag means no pickup store is selected for this row.
        holder.mPUISRadioBtn.setTag(null);
        // but select STH radio button and its spinners
        // set the view
        holder.mShipRadioBtn.setChecked(true);
        ViewUtils.setToGone(holder.mPUISDividerView);
        ViewUtils.setToVisible(holder.mAddressSpinner);

        // Populate spinner with actual data
        mAddressEntered = CartDeliveryHelper.populateAddressSpinner(addressAdapter, holder.mAddressSpinner, movedItem, mPosition,
                mShippingInformationEntryListener);

        // handling if the item is PUIS eligible.
        if (movedItem.isPickupEligible()) {
            // set the PUIS selection text view.
            ViewUtils.setMultipleToVisible(holder.mPUISTextview1, holder.mPickupStoreNameView, holder.mSetStoreLinkView);
            ViewUtils.setMultipleToGone(holder.mPickupStoreNameView, holder.mPUISDefaultTextview);

            // An eligible item without a chosen store shows a link for picking a store.
            holder.mSetStoreLinkView.setText(R.string.native_cart_find_at_target_store);
            holder.mSetStoreLinkView.setContentDescription(context.getResources().getString(
                    R.string.native_cart_find_at_target_store));
        } else {
            // hide puis option text view
            ViewUtils.setMultipleToGone(holder.mPUISTextview1, holder.mPickupStoreNameView, holder.mSetStoreLinkView);
            // set the default text view
            ViewUtils.setToVisible(holder.mPUISDefaultTextview);
            holder.mPUISDefaultTextview.setText(R.string.native_cart_store_pick_up_not_eligible);
            holder.mPUISDefaultTextview.setContentDescription(context.getResources().getString(
                    R.string.native_cart_store_pick_up_not_eligible));

            // disable the PUIS selection
            holder.mPUISRadioBtn.setEnabled(false);
            holder.mPUISRadioBtn.setTag(null);
            holder.mPUISFulfillmentContainer.setEnabled(false);
        }
    }
}
