/*
 * Hosts the native cart and checkout screens as child fragments that replace one another in a
 * single content container. Every screen method pushes its screen onto the child back stack, so
 * back presses and the named navigate-up pops can return to earlier steps. Sign-in state and
 * add-to-cart events arrive through two observers that are built in onActivityCreated and started
 * and stopped with the fragment. When no auth token is held, the auth loader is started. Its
 * outcome reaches either this fragment directly, which only shows a toast, or the held
 * AuthLoaderCallback, which also refreshes or resets the cart screen. Pane changes go through the
 * NavigationListener taken in onAttach, and checkout steps share state kept here: the modified
 * flags, the payment-required flag and the card ids.
 */
package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.Address;
import com.elvivik.android.loaders.AddToCartCallbacks;
import com.elvivik.android.loaders.AddToCartReceiverManager;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.SignInStateListener;
import com.elvivik.android.loaders.SignInStateObserver;
import com.elvivik.android.loaders.account.AuthLoaderHelper;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * Fragment to host the native cart flows.
 */
public class CartHostFragment extends Fragment
        implements CartHost, AddToCartCallbacks, SignInListener,
        SignInStateListener, CheckoutNavigator, BackPressListener {

    /**
     * Names for back stack entries. The navigateUpTo methods, refreshCartView, resetCartView and
     * showCartLanding pop by these names to reach the newest entry of that screen, either keeping
     * it or removing it.
     */
    private static final String CART_NATIVE_SAVED_CARDS = "cartNativeSavedCards";
    private static final String CART_NATIVE_ADD_ADDRESS = "cartNativeAddAddress";
    private static final String CART_NATIVE_PAYMENT = "cartNativePament";
    private static final String CART_NATIVE_LANDING = "cartNativeLanding";
    private static final String CART_NATIVE_EMPTY = "cartNativeEmpty";

    private static final String TAG = LogUtils.getLogTag(CartHostFragment.class);

    /** The helper to manage subscription state. */
    private AddToCartReceiverManager mAddToCartLifecycleHelper;

    /** The helper to manage subscription state. */
    private SignInStateObserver mSignInLifecycleHelper;

    /** The parent navigation controller. */
    private NavigationListener mNavListener;

    /** Held here: the auth loader's callbacks keep their listener only weakly. */
    private final AuthLoaderCallback mAuthLoaderCallback = new AuthLoaderCallback(this);

    /** fetch cart only once. */
    private boolean mCartLoaded = false;

    /** Indicates if the order's shipping method has been modified. */
    private boolean mOrderModifyShippingState = false;

    /** Indicates if the order's payment state has changed. */
    private boolean mOrderModifyPaymentState = false;

    /** Indicates if a payment is required. */
    private boolean mOrderPaymentRequiredState = true;

    /** Card Info Id. */
    private String mCardInfoId;

    /** Saved Card Info Id. */
    private String mSaveCardInfoId;

    /**
     * Set by onSignInStateChanged when a sign-in comes from the Payment origin. It is cleared
     * there once no auth token is held, and it is read through isSignedInFromPayment.
     */
    private boolean mIsSignedInFromPayment = false;

    /**
     * Create a new instance of CartHostFragment.
     * @return A new instance of fragment CartHostFragment.
     */
    public static CartHostFragment newInstance() {
        return new CartHostFragment();
    }

    @Override
    public void onAttach(Activity fragmentActivity) {
        super.onAttach(fragmentActivity);
        // The activity is used as the NavigationListener. It is cleared again in onDetach, so the
        // pane, resume, pause and back methods rely on running between attach and detach.
        mNavListener = TypeUtils.asRequiredType(fragmentActivity, NavigationListener.class);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Both observers need the activity, so they are built here. onStart and onStop call them
        // without null checks, which requires that they exist before the fragment starts.
        mSignInLifecycleHelper = new SignInStateObserver(getActivity(), this);
        mAddToCartLifecycleHelper = new AddToCartReceiverManager(
                getActivity(), this);
    }

    @Override
    public void onDetach() {
        // References to the activity and observers are released on detach. Nothing here may use
        // them after this point.
        mNavListener = null;
        mAddToCartLifecycleHelper = null;
        mSignInLifecycleHelper = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View content =  inflater.inflate(R.layout.cart_native_host, null);

        // start loader only if auth token is not present
        if (AuthHolder.getAuth() == null) {
            // Runs only when no token is held. This fragment itself is the listener, so the
            // outcome only shows a toast and leaves the cart screen alone, unlike loads started
            // with mAuthLoaderCallback.
            Bundle args = new Bundle();
            AuthLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), this);
        }
        return content;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Observer subscriptions follow the fragment's start/stop lifecycle and are paired with
        // the calls in onStop.
        mSignInLifecycleHelper.onStart();
        mAddToCartLifecycleHelper.onStart();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        mSignInLifecycleHelper.onStop();
        mAddToCartLifecycleHelper.onStop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses are routed here by the cart manager only while the fragment is resumed.
        // onPause removes the listener so a paused cart does not consume them.
        mNavListener.getCartManager().setBackListener(this);
    }

    @Override
    public void onPause() {
        mNavListener.getCartManager().setBackListener(null);
        super.onPause();
    }

    @Override
    public void onSignInStateChanged(boolean state, SignInOrigin context) {
        // The branch is decided by whether AuthHolder holds a token. Without one, the payment flag
        // is cleared and a new token is loaded through mAuthLoaderCallback, so its result
        // refreshes the cart view.
        if (AuthHolder.getAuth() == null) {
            setIsSignedInFromPayment(false);

            // no auth token present, so reload it
            Bundle args = new Bundle();
            AuthLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), mAuthLoaderCallback);
        } else {
            // Only the Payment origin sets the flag. Other origins leave an earlier true value in
            // place.
            if (context == SignInOrigin.Payment) {
                setIsSignedInFromPayment(true);
            }
            // Remove Sign In fragment
            getChildFragmentManager().popBackStackImmediate();

            // The immediate pop above removes the sign-in screen pushed by showSignIn before
            // deciding what comes next. MyRegistry and EmptyCart show the cart landing unless a
            // CartFragment is already in the container. AddToCart and CartFiats only reveal the
            // content pane. Any other origin stays on whatever the pop uncovered.
            switch (context) {
            case MyRegistry:
            case EmptyCart:
                // Check to see what fragment is being used to show content
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.cartContentsContainer);
                // If the cart was not previous loaded then show the cart contents
                if (!(fragment instanceof CartFragment)) {
                    showCartLanding();
                }
                // OK if not -- don't need to move forward
                break;
            case AddToCart:
            case CartFiats:
                // Show the content pane
                mNavListener.showContentPane(true);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onAddToCartRequested(String tcin, String quantity, String giftRegTCIN, boolean isRegistryFC) {
    }

    @Override
    public void onAddToCartSuccess(int quantity) {
        // refreshCartView reloads the cart if it is on screen, and otherwise returns to or opens
        // the landing page.
        refreshCartView();
    }

    @Override
    public void onAddToCartError(String errorCode, int errorCount) {

        // Only the authexpired and authinvalid codes are acted on; any other code, or an invalid
        // one, leaves the screen unchanged. For authinvalid, AuthHolder first records whether the
        // user is signed in, so a signed-in user with a bad cookie takes the sign-in branch of
        // onAuthTokenExpired. Both cases pass the AddToCart origin, so onAuthTokenExpired does not
        // pop the current screen.
        if (StringUtils.isValid(errorCode) && errorCode.equals("authexpired")) {
            onAuthTokenExpired(SignInOrigin.AddToCart);
            // Open the right-hand panel to show cart contents.
            mNavListener.showCartPane();
        } else if (StringUtils.isValid(errorCode) && errorCode.equals("authinvalid")) {
            // if they are already signed in, this is a bad auth token
            AuthHolder.setIsSignedInInvalidCookie(AuthHolder.isSignedIn());
            onAuthTokenExpired(SignInOrigin.AddToCart);
            // Open the right-hand panel to show cart contents.
            mNavListener.showCartPane();
        }
    }

    @Override
    public void showSignIn(SignInOrigin origin) {
        showSignIn(origin, false);
    }

    @Override
    public void showSignIn(SignInOrigin origin, boolean isCartEmpty) {
        // The sign-in screen replaces the container content on an unnamed entry, so the single pop
        // in onSignInStateChanged returns to the previous screen. The origin is passed as a
        // serializable argument under signInOriginArg.
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putSerializable("signInOriginArg", origin);

        // Load up sign in fragment
        CartSignInFragment fragment = CartSignInFragment.newInstance(args);

        fragment.setCartEmpty(isCartEmpty);

        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showEmptyCart(boolean isStackPopRequired) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // When asked, the top entry is popped first. The pop is queued ahead of this transaction,
        // so the new empty cart replaces that entry instead of stacking over it, as requestFocus
        // needs when an empty cart is already shown.
        if (isStackPopRequired) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction tran = fragmentManager.beginTransaction();
        // Load up empty cart fragment
        CartEmptyFragment fragment = new CartEmptyFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        // Named so showCartLanding can pop it inclusively and navigateUpToCartEmpty can return to
        // it.
        tran.addToBackStack(CART_NATIVE_EMPTY);
        // Allow committing after an activity's state is saved.
        tran.commitAllowingStateLoss();
    }

    @Override
    public void showCartLanding() {
        FragmentManager fragmentManager = getChildFragmentManager();

        // Removes the newest empty-cart entry and everything above it, so the empty screen is not
        // left behind the landing page. If no such entry exists, nothing is popped.
        getChildFragmentManager().popBackStack(CART_NATIVE_EMPTY, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Begin fragment changes
        FragmentTransaction tran = fragmentManager.beginTransaction();
        // Load up cart fragment
        CartFragment fragment = new CartFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        // Named so refreshCartView, resetCartView and navigateUpToCartLanding can pop back to this
        // entry while keeping it.
        tran.addToBackStack(CART_NATIVE_LANDING);
        // Allow committing after an activity's state is saved.
        tran.commitAllowingStateLoss();
    }

    @Override
    public void showShipping() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        // Load up shipping fragment
        CartShippingFragment fragment = new CartShippingFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showPayment() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        PaymentFragment fragment = new PaymentFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        // Named so navigateUpToPayment can return to this screen.
        tran.addToBackStack(CART_NATIVE_PAYMENT);
        tran.commit();
    }

    @Override
    public void showSummary() {
        // Reset the modified shipping and payment flags.
        mOrderModifyShippingState = false;
        // Both modified flags restart at false here. A change made on the shipping or payment
        // screens after the summary opens is recorded afresh through the setters.
        mOrderModifyPaymentState = false;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        CartSummaryFragment fragment = new CartSummaryFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showConfirmation() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        // Load up order confirmation fragment
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showCreateAccount() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        // Load up create account fragment
        CreateAccountFragment fragment = new CreateAccountFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showForgotPassword(String email) {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        // Load up reset password fragment
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        // The email reaches the reset screen as an argument under resetPasswordEmail.
        args.putString("resetPasswordEmail", email);
        fragment.setArguments(args);
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showGiftOptions() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        // Load up gift options fragment
        GiftOptionsFragment fragment = new GiftOptionsFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showWebView(String url) {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.cartContentsContainer, CartWebViewFragment.newInstance(url));
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showPayPal(String url) {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.cartContentsContainer, PayPalWebViewFragment.newInstance(url));
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showAddressBook() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.cartContentsContainer, new AddressBookFragment());
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showAddAddress() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();

        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        // Add and edit share the same screen and entry name. The edit case differs only by the
        // Address parcelled under updateAddressArg.
        fragment.setArguments(args);
        
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(CART_NATIVE_ADD_ADDRESS);
        tran.commit();
    }

    @Override
    public void showEditAddress(Address address) {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();

        // add "edit" address as arguments
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putParcelable("updateAddressArg", address);
        fragment.setArguments(args);
        
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(CART_NATIVE_ADD_ADDRESS);
        tran.commit();
    }

    @Override
    public void showPickupContact() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.cartContentsContainer, new PickupContactFragment());
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showSavedCards() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Begin fragment changes
        FragmentTransaction tran = fragmentManager.beginTransaction();
        SavedCardsFragment fragment = new SavedCardsFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        // Named so navigateUpToSavedCards can return to this screen.
        tran.addToBackStack(CART_NATIVE_SAVED_CARDS);
        tran.commit();
    }

    @Override
    public void showAddCard() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        CreditCardFragment fragment = new CreditCardFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void showEditCard() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        CreditCardFragment fragment = new CreditCardFragment();
        tran.replace(R.id.cartContentsContainer, fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    @Override
    public void navigateUpToCartLanding() {
        // Pops everything above the newest landing entry and keeps that entry. Without such an
        // entry, nothing changes.
        getChildFragmentManager().popBackStack(CART_NATIVE_LANDING, 0);
    }

    @Override
    public void navigateUpToCartEmpty() {
        getChildFragmentManager().popBackStack(CART_NATIVE_EMPTY, 0);
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> data) {
        // Only loads started with this fragment as listener, from onCreateView, arrive here. They
        // show the toast but do not refresh the cart the way AuthLoaderCallback does.
        processAuthSuccess(data);
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        processAuthFailed();
    }

    @Override
    public void refreshCartView() {
        LogUtils.LOGD(TAG, "refreshCartView");

        // First tries to reload a CartFragment that is already on screen. Otherwise it pops back
        // to the landing entry immediately and runs pending transactions, so the container shows
        // what the pop uncovered, and then tries again. If there was no landing entry, the landing
        // page is pushed. Example: with payment over landing, the first try fails, the pop
        // uncovers the CartFragment, and reloadCart(true) runs.
        if (attemptToReloadCart() == false) {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.popBackStackImmediate(CART_NATIVE_LANDING, 0);
            fragmentManager.executePendingTransactions();

            if (attemptToReloadCart() == false) {
                // Load up the landing page for the cart.
                showCartLanding();
            }
        }
    }

    final void resetCartView(Exception exception) {
        // Same two-step search as refreshCartView, but the exception is handed to the
        // CartFragment's resetCart. If no CartFragment appears after the pop, no new screen is
        // pushed.
        if (attemptToResetCart(exception) == false) {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.popBackStackImmediate(CART_NATIVE_LANDING, 0);
            fragmentManager.executePendingTransactions();

            if (attemptToResetCart(exception) == false) {
            }
        }
    }

    /**
     * Private method to attempt to reload the current cart.
     * @return true if successful, false if there is no Cart front and center
     */
    private boolean attemptToReloadCart() {
        boolean success = false;

        // Only the fragment currently in the content container is checked, not entries deeper in
        // the back stack.
        Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.cartContentsContainer);
        if (fragment instanceof CartFragment) {
            CartFragment cartFragment = (CartFragment) fragment;
            cartFragment.reloadCart(true);
            success = true;
        }

        return success;
    }

    private boolean attemptToResetCart(Exception exception) {
        boolean success = false;

        Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.cartContentsContainer);
        if (fragment instanceof CartFragment) {
            CartFragment cartFragment = (CartFragment) fragment;
            cartFragment.resetCart(exception);
            success = true;
        }

        return success;
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        FragmentManager manager = getChildFragmentManager();
        int numStack = manager.getBackStackEntryCount();

        // The back press is consumed only while the cart's right pane shows and the child stack
        // has more than one entry. Otherwise it returns false, and the bottom entry stays for the
        // caller to handle.
        if (mNavListener.isRightPaneShowing() && numStack > 1) {

            Fragment currentContent = getChildFragmentManager().findFragmentById(R.id.cartContentsContainer);

            // After the order confirmation, return to the cart landing page and close the cart
            if (currentContent instanceof OrderConfirmationFragment) {
                // Set the cart buttons badge to 0
                CartBadgeUpdater.updateCartBadge(getActivity(), 0);
                // Navigate up to the cart's landing page.
                navigateUpToCartLanding();

                // Pop the rest of the back stack.
                FragmentManager fragmentManager = getFragmentManager();
                // This is the parent fragment manager, not the child one. Its back stack is popped
                // only when it has entries, before the content pane is shown.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack(null, 1);
                }
                // And finally show the content pane
                mNavListener.showContentPane(true);
            } else {
                // Any other screen goes back one entry.
                manager.popBackStack();
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public void requestFocus() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.cartContentsContainer);
        // On the first focus the landing page is shown unless a CartFragment is already present,
        // and mCartLoaded stops this from happening again. On later focuses only an empty cart
        // screen is replaced, with its entry popped first, so the stack does not grow with each
        // focus.
        if (!mCartLoaded) {
            if (!(fragment instanceof CartFragment)) {
                showCartLanding();
            }
            mCartLoaded = true;
        } else if (fragment instanceof CartEmptyFragment) {
            showEmptyCart(true);
        }
    }

    @Override
    public void showContentPanePeek() {
        mNavListener.showContentPanePeek();
    }

    @Override
    public void hideContentPanePeek() {
        mNavListener.hideContentPanePeek();
    }

    @Override
    public boolean isNative() {
        return true;
    }

    /**
     * Process the auth successful action including showing a toast saying signed in
     */
    final void processAuthSuccess(LoaderResult<?> data) {
        LogUtils.LOGD(TAG, "loaderDidFinishWithResult");
        // The toast appears only when AuthHolder reports a signed-in user, so a successful load
        // for a user who is not signed in shows nothing.
        if (AuthHolder.isSignedIn()) {
            Toast.makeText(getActivity(), getString(R.string.cart_msg_signin_success), Toast.LENGTH_SHORT).show();
        }
    }

    final void processAuthFailed() {
        LogUtils.LOGD(TAG, "loaderDidFinishWithError");
        // Shown for every loader error, whatever the exception.
        Toast.makeText(getActivity(), getString(R.string.cart_msg_signin_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * reloads the cart to shipping page.
     */
    @Override
    public void reloadCartView() {
        LogUtils.LOGD(TAG, "reload Delivery page");
        FragmentManager fragmentManager = getChildFragmentManager();
        // The current screen is popped immediately and pending transactions run before the
        // shipping screen is pushed, so shipping takes its place rather than stacking over it.
        fragmentManager.popBackStackImmediate();
        fragmentManager.executePendingTransactions();
        showShipping();
    }

    @Override
    public void setNeedsPayment(boolean needsPayment) {
        mOrderPaymentRequiredState = needsPayment;
    }

    @Override
    public void setOrderShippingModified(boolean isShippingModiFied) {
        // showSummary clears this flag again.
        mOrderModifyShippingState = isShippingModiFied;
    }

    @Override
    public void setOrderPaymentModified(boolean paymentModified) {
        mOrderModifyPaymentState = paymentModified;
    }

    @Override
    public boolean getOrderShippingModified() {
        return mOrderModifyShippingState;
    }

    @Override
    public boolean getOrderPaymentModified() {
        return mOrderModifyPaymentState;
    }

    /**
     * Get the  Card Info id.
     */
    @Override
    public String getCardInfoId() {
        return mCardInfoId;
    }

    /**
     * Set the  Card Info id.
     */
    @Override
    public void setCardInfoId(String cardInfoId) {
        mCardInfoId = cardInfoId;
    }

    @Override
    public void navigateUpToPayment() {
        getChildFragmentManager().popBackStack(CART_NATIVE_PAYMENT, 0);
    }

    @Override
    public void navigateUpToSavedCards() {
        getChildFragmentManager().popBackStack(CART_NATIVE_SAVED_CARDS, 0);
    }

    @Override
    public String getSavedCardInfoId() {
        return mSaveCardInfoId;
    }

    @Override
    public void setSavedCardInfoId(String savedCardInfoId) {
        mSaveCardInfoId = savedCardInfoId;
    }

    @Override
    public void reloadAuthToken() {
        // Returns to the landing entry before loading a new token, so the CartFragment can be on
        // top when AuthLoaderCallback refreshes the cart. The pop is queued, and refreshCartView
        // pops again immediately if needed.
        navigateUpToCartLanding();
        Bundle args = new Bundle();
        AuthLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), mAuthLoaderCallback);
    }

    @Override
    public void onAuthTokenExpired(SignInOrigin context) {
        // A user who is signed in, or was flagged with a bad cookie, is sent to sign-in again;
        // anyone else gets a new token loaded. Clearing the cookie flag means a later expiry for a
        // user who is not signed in takes the reload branch instead.
        if (AuthHolder.isSignedIn() || AuthHolder.isSignedInInvalidCookie()) {
            if (context != SignInOrigin.AddToCart) {
                // Remove the current screen before showing sign in
                FragmentManager fragmentManager = getChildFragmentManager();
                // The immediate pop plus pending execution finishes removing the expired screen
                // before showSignIn replaces the container. This keeps the expired screen from
                // staying under sign-in on the stack.
                fragmentManager.popBackStackImmediate();
                fragmentManager.executePendingTransactions();
            }

            AuthHolder.setIsSignedInInvalidCookie(false);

            showSignIn(context);
        } else {
            reloadAuthToken();
        }
    }

    /**
     * @return true if the user signed in during the payment flow false otherwise
     */
    @Override
    public boolean isSignedInFromPayment() {
        return mIsSignedInFromPayment;
    }

    /**
     * set that the user signed in during the payment flow
     * @param isSignedInFromPayment
     */
    @Override
    public void setIsSignedInFromPayment(boolean isSignedInFromPayment) {
        mIsSignedInFromPayment = isSignedInFromPayment;
    }

}
