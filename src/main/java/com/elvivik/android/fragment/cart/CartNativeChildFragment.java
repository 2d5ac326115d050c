package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.InvalidAccessTokenException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.ProgressDialogFragment;
import com.elvivik.android.fragment.payment.CartHeader;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.fragment.payment.SignInClickListener;
import com.elvivik.android.fragment.payment.SignOutClickListener;
import com.elvivik.android.fragment.payment.UpClickListener;
import com.elvivik.android.loaders.SignInBaseFragmentHelper;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.SignoutListener;
import com.elvivik.android.loaders.cart.SignoutLoaderCallbacks;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.cart.CheckoutErrorTracker;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * Base for the cart child screens. It builds the shared header and three swappable containers
 * (content, progress and error), and it passes sign-in, sign-out and up clicks to the parent
 * CheckoutNavigator. It also turns authorization errors into a sign-in prompt or an auth token
 * reload. Subclasses supply the title.
 */
public abstract class CartNativeChildFragment extends BaseFragment implements SignInClickListener,
        SignOutClickListener, UpClickListener, SignoutListener, ProductTrackingDataProvider {

    protected ViewGroup mContentContainer;
    protected View mProgressContainer;
    protected View mErrorContainer;
    // Header
    protected CartHeader mCartHeaderHelper;

    protected CheckoutNavigator mNavListener;

    protected NavigationListener mMainNaviationListener;

    DialogFragment mUpdateCartProgressFragment = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity is required to implement NavigationListener.
        mMainNaviationListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is looked up on the parent fragment, not the activity, so this fragment must be
        // nested inside a fragment that implements CheckoutNavigator.
        mNavListener = TypeUtils.asRequiredType(getParentFragment(), CheckoutNavigator.class);
    }

    /**
     * This method creates header at the top of the cart chid fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header does not change, so it will be initialized here.
        View parent = inflater.inflate(R.layout.cart_native_child_host, null);
        mContentContainer = (ViewGroup) parent.findViewById(R.id.contentContainer);
        mProgressContainer = parent.findViewById(R.id.progressContainer);
        mErrorContainer = parent.findViewById(R.id.errorContainer);
        TextView mErrorView;
        mErrorView = (TextView) parent.findViewById(R.id.error);
        mErrorView.setText(getResources().getString(R.string.error_connecting_to_target));
        // Initialize the cart header
        mCartHeaderHelper = new CartHeader(getActivity(), this, parent);
        mCartHeaderHelper.setOnSignInClickListener(this);
        mCartHeaderHelper.setOnSignOutClickListener(this);
        mCartHeaderHelper.mHeaderTitle.setText(getString(getTitle()));

        mCartHeaderHelper.setShareButtonVisibility(View.GONE);

        return parent;
    }

    @Override
    public void onSignInClicked() {
        // Ask the parent to show the sign-in screen as soon as the user clicks on signIn button
        mNavListener.showSignIn(getSignInOrigin());
    }

    /**
     * Maps the screen currently in cartContentsContainer to the origin passed to sign-in. Any
     * other fragment, or none at all, falls back to EmptyCart.
     */
    protected SignInOrigin getSignInOrigin() {
        SignInOrigin signInOrigin;
        // Check what page was the user on when the clicked on the sigIn button
        Fragment fragment = getFragmentManager().findFragmentById(R.id.cartContentsContainer);
        if (fragment instanceof CartEmptyFragment) {
            signInOrigin = SignInOrigin.EmptyCart;
        } else if (fragment instanceof CartFragment) {
            signInOrigin = SignInOrigin.Cart;
        } else if (fragment instanceof CartShippingFragment) {
            signInOrigin = SignInOrigin.Checkout;
        } else if (fragment instanceof PaymentFragment) {
            signInOrigin = SignInOrigin.Payment;
        } else if (fragment instanceof CartSummaryFragment) {
            signInOrigin = SignInOrigin.Summary;
        } else if (fragment instanceof GiftOptionsFragment) {
            signInOrigin = SignInOrigin.GiftOptions;
        } else {
            // Return empty cart by default
            signInOrigin = SignInOrigin.EmptyCart;
        }
        return signInOrigin;
    }

    @Override
    public void onUpClicked() {
        if (mNavListener != null) {
            mNavListener.navigateUpToCartLanding();
        }
    }

    protected abstract int getTitle();

    void showProgress(String text) {
        // The dialog is kept in mUpdateCartProgressFragment so that
        // dismissProgressIgnoringStateLoss can close it later.
        mUpdateCartProgressFragment = ProgressDialogFragment.newInstance("", text);
        mUpdateCartProgressFragment.show(getFragmentManager(), "");
    }

    void dismissProgressIgnoringStateLoss() {
        try {
            // This does nothing when no dialog has been shown.
            if (mUpdateCartProgressFragment != null) {
                mUpdateCartProgressFragment.dismiss();
            }
        } catch (IllegalStateException ise) {
            // The Fragment may not be associated with its owner Activity. In this case, try
            // removing the Fragment using commitAllowingStateLoss. Note that there may be a
            // chance that the Fragment was
            // already removed.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // This branch is only reached if dismiss threw, so the reference is non-null here.
            // commitAllowingStateLoss lets the removal proceed even after state has been saved.
            ft.remove(mUpdateCartProgressFragment).commitAllowingStateLoss();
        }
    }

    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows an error on the given edit text and focuses it.
     * 
     * @param errorEditText edit text to show the error on
     * @param errorHint error message
     */
    void showFieldLevelErrorView(EditText errorEditText, String errorHint) {
        errorEditText.setError(errorHint);
        errorEditText.requestFocus();
    }

    void showGeneralErrorView(Exception exception) {
        // Brings the content back with a fade and reports the error as a toast, not through the
        // error container.
        showContainer(R.id.contentContainer, true);
        showToast(ErrorHelper.getErrorMessage(getActivity(), exception));
    }

    protected void handleInvalidCookie(SignInOrigin origin) {
        // isSignedIn is read before auth data is cleared, so the branch follows the state the user
        // was in. Signed-in users go to sign-in. Anonymous users get their token
        // flagged as expired and reloaded.
        boolean signedIn = AuthHolder.isSignedIn();
        AuthHolder.clearData();
        if (signedIn) {
            mNavListener.showSignIn(origin);
        } else {
            CheckoutCache.getInstance().setAnonymousAuthTokenExpiry(true);
            mNavListener.reloadAuthToken();
        }
    }

    /**
     * Handles an expired or invalid authorization.
     * 
     * @param exception error returned by the loader
     * @param origin screen to return to after signing in
     * @return true if the exception was an authorization error and has been handled
     */
    protected boolean isAuthorizationExpired(Exception exception, SignInOrigin origin) {
        // Starts as true, so only the two auth exception types return true. Any other exception,
        // including null, returns false and leaves error display to the caller.
        boolean authorizationExpired = true;

        if (exception instanceof UnauthorizedException) {
            // Token has expired

            if (AuthHolder.isSignedIn()) {
                // Sign-in expired, send user to login page
                mNavListener.showSignIn(origin);
            } else {
                // App user is not signed in. Expired auth token, reload
                // cart fragment
                CheckoutCache.getInstance().setAnonymousAuthTokenExpiry(true);
                mNavListener.reloadAuthToken();
            }
        } else if (exception instanceof InvalidAccessTokenException) {
            // Invalid Cookie
            handleInvalidCookie(origin);
        } else {
            authorizationExpired = false;
        }

        return authorizationExpired;
    }

    @Override
    public void onSignOutClicked() {

        // This dialog is dismissed in onSignoutSuccess or in onSignoutError.
        showProgress(getResources().getString(R.string.sign_out_progress));
        SignoutLoaderCallbacks.startLoader(getActivity(), getLoaderManager(), null, this);
    }

    @Override
    public void onSignoutSuccess() {

        SignoutLoaderCallbacks.destroyLoader(getLoaderManager());
        // clear the sign-in data regardless of sign-out status (including _INVALID_COOKIE)
        SignInBaseFragmentHelper.signOut(getActivity(), SignInOrigin.Unknown);
        // Show a success toast
        dismissProgressIgnoringStateLoss();
        showToast(getResources().getString(R.string.cart_msg_signout_success));

        mNavListener.showEmptyCart(false);

        // Put the header to "not signed in" state
        mCartHeaderHelper.setSignInButtonVisibility(View.VISIBLE);
        mCartHeaderHelper.setSignOutButtonVisibility(View.GONE);
    }

    @Override
    public void onSignoutError(String message) {

        // An invalid-cookie error is treated as a successful sign-out, because local sign-in data
        // is cleared either way. isValid guards the contains call against a null message.
        if (StringUtils.isValid(message) && message.contains("_ERR_INVALID_COOKIE")) {
            onSignoutSuccess();
        } else {
            // Show a error toast
            dismissProgressIgnoringStateLoss();
            showToast(getResources().getString(R.string.cart_msg_signout_fail));
        }
    }

    /**
     * Shows/Hides one of the three containers.
     * 
     * @param containerId ID of each container: R.id.contentContainer, R.id.progressContainer or R.id.errorContainer
     * @param visible If the specified container should be shown or hidden.
     */
    protected void showContainer(int containerId, boolean visible) {
        // Exactly one container matches containerId and is shown; the other two are hidden. The
        // boolean is forwarded as animatePage, not as visibility.
        showContainer(mErrorContainer, containerId == R.id.errorContainer, visible);
        showContainer(mContentContainer, containerId == R.id.contentContainer, visible);
        showContainer(mProgressContainer, containerId == R.id.progressContainer, visible);
    }

    protected void setTitleTalkBackLabel(String talkBack) {
        mCartHeaderHelper.mHeaderTitle.setContentDescription(talkBack);
    }

    protected void showContainer(View container, boolean visible, boolean animatePage) {
        AnimationHelper.performFadeAnimation(visible, animatePage, container, getActivity());
    }

    /**
     * Close soft keyboard
     */
    protected final void dismissKeyboard() {
        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        try {
            // getCurrentFocus can be null when nothing has focus. The catch absorbs that, so
            // closing the keyboard never breaks onPause.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // Don't care because we are trying to close keyboard
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Close soft keyboard
        dismissKeyboard();
    }

    @Override
    public void onDestroyView() {
        // View references are dropped because the fragment instance can outlive its view on the
        // back stack.
        mContentContainer = null;
        mProgressContainer = null;
        mErrorContainer = null;
        mCartHeaderHelper = null;
        // The dialog must be dismissed before its reference is nulled; swapping these two lines
        // would leave it on screen.
        dismissProgressIgnoringStateLoss();
        mUpdateCartProgressFragment = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared here, which is why onUpClicked null-checks it.
        mNavListener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainNaviationListener = null;
    }

    @Override
    public TrackProductParcel getTrackingData(String pageName) {
        return null;
    }

    protected void trackCartErrorValue(String pageName, Exception exception) {
        // Only an AppException is tracked, using the key of its first error, lowercased
        // ("INVALID_ZIP" becomes "invalid_zip"), and only when pageName is non-empty.
        if (exception != null && exception instanceof AppException) {
            ErrorDetail topLevelErrorDetail = ErrorHelper.getFirstError((AppException) exception);
            if (topLevelErrorDetail != null && topLevelErrorDetail.getKey() != null && StringUtils.isValid(pageName)) {
                new CheckoutErrorTracker(pageName, topLevelErrorDetail.getKey().toLowerCase()).track();
            }
        }
    }
}
