package com.elvivik.android.fragment.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.loaders.listregistry.FindType;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/** A fragment to do a search for someone's registry using their first and last name and state */
public class FindByNameFragment extends BaseFindFragment {
	private EditText mFirstName;
	private EditText mLastName;

	/** Gets a new instance of this class.
	 * @param args Arguments describing the data that should be used by the find operation.
	 * @return A new instance of this class. */
	public static FindByNameFragment newInstance(final Bundle args) {
		FindByNameFragment result = new FindByNameFragment();
		result.setArguments(args != null ? args : new Bundle());
		return result;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.list_reg_find_by_name, container, false);

		mFirstName = (EditText) result.findViewById(R.id.list_first_name);
		mFirstName.setText(mHelper.getFirstName());

		mLastName = (EditText) result.findViewById(R.id.list_last_name);
		mLastName.setText(mHelper.getLastName());
		// Only the last-name field gets this listener. Its NEXT and search actions are handled in
		// onEditorAction.
		mLastName.setOnEditorActionListener(this);

		return result;
	}

	@Override
	protected FindType getFragmentFindType() {
		return FindType.ByName;
	}

	@Override
	protected int getStateSpinnerResId() {
		// Returning a real id turns on the state spinner and the state loading in the base class.
		return R.id.list_fbn_state_spinner;
	}

	@Override
	public void onResume() {
		super.onResume();

		mFirstName.requestFocus();
	}

	@Override
	public void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(mFirstName, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onDestroyView() {
		mFirstName = null;

		mLastName.setOnEditorActionListener(null);
		mLastName = null;

		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
		boolean handled = false;
		// NEXT is taken only from the last-name field and only when a spinner exists. Every other
		// action falls through to the base search handling.
		if (actionId == EditorInfo.IME_ACTION_NEXT && mStateSpinner != null && view != null
				&& view.getId() == R.id.list_last_name) {
			// The next action on the last name hides the keyboard and moves on to the state spinner.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// With spoken feedback on, move the focus to the spinner explicitly.
			if (AccessibilityHelper.isFeedbackSpoken()) {
				mStateSpinner.requestFocusFromTouch();
			}
			handled = true;
		} else {
			// let parent field handle actions not handled
			handled = super.onEditorAction(view, actionId, keyEvent);
		}
		return handled;
	}

	@Override
	protected boolean validateData() {
		boolean isValid = mFirstName != null && mLastName != null;
		if (isValid) {

			CharSequence error = null;
			Context ctx = mFirstName.getContext();
			String lastName = mLastName.getEditableText().toString().trim();
			// At least 2 characters after trimming, so "Al" passes and " A " fails.
			if (StringUtils.isBlank(lastName) || lastName.length() < 2) {
				isValid = false;
				error = ctx.getText(R.string.list_bad_lastname);
				mLastName.setError(error);
			} else {
				mLastName.setError(null);
			}

			String firstName = mFirstName.getEditableText().toString().trim();
			if (StringUtils.isBlank(firstName) || firstName.length() < 2) {
				isValid = false;
				// first name gets highest precedence for error feedback
				error = ctx.getText(R.string.list_bad_firstname);
				mFirstName.setError(error);
			} else {
				mFirstName.setError(null);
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
		// The state comes from the selected spinner view's tag, which must hold an LRStateData
		// under R.id.list_state. This includes the "All" entry at position 0.
		return ListRegistryFindArgs.buildFindByNameBundle(mFirstName.getEditableText().toString().trim(), mLastName
				.getEditableText().toString().trim(), ((LRStateData) mStateSpinner.getSelectedView().getTag(
				R.id.list_state)).getCode(), mHelper.getListRegistryType());
	}
}
