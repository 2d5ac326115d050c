/*
 * Removes an applied discount when clicked; the team member flag set at construction picks which
 * removal runs.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Click listener that removes an applied promo code or team member discount
 */
class RemoveDiscountClickListener implements View.OnClickListener {
	final DiscountSectionManager mController;

	RemoveDiscountClickListener(DiscountSectionManager controller, int pos, boolean isTM) {
		mController = controller;
		mChildPos = pos;
		mIsTeamMember = isTM;
	}

	@Override
	public void onClick(final View v) {
		if (mIsTeamMember) {
			mController.removeAppliedTeamMemberDiscount();
		} else {
			// The code is read from the row at mChildPos in mPromoTmItems, so that index must
			// still match the row. It is resent through applyPromoDiscount with "R", where the
			// apply button uses "A".
			final TextView promoCodeTv = (TextView) (mController.mPromoTmItems.getChildAt(mChildPos)
					.findViewById(R.id.apply_discount_promo_code));
			mController.applyPromoDiscount(promoCodeTv.getText().toString(), "R");
		}
	}

	private int mChildPos;
	private boolean mIsTeamMember;
}
