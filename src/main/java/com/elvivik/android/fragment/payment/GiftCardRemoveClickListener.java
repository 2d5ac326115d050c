package com.elvivik.android.fragment.payment;

import android.view.View;

import com.elvivik.android.data.cart.GiftCardItem;
import com.elvivik.android.view.AutoSwipeableViewContainer;
import com.elvivik.ui.R;

/** Listener used by the remove button of a gift card.
 * Sets the mCanRemove flag and triggers the swipe that leads to the card's removal.
 */
public class GiftCardRemoveClickListener implements View.OnClickListener {
	final GiftCardController mController;

	protected GiftCardRemoveClickListener(GiftCardController controller) {
		mController = controller;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be a GiftCardItem, or the cast throws.
		GiftCardItem cardToDelete = (GiftCardItem) (v.getTag());
		View cardView = cardToDelete.getChildView();
		if (cardView != null) {
			// Set before swiping because onSwipeFinished in SwipeToRemoveListener resets the swipe
			// while mCanRemove is false.
			mController.mCanRemove = true;
			final AutoSwipeableViewContainer p = (AutoSwipeableViewContainer) cardView.findViewById(R.id.native_swipe_container);
			if (p != null) {
				p.autoSwipeToLeft();
			}
		}
	}
}
