/*
 * Decides whether a finished swipe on a gift card row removes that card. The release direction
 * sets the controller's shared mCanRemove flag. onSwipeFinished then either resets the swipe or
 * asks GiftCardController to remove the card by its payment instruction id.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.data.cart.GiftCardItem;
import com.elvivik.android.view.AutoSwipeListener;
import com.elvivik.android.view.AutoSwipeableViewContainer;
import com.elvivik.android.view.SwipeableViewContainer;

/** Listener to handle after a user has swiped-past the threshold,
 * specifically, after they released over the 'remove' section.
 */
public class SwipeToRemoveListener implements AutoSwipeListener {

	final GiftCardController mController;

	public SwipeToRemoveListener(GiftCardController controller, GiftCardItem giftCardItem) {
		mController = controller;
		mItem = giftCardItem;
	}

	@Override
	public boolean onSwipeRequested(SwipeableViewContainer v) {
		return true;
	}

	@Override
	public void onSwipePositionChanged(SwipeableViewContainer v, float position) {
	}

	@Override
	public void onSwipeReleased(SwipeableViewContainer v, int direction, float xVelocity) {
		// Only a left release permits removal; any other direction clears the flag.
		if (direction == SWIPE_LEFT) {
			mController.mCanRemove = true;
		} else {
			mController.mCanRemove = false;
		}
	}

	@Override
	public void onSwipeAnimationFrame(SwipeableViewContainer v, float percentComplete,
			float direction) {
	}

	@Override
	public void onSwipeFinished(SwipeableViewContainer v, int direction) {

		// A removal already in progress, or a swipe not cleared to remove, slides the row back.
		if (mController.mIsRemoving || !mController.mCanRemove) {
			v.resetSwipe();
		} else {
			final String paymentId = mItem.getPaymentInstructionId();
			// With no payment id, nothing is removed and the row is not reset.
			if (paymentId != null) {
				mController.removeAppliedGiftCard(mItem.getChildView(), paymentId);
			}
		}
	}

	@Override
	public void onSwipeReset(SwipeableViewContainer v) {
	}

	@Override
	public void onAutoSwipe(AutoSwipeableViewContainer v) {
	}

	private final GiftCardItem mItem;
}
