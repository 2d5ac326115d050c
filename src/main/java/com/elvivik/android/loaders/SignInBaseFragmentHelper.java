/*
 * Drives a sign-in form inside a fragment. setUpSignInView binds the email, password,
 * show-password and button views and registers this object as their listener. processLoginButton
 * validates the input and starts the auth loader through AuthLoaderHelper. The SignInListener
 * callbacks turn the loader's outcome into field errors, toasts or a local broadcast of the new
 * sign-in state. setUpSignInView must run before any other instance method, because the view
 * fields are assigned only there. Subclasses supply setUpSignInViewInternal and the onClick
 * handling.
 */
package com.elvivik.android.loaders;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.error.ErrorList;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.account.AuthLoaderHelper;
import com.elvivik.android.loaders.listregistry.FindListsLoader;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.keyboard.ShowSoftInputRunnable;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.ui.R;

public abstract class SignInBaseFragmentHelper implements OnClickListener, OnCheckedChangeListener,
                OnEditorActionListener, SignInListener {

    private static final String TAG = LogUtils.getLogTag(SignInBaseFragmentHelper.class);

    /**
     * Receivers listen on LocalBroadcastManager for this action, which is the class name plus a
     * suffix. The intent carries EXTRA_IS_SIGNED_IN as a boolean and EXTRA_ORIGIN as a
     * SignInOrigin ordinal.
     */
    public static final String ACTION_BROADCAST_SIGN_IN_STATE_CHANGED = SignInBaseFragmentHelper.class.getName()
                    + "ACTION_BROADCAST_SIGN_IN_STATE_CHANGED";
    public static final String EXTRA_IS_SIGNED_IN = "is_signed_in";
    /**
     * Despite its value text, this key holds the SignInOrigin ordinal.
     */
    public static final String EXTRA_ORIGIN = "suppress_merge_cart";

    /**
     * Milliseconds showSignin waits before toggling the progress container.
     */
    private final int mDelay = 100;

    protected final Fragment mFragment;

    private Runnable mShowSoftInputRunnable;

    protected EditText mEmailView;

    protected EditText mPasswordView;

    protected CheckBox mShowPassword;

    protected View mSignInButton;

    private final SignInOrigin mOrigin;

    protected View mProgressContainer;

    protected View mSigninContainer;

    public SignInBaseFragmentHelper(Fragment fragment, SignInOrigin origin) {
        // The fragment is required, because getContext and every loader manager lookup go through
        // it.
        if (fragment == null) {
            throw new IllegalStateException("Fragment cannot be null");
        }
        mFragment = fragment;

        mOrigin = origin;
    }

    public final void setUpSignInView(View v, boolean requestFocus) {
        // requestFocus is passed as useDelay. True shows the keyboard through the runnable after
        // 200 ms, and false focuses the email field at once.
        setUpSignInView(v, true, requestFocus);
    }

    public final void setUpSignInView(View v, boolean canUsePrevious, boolean useDelay) {
        // Init references to fields and
        // set listeners
        mSigninContainer = v.findViewById(R.id.sign_in_container);
        mProgressContainer = v.findViewById(R.id.sign_in_progress_container);

        mEmailView = (EditText) v.findViewById(R.id.account_email);
        mEmailView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEmailView.setFocusable(true);
        mEmailView.setFocusableInTouchMode(true);

        mPasswordView = (EditText) v.findViewById(R.id.account_password);
        mPasswordView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mShowPassword = (CheckBox) v.findViewById(R.id.account_show_password);
        mSignInButton = v.findViewById(R.id.account_login_button);
        View createAccountButton = v.findViewById(R.id.account_create_account_button);
        View forgotPassword = v.findViewById(R.id.account_forgot_password);

        // The email field is prefilled with the stored logon id, and the password always starts
        // empty.
        mEmailView.setText(AuthHolder.getLogonId());
        mPasswordView.setText("");

        mPasswordView.setOnEditorActionListener(this);

        mShowPassword.setOnCheckedChangeListener(this);

        mSignInButton.setOnClickListener(this);
        // The create-account button is optional in the layout, so it is wired only when present.
        if (createAccountButton != null) {
            createAccountButton.setOnClickListener(this);
        }
        forgotPassword.setOnClickListener(this);

        // When canUsePrevious is false, no runnable is created and the email field is not focused.
        if (canUsePrevious) {
            getShowSoftInputRunnable();
            if (useDelay) {
                // Show the soft keyboard shortly after the sign in screen transition completes
                mEmailView.postDelayed(mShowSoftInputRunnable, 200L);
            } else {
                mEmailView.requestFocus();
            }
        }

        // Unchecking fires onCheckedChanged, which reapplies the password mask, so the form always
        // starts with the password hidden.
        if (mShowPassword.isChecked()) {
            mShowPassword.setChecked(false);
        }

        setUpSignInViewInternal(v);

        showSignin(true);

        disableEditTextCopyPaste();
    }

    protected abstract void setUpSignInViewInternal(View v);

    /**
     * Static, so it can be called without a helper. It clears the list owner cache, the checkout
     * cache and the auth data, then broadcasts signed-out. origin must be non-null because the
     * broadcast calls ordinal() on it.
     */
    public static void signOut(final Context context, final SignInOrigin origin) {
        FindListsLoader.clearOwnerCache();
        // Remove any outstanding cache data
        CheckoutCache.clearData();
        AuthHolder.clearData();

        broadcastSignInStateChanged(context, false, origin);
    }

    /**
     * After the toast the form is shown again so the user can retry.
     */
    protected void onUnhandledSignInError(final String message) {
        Context context = getContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        showSignin(true);
    }

    // Checkbox and EditText callback that handles changes in the password
    // checkbox
    // which alters the input mask on the password entry field
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Unchecked masks the password with dots; checked shows it as plain text.
        TransformationMethod transformationMethod = !isChecked ? PasswordTransformationMethod.getInstance()
                        : HideReturnsTransformationMethod.getInstance();

        mPasswordView.setTransformationMethod(transformationMethod);
        // Puts the cursor back at the end of the text after the transformation is swapped.
        mPasswordView.setSelection(mPasswordView.getText().length());
    }

    protected final void processLoginButton() {
        String login = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Errors from an earlier attempt are cleared first, so only this attempt's error is shown.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Email is checked first, so with both fields blank only the email field is flagged.
        if (StringUtils.isBlank(login)) {
            this.setupSigninFailedState(R.string.account_signin_req_id, mEmailView);
        } else if (StringUtils.isBlank(password)) {
            this.setupSigninFailedState(R.string.account_signin_req_pw, mPasswordView);
        } else {
            Bundle args = AuthLoaderHelper.buildBundle(login, password);
            // The loader is restarted so a repeated attempt uses the new credentials; this helper
            // receives its results as the SignInListener.
            AuthLoaderHelper.restartLoader(getContext(), args, mFragment.getLoaderManager(), this);

            showSignin(false);
        }
    }

    private void showSignin(final boolean isVisible) {
        // The form changes visibility at once, and the progress container follows mDelay ms later.
        // For showSignin(false), the form goes GONE now and progress becomes VISIBLE 100 ms later.
        // new Handler() binds to the calling thread's looper, so this needs a looper thread.
        mSigninContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // Wait a moment for the animation to run then swap views
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        }, mDelay);

        // If progress container is visible tell the user what happened
        if (!isVisible) {
            AccessibilityHelper.showAccessibilityToast(getContext(), R.string.account_signing_in);
        }
    }

    /**
     * Shows the generic failure on the password field; used for a blank user id and for a
     * non-matching email and password.
     */
    private void setupSigninFailedState() {
        setupSigninFailedState(R.string.account_signin_failed, mPasswordView);
    }

    private void setupSigninFailedState(int stringResourceId, View errorView) {
        // Display the error message on the given field
        Context context = getContext();
        ((EditText) errorView).setError(context.getText(stringResourceId));
        errorView.requestFocus();

        // Make the access point experience a bit more friendly for those using accessibility
        AccessibilityHelper.showAccessibilityToast(context, stringResourceId);

        // Re-show the soft keyboard
        InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for the password field whichever field holds the error.
        imm.showSoftInput(mPasswordView, InputMethodManager.SHOW_IMPLICIT);

        showSignin(true);
    }

    protected void setupSigninFailedHtmlState(int stringResourceId, View errorView) {
        // Display the error message on the given field
        Context context = getContext();
        ((EditText) errorView).setError(Html.fromHtml(context.getString(stringResourceId)));
        errorView.requestFocus();

        // Make the access point experience a bit more friendly for those using accessibility
        AccessibilityHelper.showAccessibilityToast(context, stringResourceId);

        // Re-show the soft keyboard
        InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPasswordView, InputMethodManager.SHOW_IMPLICIT);

        showSignin(true);
    }

    private Context getContext() {
        // Returns the fragment's activity, which is null while the fragment is detached.
        return mFragment.getActivity();
    }

    protected final Runnable getShowSoftInputRunnable() {
        // Created once and reused, so every postDelayed call posts the same instance.
        if (mShowSoftInputRunnable == null) {
            mShowSoftInputRunnable = new ShowSoftInputRunnable(mEmailView, mEmailView.getContext());
        }
        return mShowSoftInputRunnable;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean isHandled = false;
        // Done on the password keyboard acts like the sign-in button and consumes the event. Other
        // actions return false so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(mSignInButton);
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        // The auth loader is destroyed before the outcome is handled, and the same happens in
        // loaderDidFinishWithError.
        AuthLoaderHelper.destroyLoader(mFragment.getLoaderManager());

        Context context = getContext();
        // The unchecked cast assumes the auth loader's result holds an Auth.
        @SuppressWarnings("unchecked")
        Auth auth = ((LoaderResult<Auth>) result).getData();

        // There are three outcomes. A null Auth shows a generic toast, a blank user id shows the
        // failed state, and any other Auth broadcasts signed-in.
        if (auth == null) {
            LOGD(TAG, "Loader finished with result but Auth object was null.");
            onUnhandledSignInError(ErrorHelper.getErrorMessage(context, null));
        } else if (StringUtils.isBlank(auth.getUserId())) {
            setupSigninFailedState();
        } else {
            broadcastSignInStateChanged(getContext(), true, mOrigin);
        }
    }

    @Override
    public void loaderDidFinishWithError(final Exception ex) {
        AuthLoaderHelper.destroyLoader(mFragment.getLoaderManager());

        Context context = getContext();

        // A null exception produces no message.
        if (ex != null) {
            // An AppException is first offered to handleTargetException; when that returns false,
            // or for any other exception type, a toast built by ErrorHelper is shown.
            if (ex instanceof AppException) {
                if (!handleTargetException((AppException) ex)) {
                    LOGD(TAG, "Loader finished with exception that could not be handled.", ex);
                    onUnhandledSignInError(ErrorHelper.getErrorMessage(context, ex));
                }
            } else {
                LOGD(TAG, "Loader finished with exception that could not be handled.", ex);
                onUnhandledSignInError(ErrorHelper.getErrorMessage(context, ex));
            }
        }
    }

    private boolean handleTargetException(AppException ex) {
        boolean wasHandled = false;
        ErrorList errorList = ErrorHelper.getErrorList(ex, true);

        if (ErrorList.hasErrors(errorList)) {
            // Only the first error is inspected, and it counts only when both its key and its
            // message are non-null.
            ErrorDetail error = errorList.getErrors().get(0);
            if (error.getKey() != null && error.getMessage() != null) {
                // Errors are keyed with localization
                // independent strings so first check what "type"
                // of error we are dealing with
                SignInErrorKey key = SignInErrorKey.parseString(error.getKey());

                // Based on the type of error, we can
                // determine how to grab the appropriate
                // localized string and target the proper
                // sign in field
                switch (key) {
                /* Email not present so tell user to enter the data */
                    case _ERR_REQUIRED_LOGON_ID:
                        this.setupSigninFailedState(R.string.account_signin_req_id, mEmailView);
                        wasHandled = true;
                        break;

                    /* Email is not in a valid format */
                    case _ERR_PATTERN_LOGON_ID:
                        setupSigninFailedState(R.string.account_signin_email_format, mEmailView);
                        wasHandled = true;
                        break;

                    /* Account is locked */
                    case _ERR_LOCKED_ACCOUNT:
                        // A locked account is the only case that uses the HTML-rendered message.
                        setupSigninFailedHtmlState(R.string.account_signin_locked, mPasswordView);
                        wasHandled = true;
                        break;

                    /*
                     * Password not present so tell user to enter the data
                     */
                    case _ERR_REQUIRED_LOGON_PASSWORD:
                        setupSigninFailedState(R.string.account_signin_req_pw, mPasswordView);
                        wasHandled = true;
                        break;

                    /* Password and Email did not match a known user */
                    case _ERR_INVALID_EMAILPASSWORD:
                        setupSigninFailedState();
                        wasHandled = true;
                        break;

                    default:
                        break;
                }
            }
        }

        return wasHandled;
    }

    private static void broadcastSignInStateChanged(Context context, boolean isSignedIn,
                    SignInOrigin origin) {
        Intent intent = new Intent(ACTION_BROADCAST_SIGN_IN_STATE_CHANGED);
        intent.putExtra(EXTRA_IS_SIGNED_IN, isSignedIn);
        // Sent as an ordinal, so receivers map it back through the enum's order; reordering
        // SignInOrigin constants changes what a broadcast means.
        intent.putExtra(EXTRA_ORIGIN, origin.ordinal());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Helper method that will disable the copy paste functionality for the password and the email field.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        // setCustomSelectionActionModeCallback needs API 11, so older versions keep the default
        // copy and paste.
        if (VersionUtils.hasHoneycomb()) {
            mEmailView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mPasswordView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }
}
