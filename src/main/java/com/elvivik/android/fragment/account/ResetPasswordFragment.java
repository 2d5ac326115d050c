/*
 * Shows a password reset form that checks the typed email against Patterns.EMAIL_ADDRESS and sends
 * it to a PasswordResetLoader. The loader runs under id 25300 on the activity's LoaderManager.
 * While the request runs, the progress view replaces the form. When it finishes, either an error
 * toast appears and the form returns, or the success instructions replace the field and the
 * continue button. Either way the loader is then destroyed. onActivityCreated reattaches to a
 * loader that is still alive after the view is rebuilt. The create-account button goes through the
 * NavigationListener taken from the activity in onAttach.
 */
package com.elvivik.android.fragment.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvivik.android.data.account.SimpleMessageResponse;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.account.PasswordResetLoader;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.android.view.CustomFontButton;
import com.elvivik.android.view.CustomFontEditText;
import com.elvivik.android.view.CustomFontTextView;
import com.elvivik.ui.R;

/**
 * A Fragment to display a reset password form.
 */
public class ResetPasswordFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<SimpleMessageResponse>>, View.OnClickListener {

    private static final String TAG = LogUtils.getLogTag(ResetPasswordFragment.class);

    /**
     * Made once per view; dismissKeyboard posts an empty message to it.
     */
    private HideSoftInputHandler mKeyboardHandler;

    private CustomFontEditText mEditEmail;

    private CustomFontTextView mInstructionsText;

    private ProgressBar mProgress;

    private View mFormContainer;

    private CustomFontButton mButtonContinue;

    private CustomFontButton mButtonCreateAccount;

    /**
     * Set in onAttach and cleared in onDetach; navigateToCreateAccountFragment uses it without a
     * null check.
     */
    private NavigationListener mNavListener;

