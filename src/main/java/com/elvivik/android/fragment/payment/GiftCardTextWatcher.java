package com.elvivik.android.fragment.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvivik.ui.R;

/** Text watcher to enable the Apply button for the user to submit the gift card
 * once the card details are populated
 */
public class GiftCardTextWatcher implements TextWatcher {

	final GiftCardController mController;

	public GiftCardTextWatcher(GiftCardController controller, View view) {
		mController = controller;
		mView = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * After text change checks for the state of the card details and enables the apply button
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// The view's id picks which flag to update, so each instance must be built with the field
		// it is attached to.
		switch (mView.getId()) {
		case R.id.tgtGiftCardNumber: 
			mController.mIsCardNumber = (mController.mTargetGiftCardNumber.getText().toString().length() > 0) ? true :
				false;
			break;

		case R.id.tgtGiftAccessNumber:
			mController.mIsAccessCardNumber = (mController.mTargetGiftCardAccessNumber.getText().toString().length() > 0) ?
					true : false;
			break;

		// An unknown view clears both flags, which keeps the Apply button disabled.
		default:
			mController.mIsAccessCardNumber = false;
			mController.mIsCardNumber = false;
			break;
		}

		// Enabled only when both flags are set; each flag is refreshed only by its own field's
		// watcher, so both fields need one.
		if (mController.mIsCardNumber && mController.mIsAccessCardNumber) {
			mController.mTargetGiftCardApplyBtn.setEnabled(true);
		} else {
			mController.mTargetGiftCardApplyBtn.setEnabled(false);
		}
	}

	/** view being listened for changes **/
	private final View mView;
}
