package com.elvivik.android.fragment.payment;

/**
 * Requests the promo codes applied to the order.
 */
public interface OrderReviewListener {

    /**
     * Called by DiscountSectionManager to reload the applied promotion codes.
     */
    public void getAppliedPromoCodes();
}
