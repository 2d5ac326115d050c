/*
 * Sets up the sign-in screen's header and sends button clicks to login, account creation, password
 * reset or the privacy policy. The setup depends on the sign-in origin. From checkout, the
 * header's sign-in and sign-out buttons are made unfocusable. From other origins, the
 * privacy-policy link is wired and the cart number from CheckoutCache is shown. A sign-in error
 * hides the cart number before the base class handles the error.
 */
package com.elvivik.android.fragment.payment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.loaders.SignInBaseFragmentHelper;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * View handler for the sign in UI.
 */
public class SignInViewHandler extends SignInBaseFragmentHelper {

    /**
     * Decides in setUpSignInViewInternal which of the two setups runs.
     */
    private final SignInOrigin mOrigin;
    /**
     * Receives the navigation requests for account creation, forgotten password and web pages.
     */
    private final CheckoutNavigator mNavListener;
    
    /**
     * The cart-number views are only looked up when the origin is not checkout.
     */
    private TextView mCartNumber;
    private LinearLayout mCartNumberProgress;

    public SignInViewHandler(final Fragment fragment, final SignInOrigin signInOrigin, CheckoutNavigator navigator) {
        super(fragment, signInOrigin);
        // Setup later casts the fragment to UpClickListener for the header's up button, so a
        // non-null fragment is checked here and a mismatch fails at construction.
        if (fragment != null) {
            TypeUtils.assertRequiredType(fragment, UpClickListener.class);
        }
        mOrigin = signInOrigin;
        mNavListener = navigator;
    }

    @Override
    public void onUnhandledSignInError(final String error) {
        hideCartNumber();
        super.onUnhandledSignInError(error);
    }
    
    @Override
    protected void setUpSignInViewInternal(final View v) {
        final UpClickListener upClick = TypeUtils.asRequiredType(mFragment, UpClickListener.class);
        final CartHeader cartHeader = new CartHeader(v.getContext(), upClick, v);
        cartHeader.mHeaderTitle.setText(v.getContext().getString(R.string.sign_in_title));
        cartHeader.setDisplayTitleAsUpEnabled(true);
        cartHeader.setShareButtonVisibility(View.GONE);
        cartHeader.setSignInButtonVisibility(View.GONE);
        cartHeader.setSignOutButtonVisibility(View.GONE);

        if (mOrigin.equals(SignInOrigin.Checkout)) {
            cartHeader.mSignInButton.setFocusable(false);
            cartHeader.mSignOutButton.setFocusable(false);
        } else {
            TextView privacyPolicy = (TextView) v.findViewById(R.id.privacy_policy);
            privacyPolicy.setOnClickListener(this);
            
            mCartNumberProgress = (LinearLayout) v.findViewById(R.id.cartNumberProgress);
            mCartNumber = (TextView) v.findViewById(R.id.cartNumber);
            
            showCartNumber();
        }
    }

    @Override
    public void onClick(final View v) {
        // The keyboard is hidden before any click is handled, using the email field's window
        // token.
        final InputMethodManager imm = (InputMethodManager) this.mFragment.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.mEmailView.getWindowToken(), 0);

        final int id = v.getId();
        if (id == R.id.account_login_button) {
            processLoginButton();

        } else if (id == R.id.account_create_account_button) {
            mNavListener.showCreateAccount();

        } else if (id == R.id.account_forgot_password) {
            mNavListener.showForgotPassword(mEmailView.getText().toString());

        } else if (id == R.id.privacy_policy) {
            mNavListener.showWebView(TargetServices.getConfiguration().getLinkUrls().getPrivacyPolicy());
        }
    }
    
    public void hideCartNumber() {
        ViewUtils.setMultipleToGone(mCartNumberProgress, mCartNumber);
    }
    
    private void showCartNumber() {
        // The progress row is always hidden. The number is shown only when CheckoutCache holds an
        // order id, as the prefix string and the id joined by one space.
        mCartNumberProgress.setVisibility(View.GONE);
        String customerOrderId = CheckoutCache.getInstance().getCustomerOrderId();
        if(customerOrderId == null) {
            mCartNumber.setVisibility(View.GONE);
        } else {
            mCartNumber.setVisibility(View.VISIBLE);
            mCartNumber.setText(String.format("%s %s", mFragment.getString(R.string.cart_number_prefix), customerOrderId));
        }
        
    }
}
