/*
 * Collects a first and last name plus a special-offers choice, validates them, and sends them
 * through a profile-creation loader, showing a progress view while it runs. The form fields are
 * bound in onViewCreated and prefilled from an AccountBundle built in onCreateView, so
 * onCreateView must run first. A submit click goes to processCreateProfile, which starts the
 * loader only when both names pass. The loader result comes back through onCreateProfileComplete,
 * which picks a toast and then always posts a message to a FragmentPopHandler. onDestroyView drops
 * pending handler messages and all view references.
 */
package com.elvivik.android.fragment.listregistry;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.handler.listresponse.FragmentPopHandler;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.account.AccountBundle;
import com.elvivik.android.loaders.account.CreateProfileListener;
import com.elvivik.android.loaders.account.CreateProfileLoaderCallbacks;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.VerticalScrollView;
import com.elvivik.ui.R;

/** Create User Profile screen. */
public class CreateProfileFragment extends Fragment implements View.OnClickListener, CreateProfileListener {
	private static final String TAG = LogUtils.getLogTag(TopLevelNavigationActivity.class);

	private EditText mFirstNameView;
	private EditText mLastNameView;
	private CheckBox mEmailSplOffersView;
	private View mProgressContainer;
	private VerticalScrollView mCreateProfileContainer;
	private Button mSubmitButton;

	/**
	 * Built from the fragment arguments in onCreateView, replaced with the updated copy on each
	 * valid submit, and cleared in onDestroyView.
	 */
	private AccountBundle mHelper;
	private final FragmentPopHandler mPopBackStackHandler = new FragmentPopHandler(this);

	/** Gets a new instance of this class. */
	public static CreateProfileFragment newInstance(final Bundle bundle) {
		CreateProfileFragment result = new CreateProfileFragment();
		result.setArguments(bundle);
		return result;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_reg_create_profile, null);

		Bundle args = getArguments();
		// A missing argument bundle becomes an empty one, so the getters used in onViewCreated
		// always have a bundle to read.
		mHelper = new AccountBundle(args != null ? args : new Bundle());

		return rootView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mProgressContainer = view.findViewById(R.id.create_profile_progress_container);
		mCreateProfileContainer = (VerticalScrollView) view.findViewById(R.id.create_profile_container);
		mFirstNameView = (EditText) view.findViewById(R.id.create_profile_first_name);
		mLastNameView = (EditText) view.findViewById(R.id.create_profile_last_name);
		mSubmitButton = (Button) view.findViewById(R.id.create_profile);
		mSubmitButton.setOnClickListener(this);
		mEmailSplOffersView = (CheckBox) view.findViewById(R.id.lists_email_spl_offers);

		// The keypad is requested for the first-name field, and the form is shown with the
		// progress view hidden, before the fields are filled.
		showSoftKeypad(mFirstNameView);
		showCreateProfileContainer();

