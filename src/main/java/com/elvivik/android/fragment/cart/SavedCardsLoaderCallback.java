/*
 * Fills SavedCardsFragment with the result of the payment-tender load. A profile list becomes a
 * new SavedCardsAdapter on the fragment's list. A null list, or an error that
 * isAuthorizationExpired does not claim, shows the error container and the retry button.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.adapters.SavedCardsAdapter;
import com.elvivik.android.data.cart.CheckoutProfile;
import com.elvivik.android.data.cart.PaymentTender;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

public class SavedCardsLoaderCallback implements SignInListener {
	final SavedCardsFragment fragment;

	protected SavedCardsLoaderCallback(SavedCardsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		PaymentTender paymentTender = (PaymentTender) result.getData();
		// getCheckoutProfile is called without a null check on paymentTender, so null data fails
		// here.
		List<CheckoutProfile> profiles = paymentTender.getCheckoutProfile();
		
		// Content is shown first; a null profile list then switches the view to the error
		// container.
		fragment.showContainer(R.id.contentContainer, false);
		
		if (profiles != null) {
			fragment.mSavedCardsAdapter = new SavedCardsAdapter(fragment.getActivity(), profiles, fragment.mNavListener);
			fragment.mList.setAdapter(fragment.mSavedCardsAdapter);
			// When the nav listener already holds a saved-card id, the list jumps to the position
			// cached in CheckoutCache. For example, position 2 selects the third card.
			if (null != fragment.mNavListener.getSavedCardInfoId()) {
				fragment.mList.setSelection(CheckoutCache.getInstance().getEditCardPosition());
			}
		} else {
			fragment.showContainer(R.id.errorContainer, false);
			ViewUtils.setToVisible(fragment.mRetryButton);
		}
	}
	
	@Override
	public void loaderDidFinishWithError(Exception e) {
		if (!fragment.isAuthorizationExpired(e, SignInOrigin.SavedCards)) {
			fragment.showContainer(R.id.errorContainer, false);
			ViewUtils.setToVisible(fragment.mRetryButton);
		}
	}
}