    public static ResetPasswordFragment newInstance() {
        final ResetPasswordFragment fragment = new ResetPasswordFragment();
        // The bundle starts empty; onCreateView pre-fills the email only if a "resetPasswordEmail"
        // string is added to it later.
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {
        mNavListener = null;
        super.onDetach();
    }

    /**
     * Protected so a subclass can swap the layout, but that layout must still hold every id looked
     * up in onCreateView.
     */
    protected int getContentLayoutId() {
        return R.layout.account_reset_password;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflating with the container and false takes layout params from the parent and leaves
        // attaching to the fragment manager.
        final View view = inflater.inflate(getContentLayoutId(), container, false);
        mButtonContinue = (CustomFontButton) view.findViewById(R.id.account_reset_password_btn_continue);
        mButtonContinue.setOnClickListener(this);

        mButtonCreateAccount = (CustomFontButton) view.findViewById(R.id.account_reset_password_btn_create_new_account);
        mButtonCreateAccount.setOnClickListener(this);

        mInstructionsText = (CustomFontTextView) view.findViewById(R.id.account_reset_password_instructions);
        mEditEmail = (CustomFontEditText) view.findViewById(R.id.account_reset_password_field_email);
        mProgress = (ProgressBar) view.findViewById(R.id.account_reset_password_progress_container);
        mFormContainer = view.findViewById(R.id.account_reset_password_form_container);
        mKeyboardHandler = new HideSoftInputHandler(this);

        // Grab the arguments and see if we have an email to populate into the edit text
        final Bundle args = getArguments();
        // A missing key or a null value leaves the field empty.
        if (args != null && args.containsKey("resetPasswordEmail")) {
            final String email = args.getString("resetPasswordEmail");
            if (email != null) {
                mEditEmail.setText(email);
            }
        }

        // Must run after mEditEmail is bound, since it sets a callback on that field.
        disableEditTextCopyPaste();

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reattach to a request still running from before a configuration change.
        final LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        // A loader exists only between a submit and its onLoadFinished, which destroys it.
        // initLoader with null args then reuses that loader, so onCreateLoader never sees null
        // args from here.
        if (loaderManager.getLoader(25300) != null) {
            showProgress();
            loaderManager.initLoader(25300, null, this);
        }
    }

    @Override
    public void onDestroyView() {

        mButtonContinue = null;
        mButtonCreateAccount = null;
        mEditEmail = null;
        mInstructionsText = null;
        mProgress = null;
        mFormContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.account_reset_password_btn_create_new_account:
                navigateToCreateAccountFragment();
                break;
            case R.id.account_reset_password_btn_continue:
                submitEmailAddress();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the email address and submits a request to reset the password
     */
    private void submitEmailAddress() {
        // Guards a click that arrives after onDestroyView has cleared the field.
        if (mEditEmail != null) {
            String email = "";

            if (mEditEmail.getText() != null) {
                email = mEditEmail.getText().toString();
            }

            if (!isEmailValid(email)) {
                mEditEmail.setError(getString(R.string.account_reset_password_pattern_mismatch));
            } else {
                final LoaderManager loaderManager = getActivity().getSupportLoaderManager();

                final Bundle b = new Bundle();
                b.putString("email", email);

                // Any earlier loader was destroyed in onLoadFinished, so a new PasswordResetLoader
                // is built from this bundle.
                loaderManager.initLoader(25300, b, this);
                showProgress();
                dismissKeyboard();
            }
        }
    }

    private void dismissKeyboard() {
        final Message m = new Message();
        mKeyboardHandler.sendMessage(m);
    }

    /**
     * matches() needs the whole string to fit the pattern, so extra text around an address fails.
     */
    private static boolean isEmailValid(final String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends a request to the NavigationListener to show the create account fragment.
     */
    protected void navigateToCreateAccountFragment() {
        final CreateAccountFragment f = CreateAccountFragment.newInstance();
        mNavListener.showFragment(f);
    }

    @Override
    public Loader<LoaderResult<SimpleMessageResponse>> onCreateLoader(final int id, final Bundle args) {
        // args is the bundle from submitEmailAddress; reattaching passes null but reuses the
        // existing loader without calling here.
        final String email = args.getString("email");
        return new PasswordResetLoader(getActivity(), email);
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<SimpleMessageResponse>> loader,
                               final LoaderResult<SimpleMessageResponse> data) {
        final Exception e = data.getException();
        // Exactly one branch runs, and both destroy loader 25300.
        if (e != null) {
            handleLoaderException(e);
            // drop the failed loader so a new submit sends a new request
            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        } else {
            showSuccessfulSubmit();
            // Once destroyed, a rebuilt view finds no loader in onActivityCreated and shows the
            // form, not the progress.
            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<SimpleMessageResponse>> loader) {
        // no-op, handled in onLoadFinished
    }

    /**
     * Logs the error, shows a readable message, and brings the form back so the user can submit
     * again.
     */
    private void handleLoaderException(final Exception e) {
        LogUtils.LOGE(TAG, "Exception while trying to reset password: " + e);
        showErrorToast(ErrorHelper.getErrorMessage(getActivity(), e));
        dismissKeyboard();
        hideProgress();
    }

    private void showErrorToast(final String message) {
        final int duration = Toast.LENGTH_LONG;
        final Toast t = Toast.makeText(getActivity(), message, duration);
        t.show();
    }

    private void showProgress() {
        ViewUtils.showFirstAndHideOthers(mProgress, mFormContainer);
    }

    private void hideProgress() {
        ViewUtils.showFirstAndHideOthers(mFormContainer, mProgress);
    }

    private void showSuccessfulSubmit() {
        hideProgress();
        mInstructionsText.setText(getString(R.string.account_reset_password_email_sent_intructions));
        // Leaves only the instructions and the create-account button, so the same address cannot
        // be sent twice from this view.
        ViewUtils.setMultipleToGone(mEditEmail, mButtonContinue);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        if (VersionUtils.hasHoneycomb()) {
            mEditEmail.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }
}
