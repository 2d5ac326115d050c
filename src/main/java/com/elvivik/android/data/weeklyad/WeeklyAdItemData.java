/*
 * Extends the product item contract with an image URL and promotion dates. Its other four getters
 * are deprecated.
 */
package com.elvivik.android.data.weeklyad;

import com.elvivik.android.data.products.IProductItemData;

public interface WeeklyAdItemData extends IProductItemData {
    String getProductImageURL();

    String getPromotionStartDate();

    String getPromotionEndDate();

    @Deprecated
    String getListingId();

    @Deprecated
    String getFormattedLowPrice();

    @Deprecated
    String getFormattedHighPrice();

    @Deprecated
    String getFormattedFinalPrice();
}
