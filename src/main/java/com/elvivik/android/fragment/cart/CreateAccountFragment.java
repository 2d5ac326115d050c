/*
 * Adapts the account-creation screen to checkout: it uses its own layout, a cart header with up
 * navigation, and the parent fragment as a CheckoutNavigator for going back and opening web pages.
 * After profile creation it pops two back-stack entries and returns to the cart landing screen,
 * with a toast only on success. The keyboard is hidden whenever the fragment pauses.
 */
package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elvivik.android.fragment.payment.CartHeader;
import com.elvivik.android.fragment.payment.UpClickListener;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.ui.R;

public class CreateAccountFragment extends com.elvivik.android.fragment.account.CreateAccountFragment
implements UpClickListener {

	private CheckoutNavigator mCartNavListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The parent fragment must implement CheckoutNavigator, otherwise this cast throws
		// ClassCastException.
		mCartNavListener = (CheckoutNavigator)getParentFragment();
	}

	@Override
	public void onDetach(){
		mCartNavListener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cart_native_create_account, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		CartHeader cartHeader = new CartHeader(getActivity(), this, view);
		cartHeader.mHeaderTitle.setText(getString(R.string.create_account_title));
		cartHeader.mShareBtn.setVisibility(View.GONE);
		cartHeader.setDisplayTitleAsUpEnabled(true);

		// The activity window resizes when the keyboard opens, so the form can shrink to fit.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissKeyboard();
	}

	@Override
	public void onUpClicked() {
		// The null check covers up clicks that arrive after onDetach has cleared the navigator.
		if (mCartNavListener != null) {
			mCartNavListener.navigateUpToCartLanding();
		}
	}

	@Override
	protected void finishCreateProfile(boolean isSuccess) {
		if(isSuccess) {
			// toast to confirm account creation
			Toast.makeText(getActivity(), 
					R.string.account_create_account_success, 
					Toast.LENGTH_LONG).show();
		} 
		// Two entries are popped whether or not creation succeeded, and then the navigator moves
		// to cart landing.
		getFragmentManager().popBackStack();
		getFragmentManager().popBackStack();
		mCartNavListener.navigateUpToCartLanding();		
	}

	@Override
	protected void showWebView(String url) {
		mCartNavListener.showWebView(url);
	}

	private final void dismissKeyboard() {
		Activity activity = getActivity(); 
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			// getCurrentFocus can be null, and any exception here, including that one, is ignored.
			IBinder binder = activity.getCurrentFocus().getWindowToken();
			imm.hideSoftInputFromWindow(binder, 0);
		} catch (Exception ex) {
			// do nothing
		}
	}

}
