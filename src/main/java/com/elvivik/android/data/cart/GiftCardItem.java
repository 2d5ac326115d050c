package com.elvivik.android.data.cart;

import android.view.View;

/**
 * Pairs a child View with a payment instruction id and applied amount. All three are set once in
 * the constructor and only read after that.
 */
public class GiftCardItem {
    private View mChlidView;
    private String mAppliedPrice;
    private String mPaymentInstructionId;

    /**
     * Stores the view reference itself, so the caller keeps ownership of that view.
     */
    public GiftCardItem(View childView, String paymentInstructionId, String appliedPrice) {
        mPaymentInstructionId = paymentInstructionId;
        mChlidView = childView;
        mAppliedPrice = appliedPrice;
    }
    
    public View getChildView() {
        return mChlidView;
    }
    
    public String getPaymentInstructionId() {
        return mPaymentInstructionId;
    }
    
    public String getAppliedPrice() {
        return mAppliedPrice;
    }

}
