package com.elvivik.android.fragment.shoppinglist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.storemode.G2sSearchResultsFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.suggestions.AutoCompleteCallbacks;
import com.elvivik.android.loaders.suggestions.AutoCompleteListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import java.util.List;

public class AutoCompleteController implements AutoCompleteListener {

	/**
	 * This delay comes before the spoken suggestion count is announced.
	 */
	private static final long ANNOUNCEMENT_DELAY_MS = 750;
	private final Fragment mFragment;
	private String mQuery;
	private List<String> mSuggestions;
	private View mInputText;
	private String mSource;
	private final Handler mHandler = new Handler();
	private final Runnable mAnnounceSuggestionsRunnable = new Runnable() {
		@Override
		public void run() {
			announceSuggestions();
		}
	};

	/**
	 * @param fragment
	 *            The Fragment that the autocomplete request is called from.If
	 *            this is null, this will throw an IllegalStateException
	 */
	public AutoCompleteController(Fragment fragment) {
		// Fail fast here because every context and loader access goes through the fragment.
		if (fragment == null) {
			throw new IllegalStateException("Fragment cannot be null");
		}

		mFragment = fragment;
	}

	/**
	 * Dropping the view makes any announcement that is still pending skip speaking.
	 */
	public void onDestroyView() {
		mInputText = null;
	}

	/**
	 * This performs the actual Auto Complete Request. It starts the Loader and
	 * asynchronously fetches the data.
	 *
	 * @param source
	 *            The source of the search
	 * @param query
	 *            The autocomplete query
	 * @param inputTextView
	 *            Used for accessibility announcements
	 */
	public void performAutoCompleteSearch(String source, String query, View inputTextView) {
		//save a reference for notifying accessibility devices
		mInputText = inputTextView;
		mSource = source;
		mQuery = query;
		// Any existing autocomplete loader is destroyed before a new one starts for this query.
		AutoCompleteCallbacks.destroyLoader(getLoaderManager());
		Bundle arguments = makeAutoCompleteBundle(source, query);
		AutoCompleteCallbacks.startLoader(getActivity(), getLoaderManager(), arguments, this);
	}

	/**
	 * Start the tracking of the selected auto complete item.
	 *
	 * @param query
	 *            The selected query
	 * @param position
	 *            The index of the selected item
	 */
	public void trackAutoCompleteSelection(String query, int position) {
		// The source and query recorded are those of the last search, not the selected text, which
		// is passed separately.
		Analytics.trackAutoComplete(this.mSource, this.mQuery, getStoreID(), query, position);
	}

	/**
	 * Handle the loaded auto complete items.
	 *
	 * @param response
	 *            The suggestions from the auto complete
	 */
	@Override
	public void onSuggestionsLoaded(LoaderResult<List<String>> response) {
		mSuggestions = response.getData();
		mHandler.removeCallbacks(mAnnounceSuggestionsRunnable);
		if (mSuggestions != null && AccessibilityHelper.isFeedbackSpoken()) {
			// The runnable reads mSuggestions when it runs, so it speaks the count of the latest
			// result.
			mHandler.postDelayed(mAnnounceSuggestionsRunnable, ANNOUNCEMENT_DELAY_MS);
		}

		// Notify fragment that the suggestions were loaded.
		if (mFragment instanceof ShoppingListEditFragment) {
			((ShoppingListEditFragment) mFragment).setSuggestions(mSuggestions);
		} else if (mFragment instanceof G2sSearchResultsFragment) {
			((G2sSearchResultsFragment) mFragment).setSuggestions(mSuggestions);
		}
	}

	/**
	 * The fixed store number is used when there is no relevant store or the lookup returns null.
	 */
	private String getStoreID() {
		final String storeID;
		if (StoreManager.hasRelevantStore(getContext())) {
			BaseTargetLocation relevantStore = StoreManager.getMostRelevantStore(getContext());
			storeID = ((relevantStore != null) ? relevantStore.getStoreNumber() : "1375");
		} else {
			storeID = "1375";
		}
		return storeID;
	}

	/**
	 * The fragment must still be attached, because getContext goes through its activity. The
	 * plural form follows the count; for example, 3 suggestions selects the plural form formatted
	 * with 3.
	 */
	void announceSuggestions() {
		if (mInputText != null) {
			final int length = mSuggestions.size();
			final String suggestions = getContext().getResources()
			.getQuantityString(R.plurals.search_suggestion, length, length);
			AccessibilityHelper.announceForAccessibility(getContext(), mInputText, suggestions);
		}
	}

	private Context getContext() {
		return getActivity();
	}

	private LoaderManager getLoaderManager() {
		return mFragment.getLoaderManager();
	}

	private FragmentActivity getActivity() {
		return mFragment.getActivity();
	}

	private Bundle makeAutoCompleteBundle(String source, String query) {
		Bundle arguments = new Bundle();
		arguments.putString("source", source);
		arguments.putString("query", query);
		// The store id is resolved at request time, so a store change affects the next search.
		arguments.putString("storeid", getStoreID());
		return arguments;
	}
}
