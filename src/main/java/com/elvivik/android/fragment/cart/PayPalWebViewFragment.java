/*
 * Hosts the PayPal page in an embedded WebView inside a parent fragment that acts as the
 * CheckoutNavigator. The start URL comes from newInstance's arguments. initViews wires the WebView
 * to PayPalWebViewClient and PayPalWebChromeClient, which call back into showContainer, setError
 * and mProgressBar to switch between progress, page and error views. When the page navigates,
 * applyPayPalPayment starts UpdatePayPalOrderCallbacks with the cached PayPal token, and
 * PayPalLoaderListener reports the result, using isAuthorizationExpired to route auth failures.
 * WebView state survives view recreation through mSavedWebViewState and the instance-state bundle.
 */
package com.elvivik.android.fragment.cart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.exception.InvalidAccessTokenException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.payment.CartHeader;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.fragment.payment.UpClickListener;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.UpdatePayPalOrderCallbacks;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

/**
 * Takes a url and parent navigator and shows an embedded webview for it.
 * Responsible for applying the loader for the PayPal Update Cart
 * on calling the update uri.
 */
public class PayPalWebViewFragment extends Fragment implements UpClickListener {

    /**
     * Resolved from the parent fragment in onCreate, so it is available before any view or loader
     * callback uses it.
     */
    protected CheckoutNavigator mCartNavListener;

    private PayPalWebChromeClient mWebChromeClient;
    private PayPalWebViewClient mWebViewClient;

    protected WebView mWebView;
    private TextView mErrorView;
    protected ProgressBar mProgressBar;
    private View mProgressContainer;
    private View mWebViewContainer;
    private View mErrorContainer;
    private CartHeader mCartHeaderHelper;

    private static final String INITIAL_URL = "url";

    /**
     * Holds the state captured when a WebView is destroyed, either in onDestroyView or for a
     * leftover WebView in onViewCreated; it is read by onViewCreated and onSaveInstanceState and
     * dropped in onDestroy.
     */
    protected Bundle mSavedWebViewState;

    /**
     * Created with the fragment and passed to every applyPayPalPayment call, so one listener
     * instance serves all loader runs.
     */
    SignInListener mPayPalPaymentListener = new PayPalLoaderListener(this);

