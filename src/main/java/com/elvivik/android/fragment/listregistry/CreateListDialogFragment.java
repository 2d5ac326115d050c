package com.elvivik.android.fragment.listregistry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvivik.android.fragment.BaseDialogFragment;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A fragment dialog that displays a UI for the user to name their new list/registry and hide it (or not). */
public class CreateListDialogFragment extends BaseDialogFragment {

	/**
	 * Argument key for the product title. createListName reads the suggested name from it.
	 */
	public static final String PRODUCT_TITLE_ARG = "productTitle";

	/** Pattern to detect characters not allowed/used in list names. */
	private static final String LISTNAME_CHARS_NOT_ALLOWED = "[^a-zA-Z0-9\\&\\.\\'\\-/\\s]";

	/** Pattern to take at most the first 20 characters of the name, ending at a word boundary. */
	private static final Pattern PATTERN = Pattern.compile("^.{0,20}\\b");

	/** A listener that will pass up information about the created list. */
	protected ListSubmitListener mListener;
	/** The view containing the name of the list being created. */
	protected EditText mInput;
	/** The list visibility checkbox (e.g. if checked, the created list will be hidden). */
	protected CheckBox mHideCheckBox;
	/** The name to display in the list name box. Built from the arguments for this fragment. */
	private String mListName;

	/** Builds the argument bundle to launch this fragment with.
	 * @param productTitle The product title to incorporate into the default list name (the user can override this); can
	 * be <code>null</code>.
	 * @return A new {@link Bundle} representing the supplied arguments. Can be passed up to
	 * {@link #newInstance(Bundle)}. */
	public static Bundle createBundle(final String productTitle) {
		Bundle result = new Bundle();
		result.putString(PRODUCT_TITLE_ARG, productTitle);
		return result;
	}

	/** Gets a new instance of this class.
	 * @param bundle A bundle from which this object will get information about the product to create a list/registry
	 * for; may be <code>null</code>. See {@link #createBundle(String)}.
	 * @return A new instance of this class. */
	public static CreateListDialogFragment newInstance(final Bundle bundle) {
		// A null bundle is replaced so that getArguments() is never null in createListName.
		Bundle args = bundle != null ? bundle : new Bundle();
		CreateListDialogFragment result = new CreateListDialogFragment();
		result.setArguments(args);
		return result;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This dialog must be shown as a child of a fragment that implements
		// ListSubmitListenerProvider.
		mListener = TypeUtils.asRequiredType(getParentFragment(), ListSubmitListenerProvider.class)
				.getOnListSubmittedListener();
		createListName();
	}

	/** Creates the default list/registry name. Incorporates the product title. */
	private void createListName() {
		// Create a suggested list name based on the product title.
		mListName = getArguments().getString(PRODUCT_TITLE_ARG);

		// If title not passed in, default to a blank name.
		if (mListName == null) {
			mListName = "";
		}

		// Strip out characters that don't validate.
		mListName = mListName.replaceAll(LISTNAME_CHARS_NOT_ALLOWED, "");
		// This takes up to 20 characters and backs off to the last word boundary. For example,
		// "Big Red Shoes & Socks" becomes "Big Red Shoes & " and then "Big Red Shoes &" after the
		// trim.
		Matcher m = PATTERN.matcher(mListName);
		// If no boundary exists, as with an empty string, the stripped name is kept as it is.
		if (m.find()) {
			mListName = m.group(0).trim(); // trim off trailing whitespace, if it exists.
		}

		// The suffix is appended after truncation, so it is never cut off.
		mListName += getString(R.string.list_reg_suggested_list_name_append);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Set up the dialog's views.
		onViewCreated();

		return v;
	}

	/** Initializes the UI elements. */
	private void onViewCreated() {
		mInput = (EditText) mDialogView.findViewById(R.id.dialogListName);
		mHideCheckBox = (CheckBox) mDialogView.findViewById(R.id.dialogListHideCheckbox);

		// Set the default name.
		mInput.setText(mListName);

		// Make the container clickable so that anywhere in it can be hit to toggle the check box.
		LinearLayout hideContainer = (LinearLayout) mDialogView.findViewById(R.id.dialogListHideContainer);
		hideContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				mHideCheckBox.toggle();
			}
		});
	}

	@Override
	public void onDestroyView() {
		mInput = null;
		mHideCheckBox = null;

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Focus and a visible soft input mode are set on every resume, so the keyboard comes back
		// after a pause.
		mInput.requestFocus();
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onPause() {
		// The keyboard is hidden while the input view still exists, before the pause completes.
		SoftInputUtils.hideSoftInputFromFromWindow(getActivity(), mInput.getWindowToken());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The listener is cleared in onDestroy, and onPositiveButtonClicked null-checks it.
		mListener = null;
		super.onDestroy();
	}

	/** Sets the listener for 'submit' events triggered by this fragment.
	 * @param listener A listener. */
	public void setOnListSubmitListener(final ListSubmitListener listener) {
		mListener = listener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_reg_create_list_dialog;
	}

	@Override
	protected int getTitle() {
		return R.string.list_reg_new_list_title;
	}

	@Override
	protected int getPositiveButtonText() {
		return R.string.add;
	}

	@Override
	protected void onPositiveButtonClicked() {
		String newListName = mInput.getText().toString();

		if (!ValidationPatterns.LISTNAME_PATTERN.matcher(newListName).matches()) {
			// Problem with the list name, so alert user instead of forwarding it on.
			mInput.setError(getString(R.string.list_bad_listname));
		} else {
			if (mListener != null) {
				// The list is public when the hide box is unchecked.
				mListener.listSubmitted(newListName, !mHideCheckBox.isChecked());
			}

			// The keyboard is dismissed before the dialog goes away, while its window still
			// exists.
			dismissKeyboard();
			dismiss();
		}
	}
}
