/*
 * Runs the sign-up form: it validates the name, email and password fields on the device, then
 * creates the account and then the user's profile through two loaders in sequence.
 * processCreateAccountButton checks the fields and hides the form behind a progress view before
 * starting the account loader. loaderDidFinishWithResult takes the returned user id and starts the
 * profile loader. The profile outcome ends in finishCreateProfile, which hands off to
 * mPopBackStackHandler. Server errors come back through loaderDidFinishWithError, which maps the
 * first error key to one field's error or to a general toast. mEmail and mProfileId carry values
 * from the first step to the second, so the account step must finish before createProfile runs.
 */
package com.elvivik.android.fragment.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.error.ErrorList;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.builder.UrlFragmentBuilder;
import com.elvivik.android.handler.listresponse.FragmentPopHandler;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.account.AccountBundle;
import com.elvivik.android.loaders.account.CreateAccountLoaderHelper;
import com.elvivik.android.loaders.account.CreateProfileListener;
import com.elvivik.android.loaders.account.CreateProfileLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.ui.R;

/**
 * Create Account fragment displays a view to collect user information to create a new account.
 * Upon success, the user's profile is then created.
 * 
 */
public class CreateAccountFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CreateProfileListener, SignInListener {

    /**
     * Log tag for the debug logs written when the account or profile service reports an exception.
     */
    private static final String TAG = LogUtils.getLogTag(CreateAccountFragment.class);

    /**
     * Argument key for a prefilled email; onViewCreated removes it after applying it.
     */
    private static final String EMAIL_ARG = "email_arg";

    /**
     * Argument key for a prefilled password; like the email key, it is consumed once by
     * onViewCreated.
     */
    private static final String PASSWORD_ARG = "password_arg";

    /**
     * Used as Message.what; FragmentHandler switches on it.
     */
    static final int SHOW_ACCESSIBILITY_TOAST = 100;

    /**
     * Set in onAttach and cleared in onDetach, so showWebView can open links only while the
     * fragment is attached.
     */
    protected NavigationListener mNavListener;

    // Views
    private EditText mFirstNameView;

    private EditText mLastNameView;

    private EditText mEmailView;

    private EditText mPasswordView;

    private EditText mConfirmPasswordView;

    private TextView mAgreementView;

    private CheckBox mEmailSplOffers;

    private CheckBox mShowPassword;

    private View mProgressContainer;

    private View mCreateAccountContainer;

    /**
     * Delivers the delayed accessibility toast posted by showAccessibilityToast; onDestroyView
     * drops its pending messages.
     */
    private final FragmentHandler mHandler = new FragmentHandler(this);

    /**
     * Receives the message sent when the profile step ends; onDestroyView removes its pending
     * messages.
     */
    private final FragmentPopHandler mPopBackStackHandler = new FragmentPopHandler(this);

    // Other members
    private String mEmail;

    /**
     * User id from the account loader's Auth result, read by createProfile to build the profile
     * request.
     */
    private String mProfileId;

    /**
     * Create a new Instance of CreateAccountFragment.
     * 
     * @return CreateAccountFragment instance
     */
    public static CreateAccountFragment newInstance() {

        // Passing two nulls still sets an empty arguments bundle, so getArguments in onViewCreated
        // is non-null for fragments made here.
        return newInstance(null, null);
    }

