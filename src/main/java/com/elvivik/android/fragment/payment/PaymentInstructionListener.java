package com.elvivik.android.fragment.payment;

/**
 * Callbacks for loading payment instructions and applied gift cards.
 */
public interface PaymentInstructionListener {


    public void onGetPaymentInstructions();

    public void onGetAppliedGiftCards();

    /**
     * The flag gives the state the gift card checkbox should be reset to.
     */
    public void onResetGiftCardCheckBox(boolean isChecked);
}