		// Populate the UI with the info from the argument bundle.
		mFirstNameView.setText(mHelper.getFirstName());
		mLastNameView.setText(mHelper.getLastName());
	}

	@Override
	public void onDestroyView() {
		// A null token removes every pending callback and message, so a message queued by
		// onCreateProfileComplete is never handled after the view is gone.
		mPopBackStackHandler.removeCallbacksAndMessages(null);

		mFirstNameView = null;
		mLastNameView = null;
		mEmailSplOffersView = null;
		mProgressContainer = null;
		mCreateProfileContainer = null;
		mSubmitButton = null;
		// Rebuilt on the next onCreateView, so nothing may read it between onDestroyView and then.
		mHelper = null;

		super.onDestroyView();
	}

	/** Displays the soft keypad.
	 * @param editText The {@link EditText} that will display the keypad. */
	private void showSoftKeypad(final EditText editText) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hides the soft keypad. */
	private void hideSoftKeypad() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/** Gathers user input from the UI and attempts to create a profile with it. */
	private void processCreateProfile() {
		boolean isValid = true;
		String firstName = mFirstNameView.getText().toString().trim();
		String lastName = mLastNameView.getText().toString().trim();
		boolean isEmailingSpecialOffers = mEmailSplOffersView.isChecked();

		// Both names are checked every time, so each field shows or clears its own error. When
		// both fail, the last requestFocus wins and focus ends on the last name.
		if (StringUtils.isBlank(firstName) || !ValidationPatterns.NAME_PATTERN.matcher(firstName).matches()) {
			mFirstNameView.setError(getString(R.string.list_bad_firstname));
			mFirstNameView.requestFocus();
			isValid = false;
		} else {
			mFirstNameView.setError(null);
		}
		if (StringUtils.isBlank(lastName) || !ValidationPatterns.NAME_PATTERN.matcher(lastName).matches()) {
			mLastNameView.setError(getString(R.string.list_bad_lastname));
			mLastNameView.requestFocus();
			isValid = false;
		} else {
			mLastNameView.setError(null);
		}

		if (isValid) {
			showProgressContainer();
			// The setters are chained and their result is stored, so the bundle passed to the
			// loader holds the trimmed names and the checkbox value.
			mHelper = mHelper.setFirstName(firstName).setLastName(lastName)
					.setEmailingSpecialOffers(isEmailingSpecialOffers);
			CreateProfileLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), mHelper.getBundle(), this);
		}
	}

	/** Show the create profile response as a toast.
	 * @param stringResId pass the message string id for response
	 */
	private void showResponseToast(final int stringResId) {
		Toast.makeText(getActivity(), stringResId, Toast.LENGTH_LONG).show();
	}

	/** Show the create profile response as a toast.
	 * @param message message string
	 */
	private void showResponseToast(final String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.create_profile) {
			processCreateProfile();
		}
	}

	@Override
	public void onCreateProfileComplete(final LoaderResult<LRServiceResponse> loaderResults) {
		if (processCreateProfileResult(loaderResults)) {
			showResponseToast(R.string.list_reg_create_profile_success);
		}
		hideSoftKeypad();
		// Runs after every result, success or failure, once the keypad is hidden.
		mPopBackStackHandler.sendEmptyMessage(1);
	}

	/** Given a {@link LoaderResult}, determine what error the profile creation had, if any. An appropriate error
	 * message will be displayed, if necessary.
	 * @param loaderResults The properly instantiated loader results.
	 * @return <code>true</code> if the results were successful, <code>false</code> otherwise. */
	private boolean processCreateProfileResult(final LoaderResult<LRServiceResponse> loaderResults) {
		boolean success;

		Exception exception = loaderResults.getException();
		LRServiceResponse serviceResponse = loaderResults.getData();
		// The checks run in order, and only the first match applies: an exception, then missing
		// data, then error code 402 with its own message, then any other non-zero code. For
		// example, code 402 shows the already-exists toast and returns false. Only code 0 with no
		// exception and non-null data counts as success.
		if (exception != null) {
			LOGD(TAG, "List/Reg create profile service exception: ", exception);
			showResponseToast(ErrorHelper.getErrorMessage(getActivity(), exception));
			success = false;
		} else if (serviceResponse == null) {
			showResponseToast(ErrorHelper.getErrorMessage(getActivity(), null));
			success = false;
		} else if (serviceResponse.getErrorCode() == 402) {
			showResponseToast(R.string.list_create_profile_already_exists);
			success = false;
		} else if (serviceResponse.getErrorCode() != 0) {
			showResponseToast(R.string.list_reg_create_profile_failed);
			success = false;
		} else {
			success = true;
		}

		return success;
	}

	/** Displays the create profile form and hides the progress container. */
	private void showCreateProfileContainer() {
		// The first view passed is shown and the others are hidden; showProgressContainer passes
		// the same two views in the opposite order.
		ViewUtils.showFirstAndHideOthers(mCreateProfileContainer, mProgressContainer);
	}

	/** Displays the progress container and hides the create profile form. */
	private void showProgressContainer() {
		ViewUtils.showFirstAndHideOthers(mProgressContainer, mCreateProfileContainer);
	}
}