    /**
     * Create a new Instance of CreateAccountFragment.
     * 
     * @param emailAddress the email address to pre-populate the email for the user
     * @param password the password to pre-populate the password field for the user
     * @return CreateAccountFragment instance
     */
    public static CreateAccountFragment newInstance(final String emailAddress,
            final String password) {

        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();

        // Only non-null values are stored, so onViewCreated's null checks skip any field that was
        // not supplied.
        if (emailAddress != null) {
            args.putString(EMAIL_ARG, emailAddress);
        }
        if (password != null) {
            args.putString(PASSWORD_ARG, password);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);
        // The host activity must implement NavigationListener; the cast result is kept for
        // showWebView.
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {

        // Cleared before the superclass call so the fragment keeps no reference to the detached
        // activity.
        mNavListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.account_create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {

        super.onViewCreated(view, savedInstance);
        // These two containers are swapped by showProgressContainer and
        // showCreateAccountContainer; one is visible at a time.
        mProgressContainer = view.findViewById(R.id.create_account_progress_container);
        mCreateAccountContainer = view.findViewById(R.id.create_account_container);

        mFirstNameView = (EditText)view.findViewById(R.id.create_account_first_name);
        mLastNameView = (EditText)view.findViewById(R.id.create_account_last_name);
        mEmailView = (EditText)view.findViewById(R.id.create_account_your_email);
        mPasswordView = (EditText)view.findViewById(R.id.create_account_password);
        mConfirmPasswordView = (EditText)view.findViewById(R.id.create_account_confirm_password);
        mEmailSplOffers = (CheckBox)view.findViewById(R.id.account_email_spl_offers);
        mShowPassword = (CheckBox)view.findViewById(R.id.create_account_show_password);
        mAgreementView = (TextView)view.findViewById(R.id.account_agreement);

        // create account button
        Button createAccountButton = (Button)view.findViewById(R.id.create_account_create);
        // onClick compares the view id, and this is the only view given that listener.
        createAccountButton.setOnClickListener(this);
        // show or hide password checkbox
        mShowPassword.setOnCheckedChangeListener(this);

        // pre-populate email and/or password if available
        if (getArguments() != null) {
            // Each prefilled value is removed after use, so a later onViewCreated for the same
            // fragment does not overwrite what the user typed.
            String email = getArguments().getString(EMAIL_ARG);
            if (email != null) {
                mEmailView.setText(email);
                getArguments().remove(EMAIL_ARG);
            }

            String password = getArguments().getString(PASSWORD_ARG);
            if (password != null) {
                mPasswordView.setText(password);
                getArguments().remove(PASSWORD_ARG);
            }
        }

        // Focus is set before showSoftKeypad so that the keyboard targets the first-name field.
        mFirstNameView.requestFocus();

        // show keypad
        showSoftKeypad(mFirstNameView);
        // Needs mAgreementView, so it must run after the findViewById calls above.
        setupHyperlinks();

        // setCustomSelectionActionModeCallback needs API 11, so the blocker is installed only on
        // Honeycomb or newer.
        if (VersionUtils.hasHoneycomb()) {
            disableEditTextCopyPaste();
        }
    }

    @Override
    public void onDestroyView() {

        // A null token removes every pending message, so a delayed toast or the pop message cannot
        // run against the views released below.
        mHandler.removeCallbacksAndMessages(null);
        mPopBackStackHandler.removeCallbacksAndMessages(null);
        // View references are released so the fragment does not keep the destroyed view tree alive
        // while it sits on the back stack.
        mFirstNameView = null;
        mLastNameView = null;
        mEmailView = null;
        mPasswordView = null;
        mConfirmPasswordView = null;
        mEmailSplOffers = null;
        mShowPassword = null;
        mAgreementView = null;
        mCreateAccountContainer = null;
        mProgressContainer = null;
        super.onDestroyView();
    }

    /**
     * Shows a web view in internal wrapper.
     * 
     * @param url the url to display in the web view
     */
    protected void showWebView(final String url) {

        // Called by TermsLinkSpan and PrivacyLinkSpan when their text is tapped; each passes a URL
        // taken from the service configuration.
        mNavListener.showFragment(new UrlFragmentBuilder(url));
    }

    /**
     * Setup "terms of user" & "privacy" as hyperlinks.
     */
    private void setupHyperlinks() {

        // agreement text and the texts of its two links
        String completeString = getString(R.string.account_create_account_agreement);
        // Each link text must occur inside the agreement text; otherwise indexOf returns -1 and
        // setSpan gets a negative start.
        String link1 = getString(R.string.account_agreement_link1);
        String link2 = getString(R.string.account_agreement_link2);
        SpannableString spannableString = new SpannableString(completeString);

        ClickableSpan clickableSpan1 = new TermsLinkSpan(this);
        ClickableSpan clickableSpan2 = new PrivacyLinkSpan(this);

        // index of link1 and link2 in completeString
        int startIndexOfLink1 = completeString.indexOf(link1);
        int endIndexOfLink1 = startIndexOfLink1 + link1.length();

        // indexOf finds only the first occurrence, so if link2's text appears twice, only the
        // first copy becomes clickable.
        int startIndexOfLink2 = completeString.indexOf(link2);
        int endIndexOfLink2 = startIndexOfLink2 + link2.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing over text inserted at its edges.
        spannableString.setSpan(clickableSpan1, startIndexOfLink1, endIndexOfLink1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, startIndexOfLink2, endIndexOfLink2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // make text click-able
        mAgreementView.setText(spannableString);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans, so neither link
        // would open.
        mAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Process the button click to create an account.
     */
    private void processCreateAccountButton() {

        // Every check below runs even after an earlier one fails, so each invalid field gets its
        // own error. Each failure also calls requestFocus, so the last failing check wins focus.
        // First name is checked last, so it takes focus whenever it is invalid.
        boolean verified = true;
        // get input from form
        final String firstName = mFirstNameView.getText().toString().trim();
        final String lastName = mLastNameView.getText().toString().trim();
        // Kept in a field rather than a local because createProfile needs it after the account
        // loader returns.
        mEmail = mEmailView.getText().toString().trim();
        final String password = mPasswordView.getText().toString().trim();
        final String confirmPassword = mConfirmPasswordView.getText().toString().trim();
        final boolean emailingSpecialOffers = mEmailSplOffers.isChecked();

        // validate the form
        // validate password
        if (StringUtils.isBlank(password)
                || !ValidationPatterns.PASSWORD_PATTERN.matcher(password).matches()) {

            // A bad password clears both password fields so that they are retyped together.
            mPasswordView.setError(getString(R.string.account_bad_password));
            AccessibilityHelper.showAccessibilityToast(getActivity(),
                    R.string.account_bad_password);
            mPasswordView.setText(getString(R.string.empty));
            mConfirmPasswordView.setText(getString(R.string.empty));
            mPasswordView.requestFocus();
            verified = false;
        } else {
            // Clears any error left from an earlier attempt once the value passes.
            mPasswordView.setError(null);
        }

        // validate confirm password
        if (StringUtils.isBlank(confirmPassword) || !confirmPassword.equals(password)) {

            // Compares the two strings read at the top, not the fields, which the password check
            // may already have emptied.
            mConfirmPasswordView.setError(getString(R.string.account_bad_confirmpassword));
            AccessibilityHelper.showAccessibilityToast(getActivity(),
                    R.string.account_bad_confirmpassword);
            // A mismatch also clears both fields, so the user must retype both.
            mPasswordView.setText(getString(R.string.empty));
            mConfirmPasswordView.setText(getString(R.string.empty));
            mConfirmPasswordView.requestFocus();
            verified = false;
        } else {
            mConfirmPasswordView.setError(null);
        }

        // validate email
        if (StringUtils.isBlank(mEmail)
                || !ValidationPatterns.EMAIL_PATTERN.matcher(mEmail).matches()) {

            mEmailView.setError(getString(R.string.account_bad_email));
            AccessibilityHelper.showAccessibilityToast(getActivity(), R.string.account_bad_email);
            mEmailView.requestFocus();
            verified = false;
        } else {
            mEmailView.setError(null);
            mEmailView.setContentDescription(getString(R.string.empty));
        }

        // validate last name
        if (StringUtils.isBlank(lastName)
                || !ValidationPatterns.NAME_PATTERN.matcher(lastName).matches()) {

            mLastNameView.setError(getString(R.string.account_bad_lastname));
            AccessibilityHelper.showAccessibilityToast(getActivity(),
                    R.string.account_bad_lastname);
            mLastNameView.requestFocus();
            verified = false;
        } else {
            mLastNameView.setError(null);
        }

        // validate first name
        if (StringUtils.isBlank(firstName)
                || !ValidationPatterns.NAME_PATTERN.matcher(firstName).matches()) {

            mFirstNameView.setError(getString(R.string.account_bad_firstname));
            AccessibilityHelper.showAccessibilityToast(getActivity(),
                    R.string.account_bad_firstname);
            mFirstNameView.requestFocus();
            verified = false;
        } else {
            mFirstNameView.setError(null);
        }

        // if basic validation passes
        if (verified) {
            // show progress view
            showProgressContainer();

            // The bundle carries the trimmed values, including the confirm password, for the
            // account loader.
            Bundle bundle = AccountBundle.buildAccountBundle(firstName, lastName, password,
                    confirmPassword, mEmail, emailingSpecialOffers, false);
            // The fragment is passed as the listener for the loader's outcome; the form stays
            // hidden behind the progress view until then.
            CreateAccountLoaderHelper.restartLoader(getActivity(), getLoaderManager(), bundle, this);
        }

    }

    /**
     * Show response in a toast box.
     * 
     * @param toastMessage - toast message
     * @param isVisible - is our view is visible
     */
    private void showResponseToast(final int toastMessage, boolean isVisible) {

        // When the progress view is covering the form, the form is shown again so the user can act
        // on the message.
        if (!isVisible) {
            // if item is not visible, make it visible either account success/failure message
            showCreateAccountContainer();
        }

        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Show response has string in a toast box.
     * 
     * @param toastMessage - toast message
     * @param isVisible - is our view is visible
     */
    private void showResponseToast(final String toastMessage, boolean isVisible) {

        // Same visibility rule as the resource-id overload, for messages that are already strings.
        if (!isVisible) {
            // if item is not visible, make it visible either account success/failure message
            showCreateAccountContainer();
        }

        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {

        // Only the create button routes here; clicks from any other view are ignored.
        if (view.getId() == R.id.create_account_create) {
            processCreateAccountButton();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Unchecked masks both password fields; checked shows their plain text through
        // HideReturnsTransformationMethod.
        if (!isChecked) {
            mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mConfirmPasswordView
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mConfirmPasswordView.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }

        // Changing the transformation moves the cursor, so each field's cursor is put back at the
        // end of its text.
        mPasswordView.setSelection(mPasswordView.getText().length());
        mConfirmPasswordView.setSelection(mConfirmPasswordView.getText().length());

    }

    /**
     * Display soft key pad.
     * 
     * @param editText - edit text to focus on
     */
    private void showSoftKeypad(EditText editText) {

        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hide soft key pad.
     */
    private void hideSoftKeypad() {

        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void loaderDidFinishWithError(Exception error) {

        // handleTargetException runs only for an AppException, and short-circuit order keeps its
        // cast safe. A general toast is shown when the error is not an AppException or when its
        // error list is empty and the method returns false.
        if (!(error instanceof AppException && handleTargetException(error))) {
            handleGeneralException(error);
        }
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> loaderResult) {

        // A null Auth is treated as a failure: the form comes back with the generic message for a
        // null exception.
        Auth response = (Auth)loaderResult.getData();
        if (response != null) {
            // create user profile based on above authentication call
            mProfileId = response.getUserId();
            createProfile();
        } else {
            // show error screen
            showCreateAccountContainer();
            showResponseToast(ErrorHelper.getErrorMessage(getActivity(), null), false);
        }
    }

    /**
     * Create the user's profile.
     */
    private void createProfile() {

        // prepare arguments for create profile loader
        Bundle bundle = AccountBundle.buildCreateProfileBundle(mEmail, mProfileId);

        // Names and the offers flag are read again from the views, because only the email was kept
        // in a field.
        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();
        boolean emailingSpecialOffers = mEmailSplOffers.isChecked();

        // The wrapper adds the name and offers values to the bundle built just above; getBundle
        // returns the bundle for the loader.
        AccountBundle aBundle = new AccountBundle(bundle).setFirstName(firstName)
                .setLastName(lastName).setEmailingSpecialOffers(emailingSpecialOffers);
        bundle = aBundle.getBundle();
        // This fragment is passed to the profile loader; its onCreateProfileComplete handles the
        // result.
        CreateProfileLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), bundle, this);
    }

    /**
     * Process create profile result.
     * 
     * @param lrResponseWrapper - create profile loader result
     */
    @Override
    public void onCreateProfileComplete(
            final LoaderResult<LRServiceResponse> lrResponseWrapper) {

        // Success and failure both go to finishCreateProfile; failure toasts are already shown
        // inside processCreateProfileResult.
        boolean isCreateAccountSuccessful = processCreateProfileResult(lrResponseWrapper);
        finishCreateProfile(isCreateAccountSuccessful);
    }

    /**
     * Process results for create profile.
     * 
     * @param createProfileResult - profile data
     * @return true if profile is successfully created
     */
    private boolean processCreateProfileResult(
            final LoaderResult<LRServiceResponse> createProfileResult) {

        boolean successful = false;
        Exception exception = createProfileResult.getException();
        LRServiceResponse createProfileResponse = createProfileResult.getData();

        // Checks run in this order: exception, missing data, code 402, then any other non-zero
        // code. For example, code 500 gives the failed toast, and only code 0 counts as success.
        if (exception != null) {
            LogUtils.LOGD(TAG, "Create profile service exception: ", exception);
            // Error toast
            showResponseToast(ErrorHelper.getErrorMessage(getActivity(), exception), false);
        } else if (createProfileResponse == null) {
            // unexpected empty response
            showResponseToast(ErrorHelper.getErrorMessage(getActivity(), null), false);
        } else if (createProfileResponse.getErrorCode() == 402) {
            // user error
            showResponseToast(R.string.account_create_profile_already_exists, false);
        } else if (createProfileResponse.getErrorCode() != 0) {
            // other failures
            showResponseToast(R.string.account_create_profile_failed, false);
        } else {
            // successful
            successful = true;
        }

        return successful;

    }

    /**
     * Finish the create account flow.
     * 
     * @param successful - boolean value if account creation is successful
     */
    protected void finishCreateProfile(boolean successful) {

        // create profile successful
        if (successful) {
            // Passing true skips showCreateAccountContainer, so on success the progress view stays
            // up while the flow ends.
            showResponseToast(R.string.account_create_account_success, true);
        }

        // Uses getView's window token, so this must run while the view still exists.
        hideSoftKeypad();
        // Sent whether or not the profile was created, as an empty message whose what is 1.
        mPopBackStackHandler.sendEmptyMessage(1);
    }

    /**
     * Display progress container.
     */
    private void showProgressContainer() {

        // Shows the progress view first and hides the form, then announces the work for
        // accessibility users.
        ViewUtils.showFirstAndHideOthers(mProgressContainer, mCreateAccountContainer);
        AccessibilityHelper.showAccessibilityToast(getActivity(), R.string.account_creating_account);
    }

    /**
     * Display create account container.
     */
    private void showCreateAccountContainer() {

        // The reverse of showProgressContainer: the form is shown again and progress is hidden.
        ViewUtils.showFirstAndHideOthers(mCreateAccountContainer, mProgressContainer);
    }

    /**
     * Handle non specific exceptions from the services.
     * 
     * @param exception - exception to handle
     */
    private void handleGeneralException(final Exception exception) {

        // log error
        LogUtils.LOGD(TAG, "Create account service exception: ", exception);

        // The form is restored so the user can fix the input and submit again.
        showCreateAccountContainer();
        // Error Toast
        showResponseToast(ErrorHelper.getErrorMessage(getActivity(), exception), false);
    }

    /**
     * Show a general error view instead of a field value based error view.
     */
    private void showGeneralErrorView() {

        // A null exception asks ErrorHelper for its generic message rather than one tied to a
        // cause.
        final String errorMessage = ErrorHelper.getErrorMessage(getActivity(), null);
        showCreateAccountContainer();
        showResponseToast(errorMessage, false);
    }

    /**
     * Handle app specific exceptions from the services.
     * 
     * @param exception Error list object to deal with
     * @return true if the exception was handled
     */
    private boolean handleTargetException(Exception exception) {

        boolean handledException = false;
        // The cast holds because loaderDidFinishWithError calls this only for an AppException.
        final ErrorList errorList = ErrorHelper.getErrorList((AppException)exception);
        // An empty or missing error list leaves handledException false, so the caller shows the
        // general error.
        if (ErrorList.hasErrors(errorList)) {
            final List<ErrorDetail> errorDetails = errorList.getErrors();

            // We handle the first error then quit
            final ErrorDetail errorDetail = errorDetails.get(0);
            // Only the first error is used; a missing key or message falls back to the general
            // error view.
            if (errorDetail.getKey() == null || errorDetail.getMessage() == null) {
                showGeneralErrorView();
                handledException = true;

            } else {

                // parseString needs an exact enum-name match and returns UNKNOWN otherwise. For
                // example, "_ERR_LOGONID_ALREADY_EXIST" maps to the email field.
                final ErrorKey key = ErrorKey.parseString(errorDetail.getKey());

                // Every current ErrorKey constant has a case here; default covers only a constant
                // without one.
                switch (key) {

                    case _ERR_PATTERN_FIRSTNAME:
                    case _ERR_MAX_LENGTH_FIRSTNAME:
                    case _ERR_REQUIRED_FIRSTNAME:
                        showFieldLevelErrorView(mFirstNameView, errorDetail.getMessage());
                        break;

                    case _ERR_PATTERN_LASTNAME:
                    case _ERR_MAX_LENGTH_LASTNAME:
                    case _ERR_REQUIRED_LASTNAME:
                        showFieldLevelErrorView(mLastNameView, errorDetail.getMessage());
                        break;

                    case _ERR_REQUIRED_LOGONID:
                    case _ERR_LOGONID_ALREADY_EXIST:
                    case _ERR_PATTERN_LOGONID:
                    case _ERR_MAX_LENGTH_LOGONID:
                        showFieldLevelErrorView(mEmailView, errorDetail.getMessage());
                        break;

                    case _ERR_PATTERN_LOGONPASSWORD:
                    case _ERR_REQUIRED_LOGONPASSWORD:
                    case _ERR_MAX_LENGTH_LOGONPASSWORD:
                        showFieldLevelErrorView(mPasswordView, errorDetail.getMessage());
                        break;

                    case _ERR_PATTERN_LOGONPASSWORDVERIFY:
                    case _ERR_REQUIRED_LOGONPASSWORDVERIFY:
                    case _ERR_MAX_LENGTH_LOGONPASSWORDVERIFY:
                        showFieldLevelErrorView(mConfirmPasswordView, errorDetail.getMessage());
                        break;

                    case UNKNOWN:
                        showGeneralErrorView();
                        break;

                    default:
                        // Do nothing
                        break;

                }

                // Any parsed key counts as handled, including the default branch, which shows
                // nothing.
                handledException = true;
            }
        }
        return handledException;
    }

    /**
     * Show a error view on the UI.
     * 
     * @param view view to show error
     * @param message error message
     */
    private void showFieldLevelErrorView(EditText view, String message) {

        // The form is restored before the error is set and focus is requested, so the marked field
        // is visible.
        showCreateAccountContainer();
        // Show Accessibility enabled toast message notifying user to correct errors if needed
        showAccessibilityToast();
        view.setError(message);
        view.requestFocus();
    }

    /**
     * Show a Accessibility enabled toast message.
     */
    private void showAccessibilityToast() {

        // arg1 carries the string resource that FragmentHandler shows; what selects its
        // SHOW_ACCESSIBILITY_TOAST branch.
        Message toastMessage = new Message();
        toastMessage.arg1 = R.string.account_create_account_failed;
        toastMessage.what = SHOW_ACCESSIBILITY_TOAST;
        // Delivered after 300 ms unless onDestroyView removes it first.
        mHandler.sendMessageDelayed(toastMessage, 300);
    }

    /**
     * Disable copy paste features in all edit texts (This is available only if device SDK Version >=
     * 11).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {

        // Each field gets its own CopyPasteBlocker instance as its selection action-mode callback.
        mFirstNameView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        mLastNameView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        mEmailView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        mPasswordView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        mConfirmPasswordView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
    }

}
