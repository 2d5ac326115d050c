package com.elvivik.android.fragment.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvivik.ui.R;

/**
 * Listener to handle clicks on 'Apply' buttons to verify and add discount
 */
class DiscountApplyClickListener implements View.OnClickListener {
	final DiscountSectionManager mController;

	/**
	 * @param discountType
	 *            the type of discount to apply
	 */
	public DiscountApplyClickListener(DiscountSectionManager controller, DiscountType discountType) {
		mController = controller;
		mDiscountType = discountType;
	}

	@Override
	public void onClick(View v) {
		String inputText;
		// Only the Apply button id is handled; clicks from other views do nothing.
		switch (v.getId()) {

		// Button - 'Apply'
			case R.id.apply_discount_apply_button: {
				InputMethodManager imm = (InputMethodManager) mController.mActivityFrag.getSystemService(Context.INPUT_METHOD_SERVICE);
				final View focusedView = mController.mActivityFrag.getCurrentFocus();
				// Hides the keyboard first; with no focused view there is no window token, so this
				// step is skipped.
				if (focusedView != null) {
					imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
				}
				// Apply the promo code or the team member discount, depending on the type
				if (mDiscountType == DiscountType.EPromoDiscountType) {
					inputText = mController.mApplyPromoEditor.getText().toString();
					// The entered text is passed untrimmed; RemoveDiscountClickListener calls the
					// same method with "R".
					mController.applyPromoDiscount(inputText, "A");
				} else if (mDiscountType == DiscountType.ETeamMemberDiscountType) {
					inputText = mController.mApplyTeamMemberDiscountEditor.getText().toString();
					mController.applyTeamMemberDiscount(inputText);
				}
				break;
			}
		}
	}

	private DiscountType mDiscountType;
}
