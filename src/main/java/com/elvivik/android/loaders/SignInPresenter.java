package com.elvivik.android.loaders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.account.AccountData;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.fragment.account.CreateAccountFragment;
import com.elvivik.android.fragment.account.ResetPasswordFragment;
import com.elvivik.android.loaders.account.ProfileListener;
import com.elvivik.android.loaders.account.ProfileLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * Presenter of the SignInView
 */
public class SignInPresenter extends SignInBaseFragmentHelper implements ProfileListener {

    private static final String TAG = LogUtils.getLogTag(SignInPresenter.class);

    protected TextView mTitle;

    private final ProfileLoadListener mOnProfileLoadedListener;

    /**
     * Create a sign in fragment presenter.
     *
     * @param fragment The fragment reference.
     * @param origin Describes where the sign in originated from. See {@link SignInOrigin}.
     */
    public SignInPresenter(final Fragment fragment, final SignInOrigin origin) {
        this(fragment, origin, null);
    }

    /**
     * Create a sign in fragment presenter.
     *
     * @param fragment The fragment reference.
     * @param origin Describes where the sign in originated from. See {@link SignInOrigin}.
     * @param listener Notified when the profile loads or fails to load.
     */
    public SignInPresenter(final Fragment fragment, final SignInOrigin origin, final ProfileLoadListener listener) {
        super(fragment, origin);
        mOnProfileLoadedListener = listener;
    }

    @Override
    protected void setUpSignInViewInternal(View view) {
        mTitle = (TextView) view.findViewById(R.id.account_signin_title);
    }

    @Override
    public void onClick(final View view) {
        // Manually hide the keyboard
        final InputMethodManager input
                = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs for every click, including ids not handled below, so the keyboard is hidden before
        // any navigation.
        input.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);

        final int id = view.getId();
        if (id == R.id.account_login_button) {
            processLoginButton();
        } else if (id == R.id.account_create_account_button) {
            // Carries the typed email and password into account creation.
            TypeUtils.asRequiredType(mFragment.getActivity(), NavigationListener.class)
                    .showFragment(CreateAccountFragment.newInstance(mEmailView.getText().toString(),
                            mPasswordView.getText().toString()));
        } else if (id == R.id.account_forgot_password) {
            TypeUtils.asRequiredType(mFragment.getActivity(), NavigationListener.class)
                    .showFragment(new ResetPasswordFragment());
        }
    }

    /**
     * Outcomes: an exception, null data, code 0 without an owner, and any unknown code all reach
     * onProfileDidNotLoad. Code 401 shows the create-profile flow without notifying the listener.
     * Code 0 with an owner stores it and calls onProfileDidLoad.
     */
    @Override
    public void onProfileLoadComplete(final LoaderResult<ProfileResponseData> result) {
        ProfileLoaderCallbacks.destroyLoader(mFragment.getLoaderManager());

        final FragmentActivity activity = mFragment.getActivity();
        final Exception error = result.getException();
        if (error != null) {
            LogUtils.LOGD(TAG, "Account details service exception: ", error);
            // Exception
            handleGeneralError(activity, error);
        } else {
            final ProfileResponseData data = result.getData();
            // error is null on this path, so ErrorHelper is asked for its message with no
            // exception.
            if (data == null) {
                // No data and no exception
                handleGeneralError(activity, error);
            } else {
                final int errorCode = data.getErrorCode();
                switch (errorCode) {
                    // No Error and no Profile, notify and send to create profile
                    case 401:
                        // This path never calls the listener; the user sees only the toast and the
                        // create-profile screen.
                        handleMissingProfileError();
                        break;
                    case 0:
                        // Success!
                        final AccountData profile = data.getListOwner();
                        if (profile == null) {
                            // No error code, but empty data
                            handleGeneralError(activity, error);
                        } else {
                            // Stored before the listener runs, so a listener reading AuthHolder
                            // already sees the new profile.
                            AuthHolder.setProfile(data.getListOwner());

                            // Let anyone else who cares know about it
                            if (mOnProfileLoadedListener != null) {
                                mOnProfileLoadedListener.onProfileDidLoad(data.getListOwner());
                            }
                        }
                        break;
                    default:
                        // Any other error code we don't handle specially
                        LogUtils.LOGD(TAG, String.format("Account details failed with code: %d", errorCode));
                        // Passes null, so the error code reaches only the log and not the message.
                        handleGeneralError(activity, null);
                        break;
                }
            }
        }
    }

    /**
     * Results come back to this presenter through the fragment's loader manager.
     */
    public void loadProfile() {
        loadProfile(mFragment.getActivity(), mFragment.getLoaderManager(), this);
    }

    /**
     * Static so callers can supply their own listener. AuthHolder.getAuth() must be non-null here,
     * because its user id is read without a check.
     */
    public static void loadProfile(final Context activity, final LoaderManager loaderManager,
                                   final ProfileListener listener) {
        final Auth auth = AuthHolder.getAuth();
        ProfileLoaderCallbacks.restartLoader(activity, loaderManager, auth.getUserId(), listener);
    }

    private void handleMissingProfileError() {
        // No Error and no Profile, notify and send to create profile
        Toast.makeText(mFragment.getActivity(),
                mFragment.getString(R.string.account_no_local_profile),
                Toast.LENGTH_LONG).show();
        // The message is queued on this thread's looper, so the screen change runs after the
        // current callback returns.
        new ProfileHandler(mFragment).sendEmptyMessage(0);
    }

    /**
     * e may be null. Without a listener the failure is silently dropped.
     */
    private void handleGeneralError(final Context activity, final Exception e) {
        // Report the failure message to the listener
        final String errorMessage = ErrorHelper.getErrorMessage(activity, e);
        if (mOnProfileLoadedListener != null) {
            mOnProfileLoadedListener.onProfileDidNotLoad(errorMessage);
        }
    }
}
