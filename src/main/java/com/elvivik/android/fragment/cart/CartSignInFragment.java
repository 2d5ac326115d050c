/*
 * Hosts the sign-in form within the checkout flow and hands the form's setup and behavior to
 * SignInViewHandler. The parent fragment must act as the CheckoutNavigator; it is looked up in
 * onCreate and then used to hide the content pane peek, by the handler, and for up navigation. The
 * sign-in origin comes from the arguments under SIGN_IN_ORIGIN_ARG. Up navigation returns to
 * either the empty-cart screen or the cart landing screen, depending on the flag set through
 * setCartEmpty.
 */
package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.payment.SignInViewHandler;
import com.elvivik.android.fragment.payment.UpClickListener;
import com.elvivik.android.loaders.SignInBaseFragmentHelper;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * Fragment to allow the user to sign in from the cart.
 */

public class CartSignInFragment extends BaseFragment implements UpClickListener {

  /**
   * Bundle tag to indicate the SignInOrigin.
   */
  public static final String SIGN_IN_ORIGIN_ARG = "signInOriginArg";
  private SignInBaseFragmentHelper mSignInHelper;
  private CheckoutNavigator mNavListener;
  private SignInOrigin mOrigin;
  private boolean isCartEmpty = false;

  public static CartSignInFragment newInstance(final Bundle args) {
    final CartSignInFragment c = new CartSignInFragment();
    // A null bundle is replaced by an empty one, so getArguments() in onCreateView is never null;
    // the origin read from an empty bundle is then null.
    c.setArguments(args != null ? args : new Bundle());
    return c;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The navigator is taken from the parent fragment, not the Activity, so this fragment must be
    // nested in a fragment that provides it.
    mNavListener = TypeUtils.asRequiredType(this.getParentFragment(), CheckoutNavigator.class);

    // resize to fit the keyboard
    getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    mNavListener.hideContentPanePeek();

    mOrigin = (SignInOrigin) getArguments().getSerializable(SIGN_IN_ORIGIN_ARG);

    final View v = inflater.inflate(R.layout.checkout_sign_in, null);

    mSignInHelper = new SignInViewHandler(this, mOrigin, mNavListener);
    mSignInHelper.setUpSignInView(v, true);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mSignInHelper = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    dismissKeyboard();
  }

  @Override
  public void onDestroy() {
    mNavListener = null;
    super.onDestroy();
  }

  /**
   * Dismisses the onscreen keyboard if it's open
   */
  private final void dismissKeyboard() {
    final Activity activity = getActivity();
    final InputMethodManager inputManager = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    try {
      // getCurrentFocus() returns null when no view has focus, which makes this line throw; the
      // catch also absorbs any other failure, so onPause always completes.
      inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    } catch (final Exception e) {
      // under certain conditions, we can't retrieve the focused window. In
      // those cases,
      // just ignore it.
    }
  }

  /**
   * Sets if the cart is empty.
   * 
   * @param isCartEmpty boolean if the cart is empty or not.
   */
  public void setCartEmpty(final boolean isCartEmpty) {
    this.isCartEmpty = isCartEmpty;
  }

  @Override
  public void onUpClicked() {
    if (mNavListener != null) {
      // isCartEmpty starts false, so without a setCartEmpty(true) call, up always goes to the cart
      // landing screen.
      if (isCartEmpty) {
        mNavListener.navigateUpToCartEmpty();
      } else {
        mNavListener.navigateUpToCartLanding();
      }
    }
  }
}
