package com.elvivik.android.fragment.payment;

/**
 * This class is to store applied gift card items in the cart
 */
public class AppliedGiftCard {
	final GiftCardController mController;

	/**
	 * All three values are stored as given, with no null check, and are final, so an instance
	 * never changes after construction.
	 */
	public AppliedGiftCard(GiftCardController controller, String displayAppliedAmount, String displayCardNumber, String paymentId) {
		mController = controller;
		mDisplayAppliedAmount = displayAppliedAmount;
		mDisplayCardNumber = displayCardNumber;
		mPaymentId = paymentId;
	}

	/**
	 * @return the applied amount for display
	 */
	public String getDisplayAppliedAmount() {
		return mDisplayAppliedAmount;
	}

	/**
	 * @return the card number for display
	 */
	public String getDisplayCardNumber() {
		return mDisplayCardNumber;
	}

	/**
	 * @return the payment id identifying this gift card
	 */
	public String getPaymentId() {
		return mPaymentId;
	}

	private final String mDisplayAppliedAmount;
	private final String mDisplayCardNumber;
	private final String mPaymentId;
}