    public static PayPalWebViewFragment newInstance(final String url) {
        PayPalWebViewFragment fragment = new PayPalWebViewFragment();
        Bundle args = new Bundle();
        args.putString(PayPalWebViewFragment.INITIAL_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    protected int getContentLayoutId() {
        return R.layout.cart_native_paypal_webview;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCartNavListener = TypeUtils.asRequiredType(getParentFragment(),
                CheckoutNavigator.class);
    }

    /**
     * Returns Title string resource id. Can be overridden.
     */
    protected int getTitle() {
        return R.string.checkout_title;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayoutId(), null);
        mCartHeaderHelper = new CartHeader(getActivity(), this, view);
        mCartHeaderHelper.mHeaderTitle.setText(getString(getTitle()));
        mCartHeaderHelper.setShareButtonVisibility(View.GONE);
        mCartHeaderHelper.setSignInButtonVisibility(View.GONE);
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);

        setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));
        final TextView errorMessage = (TextView) view.findViewById(R.id.error);
        // The generic text is set in advance; setError replaces it with a more specific message
        // when the web view client reports a failure.
        errorMessage.setText(getResources().getString(R.string.error_connecting_to_target));
        return view;
    }

    protected void setTitleTalkBackLabel(final String label) {
        mCartHeaderHelper.mHeaderTitle.setContentDescription(label);
    }

    /**
     * @return URL from the fragment arguments.
     */
    private String getContentUrl() {
        return getArguments().getString(PayPalWebViewFragment.INITIAL_URL);
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // A WebView still set here belongs to an earlier view, so its state is saved and it is
        // destroyed before initViews binds the new one.
        if (mWebView != null) {
            mSavedWebViewState = destroyWebView();
        }
        initViews();
        // Because && binds tighter than ||, the start URL loads when there is no saved state of
        // either kind, or when the new WebView has no URL yet; saved state is then restored on top
        // below.
        if (savedInstanceState == null && mSavedWebViewState == null
                || mWebView.getUrl() == null) {
            loadUrl(getContentUrl());
        }
        // The bundle taken from a destroyed WebView is preferred over the system instance state
        // when both exist.
        if (mSavedWebViewState != null) {
            mWebView.restoreState(mSavedWebViewState);
        } else if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView() {
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        resumeWebView();
        super.onResume();
    }

    public void requestFocus() {
        if (mWebView != null) {
            mWebView.requestFocus();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void resumeWebView() {
        requestFocus();
        mWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The WebView is removed from its container before being destroyed, and its state is
            // kept in mSavedWebViewState for the next onViewCreated or onSaveInstanceState.
            final ViewGroup content = (ViewGroup) getView().findViewById(R.id.webViewContainer);
            content.removeView(mWebView);
            mSavedWebViewState = destroyWebView();
        }
        mErrorView = null;
        mProgressBar = null;
        mProgressContainer = null;
        mWebViewContainer = null;
        mErrorContainer = null;
        // The PayPal update loader is destroyed together with the view, so a run started by
        // applyPayPalPayment does not outlive it.
        UpdatePayPalOrderCallbacks.destroyLoader(getLoaderManager());
        super.onDestroyView();
    }

    /**
     * Saves the WebView's state into a new bundle, detaches both clients so no more callbacks
     * reach this fragment, then destroys the WebView and clears mWebView; callers must first check
     * that mWebView is not null.
     */
    private Bundle destroyWebView() {
        Bundle saveState = new Bundle();
        mWebView.saveState(saveState);
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
        return saveState;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // While the WebView exists its current state is saved; after it has been destroyed, the
        // bundle captured at that moment is copied instead.
        if (mWebView != null) {
            mWebView.saveState(outState);
        } else if (mSavedWebViewState != null) {
            outState.putAll(mSavedWebViewState);
        }
    }

    @Override
    public void onDestroy() {
        mSavedWebViewState = null;
        super.onDestroy();
    }

    /**
     * @return Instance of {@link WebViewClient}.
     */
    protected WebViewClient getNewWebViewClient() {
        return new PayPalWebViewClient(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        final View view = getView();
        if (view == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressContainer = view.findViewById(R.id.progressContainer);
        mWebViewContainer = view.findViewById(R.id.webViewContainer);
        mErrorContainer = view.findViewById(R.id.errorContainer);
        mErrorView = (TextView) view.findViewById(R.id.error);
        WebView wv = (WebView) view.findViewById(R.id.webview);
        mWebView = wv;

        turnOffHardwareAccel();

        // The cast means an override of getNewWebViewClient must still return a
        // PayPalWebViewClient, because loadUrl calls clearError on it.
        mWebViewClient = (PayPalWebViewClient) getNewWebViewClient();
        mWebChromeClient = new PayPalWebChromeClient(this);

        wv.setWebViewClient(mWebViewClient);
        wv.setWebChromeClient(mWebChromeClient);

        // Enable JavaScript and disable saving form and password data.
        WebSettings webSettings = wv.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);

        // supportsHistory returns false here, so the back-key handler is installed only by
        // subclasses that override it.
        if (supportsHistory()) {
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                    // Only the key release is handled, and only when the WebView has history to
                    // return to; otherwise the event passes on to normal back handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && mWebView.canGoBack()) {
                        mWebView.goBack(); // need to go back to history previous
                                           // on back press
                        return true; // treat this as consumed, so do not go the
                                     // previous activity
                    }
                    return false;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void turnOffHardwareAccel() {
        // setLayerType exists only from Honeycomb on, so software layering is applied only when
        // VersionUtils reports that version or later.
        if (VersionUtils.hasHoneycomb()) {
            this.mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Whether or not to enable history. Used for the back button.
     * 
     * @return Return true to enable history.
     */
    protected boolean supportsHistory() {
        return false;
    }

    /**
     * Convenience method for showing and hiding the needed containers.
     */
    protected void showContainer(final int id, final boolean animate) {
        // The web view container stays visible for both the web view and progress ids, so progress
        // is shown together with the page; an id matching none of the three, such as the
        // listener's contentContainer, hides them all.
        showContainer(mErrorContainer, (id == R.id.errorContainer), animate);
        showContainer(mWebViewContainer, (id == R.id.webViewContainer
                || id == R.id.progressContainer), animate);
        showContainer(mProgressContainer, (id == R.id.progressContainer), animate);
    }

    /**
     * Convenience method for fading in/out views if animate is true or quickly
     * showing/hiding view if animate is false.
     */
    protected void showContainer(final View container, final boolean show, final boolean animate) {
        AnimationHelper.performFadeAnimation(show, animate, container, getActivity());
    }

    /**
     * Sets the text for the error and shows the error container.
     */
    protected void setError(final String error) {
        // mErrorView is cleared in onDestroyView, so this must only run while the view exists.
        showContainer(R.id.errorContainer, true);
        mErrorView.setText(error);
    }

    /**
     * Use this method whenever attempting to load a page othe than when initializing.
     */
    protected void loadUrl(final String uri) {
        // Clearing the flag first stops a failure on the previous page from making onPageFinished
        // show the error container for this load.
        mWebViewClient.clearError();
        mWebView.loadUrl(uri);
    }

    /**
     * Reloads the current webview url.
     */
    protected void reloadWebView() {
        mWebView.reload();
    }

    /**
     * Runs the loader that applies the PayPal payment to the order.
     */
    final void applyPayPalPayment() {
        Bundle loaderArgs = new Bundle();
        // The token is read from the shared CheckoutCache and passed under the key paypalToken in
        // the loader arguments.
        loaderArgs.putString("paypalToken", CheckoutCache.getInstance().getPayPalToken());
        UpdatePayPalOrderCallbacks.startLoader(getActivity(),
                loaderArgs, this.getLoaderManager(), mPayPalPaymentListener);
    }

    @Override
    public void onUpClicked() {
        // Navigates back to the cart landing screen through the parent navigator, if one has been
        // resolved.
        if (this.mCartNavListener != null) {
            mCartNavListener.navigateUpToCartLanding();
        }
    }

    /**
     * Handles the auth exception if there is one.
     * 
     * @return True if exception was an auth exception and was handled.
     */
    final boolean isAuthorizationExpired(final Exception exception, SignInOrigin origin) {
        // Starts as true and is cleared only in the final else, so both auth exception types
        // return true and every other exception returns false. Example: an UnauthorizedException
        // while signed in opens sign-in with the given origin and returns true.
        boolean isExpired = true;
        if (exception instanceof UnauthorizedException) {
            // Refresh account
            if (AuthHolder.isSignedIn()) {
                mCartNavListener.showSignIn(origin);
            } else {
                mCartNavListener.reloadAuthToken();
            }
        }
        // Reload anonymous auth.
        else if (exception instanceof InvalidAccessTokenException) {
            // On error clear the data so it is not used again. The signed-in state is read first.
            boolean signedIn = AuthHolder.isSignedIn();
            AuthHolder.clearData();
            // If the user was signed in, ask to sign in again.
            if (signedIn) {
                mCartNavListener.showSignIn(origin);
            }
            // If not refresh the anonymous auth.
            else {
                CheckoutCache.getInstance().setAnonymousAuthTokenExpiry(true);
                mCartNavListener.reloadAuthToken();
            }
        } else {
            isExpired = false;
        }
        return isExpired;
    }
}
