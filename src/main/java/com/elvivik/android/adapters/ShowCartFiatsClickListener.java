/*
 * Click handler bound to one row's part number and order item id; each click asks the row builder
 * to show store pickup options for that item.
 */
package com.elvivik.android.adapters;

import android.view.View;

class ShowCartFiatsClickListener implements View.OnClickListener {

    final MultiShipmentRowBuilder rowBuilder;

    String mPartNumber;
    String mOrderItemId;

    public ShowCartFiatsClickListener(MultiShipmentRowBuilder rowBuilder, String partNumber, String orderItemId) {
        this.rowBuilder = rowBuilder;
        mPartNumber = partNumber;
        mOrderItemId = orderItemId;
    }

    @Override
    public void onClick(View v) {
        rowBuilder.showCartFiats(mPartNumber, mOrderItemId);
    }

}
