package com.elvivik.android.fragment.listregistry;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.StateSpinnerAdapter;
import com.elvivik.android.data.listsandregistries.LRDefaultStateData;
import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.listregistry.FindType;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.loaders.listregistry.StatesListener;
import com.elvivik.android.loaders.listregistry.StatesLoaderCallbacks;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Base class for {@link FindByEmailFragment} and {@link FindByNameFragment} */
public abstract class BaseFindFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener,
		StatesListener {
	/**
	 * Tag used by the debug log calls in onStatesLoaded.
	 */
	private static final String TAG = LogUtils.getLogTag(BaseFindFragment.class);

	/** Builds the response bundle appropriate for {@link FindByEmailFragment} or {@link FindByNameFragment}
	 * @return The response bundle appropriate for {@link FindByEmailFragment} or {@link FindByNameFragment} */
	protected abstract Bundle buildResponseBundle();

	/** The key in the fragment argument bundle that points to the type of find. */
	protected static final String TYPE_KEY = "type";

	/** Gets the type of find depending on which fragment is being used. */
	protected abstract FindType getFragmentFindType();

	/** Displays the keyboard for the fragment's input field. */
	public abstract void showKeyboard();

	/** Provides access to passed in arguments. Initialized in {@link #onCreate(Bundle)}. */
	protected ListRegistryFindArgs mHelper;

	/** The "Search" button. */
	protected Button mButton;

	/** The spinner allowing the user to select a state. */
	protected Spinner mStateSpinner;

	/** Validates data before the button action is performed.
	 * @return <code>true</code> if the data is valid, <code>false</code> otherwise. */
	protected abstract boolean validateData();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments an empty bundle is used, so mHelper is never null after onCreate and
		// subclasses can read it in onCreateView.
		Bundle arguments = getArguments();
		if (arguments != null) {
			mHelper = new ListRegistryFindArgs(arguments);
		} else {
			mHelper = new ListRegistryFindArgs(new Bundle());
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (view != null) {
			mButton = (Button) view.findViewById(R.id.list_search_button);
			mButton.setOnClickListener(this);

			// mStateSpinner will be null on BaseFindFragment, but not on subclasses with the spinner.
			mStateSpinner = (Spinner) view.findViewById(getStateSpinnerResId());
			// States are loaded only when the layout has a spinner. onStatesLoaded then uses
			// mStateSpinner without a null check.
			if (mStateSpinner != null) {
				// Set up the spinner with a placeholder "All" entry until the real list is loaded.
				List<LRStateData> states = new ArrayList<LRStateData>(1);
				// The "All" entry sits at position 0 here and stays first once the real list
				// arrives.
				states.add(LRDefaultStateData.allStatesInstance);

				StateSpinnerAdapter stateSpinnerAdapter = new StateSpinnerAdapter(view.getContext(), states);
				mStateSpinner.setAdapter(stateSpinnerAdapter);

				// Start loading the state list
				StatesLoaderCallbacks.startLoader(getActivity(), getLoaderManager(),
						mHelper.getListRegistryType(), this);
			}
		}
	}

	/** Gets the res id of the state spinner. Subclasses with the spinner will override this.
	 * @return The res id of the state spinner. */
	protected int getStateSpinnerResId() {
		// 0 means this layout has no spinner. Subclasses return a real id to turn on state
		// loading.
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clear any focus the layout has set.
		View focused = getView().findFocus();
		// findFocus returns null when nothing in the layout has focus.
		if (focused != null) {
			focused.clearFocus();
		}
	}

	@Override
	public void onDestroyView() {
		// Views are dropped with the layout. onEditorAction checks mButton for null because of
		// this.
		mStateSpinner = null;
		mButton = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(final View view) {
		if (validateData()) {
			Intent result = new Intent();
			result.putExtras(buildResponseBundle());
			FragmentActivity activity = getActivity();
			// The result is set before finish so the calling activity receives it. The keyboard is
			// hidden afterwards, using this fragment's view token.
			activity.setResult(Activity.RESULT_OK, result);
			activity.finish();

			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	/**
	 * Marked for Honeycomb because the adapter's clear/addAll pair is used below.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStatesLoaded(final LoaderResult<LRStatesResponseData> loaderResults) {
		final FragmentActivity activityContext = getActivity();

		// Failures are checked in order: exception, nonzero error code, then in-progress status.
		// Each shows a toast and leaves the spinner with only the "All" entry.
		Exception exception = loaderResults.getException();
		if (exception != null) {
			LOGD(TAG, "List/Reg state list service exception: " + exception);
			Toast.makeText(activityContext, ErrorHelper.getErrorMessage(activityContext, exception),
					Toast.LENGTH_SHORT).show();
			return;
		}

		LRStatesResponseData serviceResponse = loaderResults.getData();
		if (serviceResponse.getErrorCode() != 0) {
			LOGD(TAG, String.format("List/Reg state list failed with code: %d", serviceResponse.getErrorCode()));
			Toast.makeText(activityContext, ErrorHelper.getErrorMessage(activityContext, null), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (serviceResponse.getStatus() == LRStatusCode.IN_PROGRESS) {
			LOGD(TAG, "List/Reg state list failed with status: in-progress");
			Toast.makeText(activityContext, getString(R.string.error_connecting_to_target), Toast.LENGTH_LONG).show();
			return;
		}

		List<LRStateData> stateList = loaderResults.getData().getStates();
		// This sorts the loader's own list in place.
		Collections.sort(stateList, LRStateData.COMPARE_BY_NAME);

		// The extra slot is for "All". For example, 50 states give 51 entries, with "All" at index
		// 0 and the sorted states at 1 to 50.
		List<LRStateData> views = new ArrayList<LRStateData>(stateList.size() + 1);
		views.add(LRDefaultStateData.allStatesInstance);
		views.addAll(stateList);

		// Update the state spinner adapter with the state list.
		StateSpinnerAdapter adapter = (StateSpinnerAdapter) mStateSpinner.getAdapter();
		adapter.clear();
		adapter.addAll(views);

		// Select the correct state.
		if (getFragmentFindType() == mHelper.getFindType()) {
			// The state we want to use is passed into this fragment. Find that state in the list and set it as the
			// default in the spinner.
			String selectedStateCode = mHelper.getStateCode();
			// i matches the spinner position because views holds exactly the adapter's contents in
			// the same order. If no code matches, the selection is left unchanged.
			int i = 0;
			for (LRStateData currentStateData : views) {
				if (selectedStateCode.equalsIgnoreCase(currentStateData.getCode())) {
					mStateSpinner.setSelection(i);
					break;
				}
				i++;
			}
		}
	}

	@Override
	public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
		boolean handled = false;
		// Only the search action is consumed. Anything else returns false so the editor's default
		// handling runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The search action triggers the search button.
			if (mButton != null) {
				onClick(mButton);
				handled = true;
			}
		}
		return handled;
	}
}
