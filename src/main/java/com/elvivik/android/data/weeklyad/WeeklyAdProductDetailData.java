/*
 * Combines the product detail and weekly ad item contracts, adding a link label and a description.
 */
package com.elvivik.android.data.weeklyad;

import com.elvivik.android.data.products.IProductDetailData;

public interface WeeklyAdProductDetailData extends IProductDetailData, WeeklyAdItemData {
    String getListingLinkLabelText();
    String getDescription();
}
