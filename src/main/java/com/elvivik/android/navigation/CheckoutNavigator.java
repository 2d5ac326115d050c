package com.elvivik.android.navigation;

import com.elvivik.android.data.cart.Address;
import com.elvivik.android.loaders.SignInOrigin;

/**
 * Screen changes and shared checkout state that checkout screens request from their host.
 */
public interface CheckoutNavigator {

    void showGiftOptions();

    void showAddressBook();

    void showPickupContact();

    void navigateUpToCartEmpty();

    void navigateUpToCartLanding();

    void navigateUpToPayment();

    void showEmptyCart(boolean isDialogIfNotTablet);

    void showCartLanding();

    void showPayment();

    void showSavedCards();

    void showAddAddress();

    void showEditAddress(Address address);

    void showAddCard();

    void showEditCard();

    void showConfirmation();

    void showSummary();

    /**
     * The current card id and the saved card id are separate values, each with its own getter and
     * setter.
     */
    String getCardInfoId();

    void setCardInfoId(String cardInfoId);

    void setSavedCardInfoId(String cardInfoId);

    String getSavedCardInfoId();

    void navigateUpToSavedCards();

    /**
     * Refresh the authtoken for the user.
     */
    void reloadAuthToken();

    /**
     * Handles an expired authtoken.
     * 
     * @param origin where the user or auth token came from (cart or account)
     */
    void onAuthTokenExpired(SignInOrigin origin);

    void hideContentPanePeek();

    void showContentPanePeek();

    void showWebView(String uri);

    /**
     * Show the sign in screen for the given origin.
     * 
     * @param origin the calling point (cart or account)
     */
    void showSignIn(SignInOrigin origin);

    /**
     * Show the sign in screen for the given origin, and optionally clear the fragment stack.
     * 
     * @param origin the calling point (cart or account)
     * @param clearBackStack whether to clear the fragment stack
     */
    void showSignIn(SignInOrigin origin, boolean clearBackStack);

    void showShipping();

    void showForgotPassword(String email);

    /**
     * Flag kept by the implementer; callers set it and read it back later.
     */
    void setIsSignedInFromPayment(boolean isSignedInFromPayment);

    boolean isSignedInFromPayment();

    void showCreateAccount();

    void setNeedsPayment(boolean needsPayment);

    /**
     * Flags kept by the implementer, each read back through its getter.
     */
    public boolean getOrderShippingModified();

    public void setOrderShippingModified(boolean isOrderShippingModified);

    public boolean getOrderPaymentModified();

    public void setOrderPaymentModified(boolean isOrderPaymentModified);

    void showPayPal(String uri);
}
