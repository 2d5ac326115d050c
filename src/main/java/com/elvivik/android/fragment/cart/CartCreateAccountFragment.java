/*
 * Base fragment for the cart's create-account form. It collects a password, names and a terms
 * agreement, validates them, and turns them into two chained requests: first the account, then a
 * profile. processCreateAccount restarts the account loader, and CreateAccountLoaderCallbacks
 * stores the returned user id in mProfileId and calls createProfile, whose result goes to
 * CreateProfileCallbacks. The terms and privacy links in the agreement text open a dialog holding
 * a WebView. The dialog's package-private view fields are shared with CartWebViewClient and
 * WebChromeProgressClient, which update them while the page loads.
 */
package com.elvivik.android.fragment.cart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.error.ErrorList;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.account.ErrorKey;
import com.elvivik.android.handler.profile.ProfileHandler;
import com.elvivik.android.loaders.account.AccountBundle;
import com.elvivik.android.loaders.account.CreateAccountLoaderHelper;
import com.elvivik.android.loaders.account.CreateProfileLoaderCallbacks;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.FormValidator;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public abstract class CartCreateAccountFragment extends CartNativeChildFragment implements TextWatcher
{
    protected TextView mAgreementCopyView;
    protected CheckBox mAgreementView;

    /**
     * When valid, mGuestFirstName and mGuestLastName take the place of the typed names, and
     * mGuestEmail is the email sent with both the account and the profile request.
     */
    protected String mGuestEmail;
    protected String mGuestFirstName;
    protected String mGuestLastName;

    /**
     * setUpCreateAccountView does not set this view, so handleTargetException uses it only when it
     * is non-null.
     */
    protected EditText mEmailAddressView = null;
    protected EditText mPasswordView = null;
    protected EditText mFirstNameView = null;
    protected EditText mLastNameView = null;

    /**
     * Both callbacks are built here and again in setUpCreateAccountView, because onDestroyView
     * clears them.
     */
    private CreateAccountLoaderCallbacks mCreateAccountListener = new CreateAccountLoaderCallbacks(this);
    private CreateProfileCallbacks mOnCreateProfileCompleteListener = new CreateProfileCallbacks(this);

    @Override
    protected int getTitle()
    {
        return R.string.checkout_title;
    }

    /**
     * Drops view references, guest data and mProfileId along with the view, so none of them
     * outlives it. The listeners are cleared too, so setUpCreateAccountView must run again before
     * another create-account request.
     */
    @Override
    public void onDestroyView()
    {
        mWebViewProgressBar = null;
        mWebViewContainer = null;
        mWebviewProgressContainer = null;
        mWebViewErrorContainer = null;
        mWebViewErrorView = null;
        mGuestFirstName = null;
        mGuestLastName = null;
        mAgreementCopyView = null;
        mAgreementView = null;
        mGuestEmail = null;
        mProfileId = null;
        mEmailAddressView = null;
        mPasswordView = null;
        mFirstNameView = null;
        mLastNameView = null;
        mCreateAccountListener = null;
        mOnCreateProfileCompleteListener = null;
        super.onDestroyView();
    }

    /**
     * Each call inflates a fresh layout and points the shared web view fields at its views,
     * replacing any earlier ones. The fields are set before loadUrl so that both clients can find
     * them when page callbacks arrive. JavaScript is enabled for the loaded page, and OK only
     * dismisses the dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void showWebviewDialog(String url)
    {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_web_view, null);
        mWebViewProgressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
        mWebviewProgressContainer = customView.findViewById(R.id.progressContainer);
        mWebViewContainer = customView.findViewById(R.id.webViewContainer);
        mWebViewErrorContainer = customView.findViewById(R.id.errorContainer);
        mWebViewErrorView = (TextView) customView.findViewById(R.id.error);

        WebView webView = (WebView) customView.findViewById(R.id.webview);
        CartWebViewClient cartWebViewClient = new CartWebViewClient(this);
        WebChromeProgressClient progressClient = new WebChromeProgressClient(this);

        webView.setWebViewClient(cartWebViewClient);
        webView.setWebChromeClient(progressClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(customView);
        builder.setNeutralButton(getString(R.string.ok), new DismissDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Relies on showWebviewDialog having set the error views; CartWebViewClient calls it when a
     * load fails.
     */
    protected void setError(String errorMsg)
    {
        mWebViewErrorContainer.setVisibility(View.VISIBLE);
        mWebViewErrorView.setText(errorMsg);
    }

    /**
     * Finds the form views inside view and hides the password, checkbox and agreement text. While
     * the password view is not visible, validateEntries returns true. The agreement view must be
     * found before setupHyperlinks writes into it.
     */
    protected void setUpCreateAccountView(View view)
    {
        mPasswordView = (EditText) view.findViewById(R.id.future_order_create_account_password);
        mPasswordView.addTextChangedListener(this);

        mFirstNameView = (EditText) view.findViewById(R.id.future_order_create_account_first_name);
        mLastNameView = (EditText) view.findViewById(R.id.future_order_create_account_last_name);

        mAgreementView = (CheckBox) view.findViewById(R.id.future_order_create_account_terms);
        mAgreementCopyView = (TextView) view.findViewById(R.id.future_order_create_account_terms_copy);

        mCreateAccountListener = new CreateAccountLoaderCallbacks(this);
        mOnCreateProfileCompleteListener = new CreateProfileCallbacks(this);

        ViewUtils.setMultipleToGone(mPasswordView, mAgreementView, mAgreementCopyView);

        setupHyperlinks();
    }

    /**
     * Shows the progress container and restarts the account loader; CreateAccountLoaderCallbacks
     * brings the content container back. The trimmed password fills both password positions of the
     * bundle.
     */
    protected void processCreateAccount(boolean offersEmailSpecials)
    {
        // create the registration data parcel
        showContainer(R.id.progressContainer, false);

        // A valid guest name wins. Otherwise the typed name is trimmed, so "  Ann " is sent as
        // "Ann".
        String firstName = StringUtils.isValid(mGuestFirstName) ?
            mGuestFirstName : mFirstNameView.getText().toString().trim();
        String lastName = StringUtils.isValid(mGuestLastName) ?
            mGuestLastName : mLastNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        Bundle createAccountBundle =
            AccountBundle.buildAccountBundle(firstName, lastName, password, password, mGuestEmail, true, offersEmailSpecials);

        CreateAccountLoaderHelper.restartLoader(getActivity(), getLoaderManager(), createAccountBundle,
            mCreateAccountListener);
    }

    /**
     * Needs mProfileId, which CreateAccountLoaderCallbacks sets from the new account's user id.
     * A name already known from the guest session wins over what was typed, as for the account.
     */
    final void createProfile()
    {
        Bundle accountBundle = AccountBundle.buildCreateProfileBundle(mGuestEmail, mProfileId);
        String firstName = StringUtils.isValid(mGuestFirstName) ?
            mGuestFirstName : mFirstNameView.getText().toString().trim();
        String lastName = StringUtils.isValid(mGuestLastName) ?
            mGuestLastName : mLastNameView.getText().toString().trim();
        // The profile always asks for special offers, whereas processCreateAccount passes
        // offersEmailSpecials through.
        AccountBundle acctBundle = new AccountBundle(accountBundle).setFirstName(firstName).setLastName(lastName)
            .setEmailingSpecialOffers(true);
        accountBundle = acctBundle.getBundle();
        CreateProfileLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), accountBundle,
            mOnCreateProfileCompleteListener);
    }

    // with strict set, the password and name formats are checked as well
    protected boolean validateEntries(boolean strict)
    {
        // only validate if the views are available
        if (mPasswordView == null || mPasswordView.getVisibility() != View.VISIBLE)
        {
            return true;
        }

        // Checks run in this order: password present, password format (strict only), agreement
        // checked, then names. The first failure returns false. Example: with strict false,
        // password "abc", the box checked and the name fields hidden, the result is true.
        String passwordText = mPasswordView.getText().toString();

        if (!StringUtils.isValid(passwordText))
        {
            // no password entered
            return false;
        }
        if (strict && !FormValidator.isPassword(getActivity(), mPasswordView, R.string.account_bad_password))
        {
            return false;
        }

        if (!mAgreementView.isChecked())
        {
            return false;
        }

        // Names are checked only while the first-name field is visible, and both names must be
        // non-empty before any format check.
        if (mFirstNameView != null && mLastNameView != null && mFirstNameView.getVisibility() == View.VISIBLE)
        {
            String firstName = this.mFirstNameView.getText().toString();
            String lastName = this.mLastNameView.getText().toString();
            if (!StringUtils.isValid(firstName) || !StringUtils.isValid(lastName))
            {
                return false;
            }
            if (!StringUtils.isValid(firstName)
                || strict && !FormValidator.isName(getActivity(), this.mFirstNameView,
                    R.string.account_bad_firstname))
            {
                return false;
            }
            if (!StringUtils.isValid(lastName)
                || strict && !FormValidator.isName(getActivity(), this.mLastNameView,
                    R.string.account_bad_lastname))
            {
                return false;
            }
        }

        return true;
    }

    private void setupHyperlinks()
    {
        String totalCopy = getString(R.string.account_create_account_agreement);
        String termsLink = getString(R.string.account_agreement_link1);
        String privacyLink = getString(R.string.account_agreement_link2);

        SpannableString str = new SpannableString(totalCopy);

        TermsLinkSpan termsSpanner = new TermsLinkSpan(this);
        PrivacyLinkSpan privacySpanner = new PrivacyLinkSpan(this);

        int termsLinkStart = totalCopy.indexOf(termsLink);
        int termsLinkEnd = termsLink.length() + termsLinkStart;

        int privacyLinkStart = totalCopy.indexOf(privacyLink);
        int privacyLinkEnd = privacyLink.length() + privacyLinkStart;

        str.setSpan(termsSpanner, termsLinkStart, termsLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(privacySpanner, privacyLinkStart, privacyLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementCopyView.setText(str);
        mAgreementCopyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shown by CreateAccountLoaderCallbacks when the server reports that the logon id already
     * exists; OK only dismisses it.
     */
    final void createAccountExistDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customView = inflater.inflate(R.layout.cart_native_info_dialog, null);

        TextView infoTextView = (TextView) customView.findViewById(R.id.text);
        ViewUtils.setTextAndMakeVisible(infoTextView,
            R.string.exist_account_error_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(customView);
        builder.setNeutralButton(getString(R.string.ok), new ExistAccountDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onCreateProfile()
    {
    }

    /**
     * mException must be an AppException, since it is cast without a check. Only the first error
     * in the list is used. With both a key and a message, the matching name, email or password
     * field shows the error, and any other key shows the general error view. If either is missing,
     * the general view is shown. Returns false only when the list has no errors.
     */
    protected boolean handleTargetException(Exception mException)
    {
        ErrorList errorList = ErrorHelper.getErrorList((AppException) mException);

        boolean wasTargetErrorHandled = false;

        if (ErrorList.hasErrors(errorList))
        {
            ErrorDetail error = errorList.getErrors().get(0);
            String errorKeyString = error.getKey();
            String message = error.getMessage();

            if (errorKeyString != null && message != null)
            {
                ErrorKey errorKey = ErrorKey.parseString(errorKeyString);

                switch (errorKey)
                {
                case _ERR_PATTERN_FIRSTNAME:
                case _ERR_MAX_LENGTH_FIRSTNAME:
                case _ERR_REQUIRED_FIRSTNAME:
                {
                    showFieldLevelErrorView(mFirstNameView, error.getMessage());
                    break;
                }

                case _ERR_PATTERN_LASTNAME:
                case _ERR_MAX_LENGTH_LASTNAME:
                case _ERR_REQUIRED_LASTNAME:
                {
                    showFieldLevelErrorView(mLastNameView, error.getMessage());
                    break;
                }

                case _ERR_REQUIRED_LOGONID:
                case _ERR_LOGONID_ALREADY_EXIST:
                case _ERR_PATTERN_LOGONID:
                case _ERR_MAX_LENGTH_LOGONID:
                {
                    // Without an email view, email errors show nothing but still count as handled.
                    if (mEmailAddressView != null)
                    {
                        showFieldLevelErrorView(mEmailAddressView, error.getMessage());
                    }
                    break;
                }
                case _ERR_PATTERN_LOGONPASSWORD:
                case _ERR_REQUIRED_LOGONPASSWORD:
                case _ERR_MAX_LENGTH_LOGONPASSWORD:
                {
                    showFieldLevelErrorView(mPasswordView, error.getMessage());
                    break;
                }
                default:
                    showGeneralErrorView(null);
                    break;
                }

                wasTargetErrorHandled = true;
            }
            else
            {
                showGeneralErrorView(null);
                wasTargetErrorHandled = true;
            }
        }

        return wasTargetErrorHandled;
    }

    private static final String LOG_TAG = "ANativeCartCreateAccountFragment";
    private static final boolean LOCAL_LOGD = false;

    private static final int MAX_PROGRESS = 100;

    /**
     * Package-private so CartWebViewClient and WebChromeProgressClient can update the dialog's
     * loading state; they hold the views from the latest showWebviewDialog call.
     */
    ProgressBar mWebViewProgressBar;
    View mWebViewContainer;
    View mWebviewProgressContainer;
    View mWebViewErrorContainer;
    private TextView mWebViewErrorView;
    String mProfileId;

    /**
     * Receives message 1, the value of CREATE_PROFILE_MSG, from CreateProfileCallbacks after the
     * profile request ends.
     */
    ProfileHandler mCartCreateProfileHandler = new ProfileHandler(this);
    private static final int CREATE_PROFILE_MSG = 1;
}
