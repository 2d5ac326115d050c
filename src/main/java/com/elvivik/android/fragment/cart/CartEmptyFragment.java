/*
 * Shows the cart screen when the cart has no items. It inflates the empty-cart layout into the
 * content container the parent class provides, then builds one clickable message based on sign-in
 * state. A signed-out user gets a sign-in prompt whose first half opens sign-in. A signed-in user
 * sees the empty-cart text and a continue-shopping link that shows the content pane. The header's
 * sign-in and sign-out buttons are toggled to match, and product recommendations for the cart page
 * are loaded below and destroyed in onDestroyView.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.ProductRecommendationsController2;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.ui.R;

public class CartEmptyFragment extends CartNativeChildFragment {

  private ProductRecommendationsController2 mProductRecommendationsComponent;

  private TextView mSignInText;
  private TextView memptyCartText;
  private TextView mContinueShoppingText;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle arguments) {

    View res = super.onCreateView(inflater, container, arguments);
    // The empty-cart layout is attached to mContentContainer from the parent class rather than
    // returned as the root, so this must follow super.onCreateView.
    inflater.inflate(R.layout.cart_native_empty, mContentContainer);
    mNavListener.showContentPanePeek();

    mSignInText = (TextView) res.findViewById(R.id.signInText);
    memptyCartText = (TextView) res.findViewById(R.id.emptyCartText);
    mContinueShoppingText = (TextView) res.findViewById(R.id.continueShopping);

    showContainer(R.id.contentContainer, false);
    res.findViewById(R.id.recos_content_divider).setVisibility(View.GONE);

    // LinkMovementMethod is what lets the LinkSpan ranges set below receive taps; without it the
    // text would draw in the link color but ignore clicks.
    mSignInText.setMovementMethod(LinkMovementMethod.getInstance());

    mContinueShoppingText.setMovementMethod(LinkMovementMethod.getInstance());

    // Both text views get the same spanned text; only the signed-in branch changes the empty-cart,
    // continue-shopping and sign-in views' own visibility.
    final SpannableStringBuilder txt;
    if (!AuthHolder.isSignedIn()) {
      txt = getSignInText();
      mCartHeaderHelper.setSignInButtonVisibility(android.view.View.VISIBLE);
      mCartHeaderHelper.setSignOutButtonVisibility(android.view.View.GONE);
    } else {
      txt = getContinueShoppingText();

      memptyCartText.setVisibility(View.VISIBLE);
      mContinueShoppingText.setVisibility(View.VISIBLE);
      mCartHeaderHelper.setSignInButtonVisibility(android.view.View.GONE);
      mCartHeaderHelper.setSignOutButtonVisibility(android.view.View.VISIBLE);
      mSignInText.setVisibility(View.GONE);
    }

    mSignInText.setText(txt);
    mSignInText.setContentDescription(txt);
    // mContinueShoppingText gets the same text as mSignInText, so in the signed-out case it holds
    // the sign-in link rather than the continue-shopping one.
    mContinueShoppingText.setText(txt);

    loadProductRecommendations(res);
    mCartHeaderHelper.setDisplayTitleAsUpEnabled(false);

    return res;
  }

  /**
   * Get the title resource id.
   * 
   * @return a title resource id.
   */
  @Override
  protected int getTitle() {

    return R.string.cart_title;
  }

  @Override
  public void onSignInClicked() {
    mNavListener.showSignIn(SignInOrigin.EmptyCart, true);
  }

  /**
   * Joins the two halves with one space and makes only the first half tappable. For example,
   * halves of 7 and 12 characters give a 20-character string whose link covers indices 0 to 7.
   */
  private SpannableStringBuilder getSignInText() {
    final String firstHalf = getString(R.string.sign_in_to_see_cart_1);
    final String secondHalf = getString(R.string.sign_in_to_see_cart_2);

    final SpannableStringBuilder text = new SpannableStringBuilder(firstHalf);
    text.append(' ');
    text.append(secondHalf);

    final int signInColor = getResources().getColor(R.color.target_blue_1_primary);

    text.setSpan(new LinkSpan(signInColor, new View.OnClickListener() {

      public void onClick(final View v) {
        mNavListener.showSignIn(SignInOrigin.EmptyCart, true);
      }
    }), 0, firstHalf.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    return text;
  }

  private SpannableStringBuilder getContinueShoppingText() {
    final String text = getString(R.string.continue_shopping);

    final SpannableStringBuilder builder = new SpannableStringBuilder(text);

    final int signInColor = getResources().getColor(R.color.target_blue_1_primary);

    // The whole string is one link, so a tap anywhere on it asks the main navigation listener to
    // show the content pane.
    builder.setSpan(new LinkSpan(signInColor, new View.OnClickListener() {

      public void onClick(final View v) {
        mMainNaviationListener.showContentPane(true);
      }
    }), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    return builder;
  }

  /**
   * Load the product recommendations.
   */
  protected void loadProductRecommendations(final View parentView) {
    // The recommendations controller gets a single option, pageType set to "CART", and starts
    // loading as soon as it is initialized with this fragment and view.
    final Bundle recoOptions = new Bundle();
    recoOptions.putString("pageType", "CART");

    mProductRecommendationsComponent = new ProductRecommendationsController2();
    mProductRecommendationsComponent.init(this, parentView, recoOptions);
    mProductRecommendationsComponent.loadProductRecommendations();
  }

  @Override
  public void onDestroyView() {
    // The controller created in onCreateView is destroyed before the references are dropped and
    // the parent tears down the view.
    mProductRecommendationsComponent.destroy();
    mSignInText = null;
    mProductRecommendationsComponent = null;
    super.onDestroyView();
  }
}
