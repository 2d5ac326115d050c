/*
 * Email form for the base find screen: it prefills the field from the find arguments, validates
 * the typed address, and builds the find-by-email result bundle that the base click handler
 * returns to the activity. The layout has no state spinner, because getStateSpinnerResId keeps its
 * base value of 0. The search IME action on the field reaches the base onEditorAction, which
 * clicks the button.
 */
package com.elvivik.android.fragment.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvivik.android.loaders.listregistry.FindType;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/** A fragment to do a search for someone's registry using their email */
public class FindByEmailFragment extends BaseFindFragment {
	private EditText mEmail;

	/** Gets a new instance of this class.
	 * @param args Arguments describing the data that should be used by the find operation.
	 * @return A new instance of this class. */
	public static FindByEmailFragment newInstance(final Bundle args) {
		FindByEmailFragment result = new FindByEmailFragment();
		result.setArguments(args != null ? args : new Bundle());
		return result;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.list_reg_find_by_email, container, false);

		mEmail = (EditText) result.findViewById(R.id.list_email);
		// mHelper is set in the base onCreate, which runs before onCreateView, so the prefill
		// always has an argument reader.
		mEmail.setText(mHelper.getEmail());
		mEmail.setOnEditorActionListener(this);

		return result;
	}

	@Override
	public void onDestroyView() {
		// The listener is cleared before the base class runs, since the field reference is dropped
		// right after.
		mEmail.setOnEditorActionListener(null);
		mEmail = null;

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The base onResume clears any focus first, so focus always ends on the email field.
		mEmail.requestFocus();
	}

	@Override
	public void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(mEmail, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	protected FindType getFragmentFindType() {
		return FindType.ByEmail;
	}

	@Override
	protected boolean validateData() {
		// With no view (mEmail null) the data counts as invalid, and nothing is shown.
		boolean isValid = mEmail != null;
		if (isValid) {
			Context ctx = mEmail.getContext();
			CharSequence error = null;

			String email = mEmail.getEditableText().toString().trim();
			if (StringUtils.isBlank(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				isValid = false;
				error = ctx.getText(R.string.list_bad_email);
				mEmail.setError(error);
			} else {
				mEmail.setError(null);
			}

			// When spoken feedback is on, also show the error as a toast.
			if (!isValid && AccessibilityHelper.isFeedbackSpoken()) {
				Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
			}
		}
		return isValid;
	}

	@Override
	protected Bundle buildResponseBundle() {
		// The email is trimmed the same way as in validateData, so the sent value is the one that
		// was checked.
		return ListRegistryFindArgs.buildFindByEmailBundle(mEmail.getEditableText().toString().trim(),
				mHelper.getListRegistryType());
	}
}
