package com.elvivik.android.fragment.payment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher to enable the Apply button for the user to apply discounts once
 * the details are populated
 */
class DiscountTextWatcher implements TextWatcher {
	final DiscountSectionManager mController;

	/**
	 * @param discountType
	 *            the type of discount being entered
	 */
	public DiscountTextWatcher(DiscountSectionManager controller, DiscountType discountType) {
		mController = controller;
		mDiscountType = discountType;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * After text change checks for the state of the discount details and
	 * enables the apply button
	 */
	@Override
	public void afterTextChanged(Editable s) {
		boolean isEnableTmBtn = false;
		boolean isEnablePromoBtn = false;

		// Only the button for this watcher's type can end up enabled; the other is always
		// disabled.
		if (mDiscountType == DiscountType.EPromoDiscountType) {
			isEnableTmBtn = false;
			isEnablePromoBtn = (mController.mApplyPromoEditor.getText().toString().length() < 1) ? false
					: true;
		} else if (mDiscountType == DiscountType.ETeamMemberDiscountType) {
			isEnablePromoBtn = false;
			// Needs at least 8 characters, e.g. 7 keeps the button disabled; a promo code needs
			// just 1.
			isEnableTmBtn = (mController.mApplyTeamMemberDiscountEditor.getText().toString()
					.length() < 8) ? false : true;
		}
		// Both buttons are set on every change, so typing in one field disables the other field's
		// button.
		mController.mApplyTeamMemberDiscountBtn.setEnabled(isEnableTmBtn);
		mController.mApplyPromoBtn.setEnabled(isEnablePromoBtn);
	}

	private DiscountType mDiscountType;
}
