package com.elvivik.android.data.products;

/**
 * Promotion data object. This object contains coupon or promotion information
 */
public interface PromotionData {

    public String getOfferDescription();

    public String getTermsAndConditions();

    /**
     * Start and end dates are plain strings, not parsed date types.
     */
    public String getPromotionStartDate();

    public String getPromotioEndDate();
}
