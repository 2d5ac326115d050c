/*
 * Lists the member's saved payment cards and lets the user pick one, add a new card, or confirm.
 * onCreateView inflates the list, wires clicks, sets up the header and starts the payment-tender
 * loader. SavedCardsLoaderCallback then either fills mList with a SavedCardsAdapter or shows the
 * error container with retry. Selection lives in the adapter, and the chosen card id is written to
 * mNavListener on confirm. Views and adapter are package-visible so the callback can set them, and
 * they are dropped in onDestroyView along with the loader.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.elvivik.android.adapters.SavedCardsAdapter;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.PaymentTenderLoaderCallbacks;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.omniture.cart.ChoosePaymentPage;
import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.ui.R;

import java.util.List;

public class SavedCardsFragment extends CartNativeChildFragment implements OnClickListener, OnItemClickListener {
	/**
	 * Created once per fragment instance, so every load started by getSavedCards reports to the
	 * same callback.
	 */
	private SignInListener mGuestPaymentTenderInfoListener = new SavedCardsLoaderCallback(this);
	ListView mList;
	SavedCardsAdapter mSavedCardsAdapter;
	Button mRetryButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates into mContentContainer from the superclass, so the lookups below depend on
		// super.onCreateView having run first.
		inflater.inflate(R.layout.cart_native_saved_card, mContentContainer);

		mList = (ListView) v.findViewById(R.id.list);
		mList.setOnItemClickListener(this);

		mRetryButton = (Button) mErrorContainer.findViewById(R.id.retry);
		mRetryButton.setOnClickListener(this);

		View addCard = v.findViewById(R.id.add_card);
		addCard.setOnClickListener(this);
		View confirmButton = v.findViewById(R.id.saved_cards_confirm);
		confirmButton.setOnClickListener(this);
		
		mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
		mCartHeaderHelper.setSignInButtonVisibility(View.GONE);
		mCartHeaderHelper.setSignOutButtonVisibility(View.VISIBLE);
		setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));

		// The load starts as soon as the view exists, and the progress container shows until the
		// callback switches containers.
		getSavedCards();
		return v;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
    	// The loader is destroyed with the view because its callback writes to mList and
    	// mRetryButton, which are nulled next.
    	PaymentTenderLoaderCallbacks.destroyLoader(getLoaderManager());

    	mList = null;
    	mSavedCardsAdapter = null;
    	mRetryButton = null;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retry:
				getSavedCards();
				break;
			case R.id.add_card:
				// Both card ids are cleared so the add-card screen opens with no card chosen.
				mNavListener.setSavedCardInfoId(null);
				mNavListener.setCardInfoId(null);
				mNavListener.showAddCard();
				break;
			case R.id.saved_cards_confirm:
				mNavListener.setSavedCardInfoId(null);
				// Reads the chosen card's id from the adapter set by a successful load. The
				// saved-card id is cleared and the chosen id is stored as the card id before
				// returning to payment.
				mNavListener.setCardInfoId(mSavedCardsAdapter.getMemberCardInfoId(null));
				mNavListener.navigateUpToPayment();
				
				trackPayment();
				break;
		}
	}
	
	@Override
	protected int getTitle() {
		return R.string.checkout_title;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps before the adapter exists are ignored. Otherwise a tap clears the saved-card id and
		// moves the adapter's selection to that row.
		if (null != mSavedCardsAdapter) {
			mNavListener.setSavedCardInfoId(null);
			mSavedCardsAdapter.setSelectedItem(position);
		}
	}

	private void getSavedCards() {
		showContainer(R.id.progressContainer, false);
    	PaymentTenderLoaderCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(), mGuestPaymentTenderInfoListener);
	}
	
	/**
	 * Tracks the choose-payment page from the cached products and grand total, passing null as the
	 * middle argument.
	 */
	private static void trackPayment() {
		List<TrackCartProducts> products = CheckoutCache.getInstance().getTrackProducts();
		String total = CheckoutCache.getInstance().getGrandTotal();
		ChoosePaymentPage page = new ChoosePaymentPage(products, null, total);
		page.trackEvent();
	}
}
