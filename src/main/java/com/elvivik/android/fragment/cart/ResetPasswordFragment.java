/*
 * Adapts the account reset-password screen to the cart flow. It swaps in a cart layout, adds a
 * cart header with a title and an up arrow, and routes navigation through the parent fragment cast
 * to CheckoutNavigator. Up returns to the cart landing screen, the create-account path opens the
 * cart's create-account screen, and the keyboard is hidden on pause.
 */
package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvivik.android.fragment.payment.CartHeader;
import com.elvivik.android.fragment.payment.UpClickListener;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.ui.R;

public class ResetPasswordFragment extends com.elvivik.android.fragment.account.ResetPasswordFragment implements
    UpClickListener {

  private CheckoutNavigator mCartNavListener;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the parent fragment is not a CheckoutNavigator; the
    // reference is cleared again in onDetach.
    mCartNavListener = (CheckoutNavigator) this.getParentFragment();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.cart_native_reset_password;
  }

  @Override
  public void onDetach() {
    mCartNavListener = null;
    super.onDetach();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    CartHeader mCartHeader = new CartHeader(getActivity(), this, view);
    mCartHeader.mHeaderTitle.setText(getString(R.string.reset_password_title));
    mCartHeader.setDisplayTitleAsUpEnabled(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    dismissKeyboard();
  }

  @Override
  public void onUpClicked() {
    if (mCartNavListener != null) {
      mCartNavListener.navigateUpToCartLanding();
    }
  }

  @Override
  protected void navigateToCreateAccountFragment() {
    // Unlike onUpClicked, this call has no null check, so it must only run while the fragment is
    // attached.
    mCartNavListener.showCreateAccount();
  }

  /**
   * Dismisses the onscreen keyboard if it's open
   */
  private final void dismissKeyboard() {
    Activity activity = getActivity();
    final InputMethodManager inputManager = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    try {
      inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    } catch (Exception e) {
      // under certain conditions, we can't retrieve the focused window. In
      // those cases,
      // just ignore it.
    }
  }
}
