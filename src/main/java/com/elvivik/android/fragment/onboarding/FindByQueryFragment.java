package com.elvivik.android.fragment.onboarding;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Onboarding page that displays stores matching a user query, starting the
 * store features page when the user taps on one of these stores.
 */
public class FindByQueryFragment extends OnboardingFragment implements
    AdapterView.OnItemClickListener {

    private static final String LOG_TAG = LogUtils.getLogTag(FindByQueryFragment.class);

    /** Initial radius used when searching for stores near a query. */
    private static final int LOCATION_SEARCH_RADIUS_MI = 15;

    /** Bundle key for the query. */
    private static final String RETRY_KEY_QUERY = "query";

    /** Views for this page **/
    FindByQueryViews mViews;

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        final LayoutInflater themeInflater = getThemeWrappedInflater();
        final View view = themeInflater.inflate(R.layout.onboarding_find_by_query, container, false);
        // Views exist from here until onDestroyView. The clear button and showKeyboard check for
        // null because they can run later.
        mViews = new FindByQueryViews(view);
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init stores adapter
        mViews.storeAdapter = new StoreListAdapter(view.getContext());
        mViews.listView.setAdapter(mViews.storeAdapter);

        // set click listener for the store list
        mViews.listView.setOnItemClickListener(this);

        // set click listener for the clear button
        mViews.clearQueryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // clear the query input and refocus the input for subsequent typing
                if (mViews != null) {
                    // Clearing the text leaves the results of the last search in the list.
                    mViews.queryInput.setText("");
                    showKeyboard();
                }
            }
        });

        // start the search on the search, done or go actions or the enter key
        mViews.queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Unmatched actions return false, so the editor's default handling still runs.
                boolean consumed = false;
                // IME actions arrive with a null event, so the key code is checked only when an
                // event is present.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The search runs before the keyboard is hidden. startStoreSearch reads the
                    // input text right away.
                    startStoreSearch();
                    hideKeyboard();
                    consumed = true;
                }
                return consumed;
            }
        });

        // Starts with the empty list and no "no results" message until a search finishes.
        setStoreSearchFinished(false);
    }

    /**
     * Hide the keyboard using the handler.
     */
    final void hideKeyboard() {
        // Sent as a message, so hiding runs after the current editor-action callback returns.
        new HideSoftInputHandler(this).sendEmptyMessage(0);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViews = null;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();

        // Check if there is a bundle to retry and do so
        final Bundle retryBundle = getRetryBundle();
        // reportNetworkError stores the failed query in this bundle. It is cleared before
        // searching, so the retry runs only once.
        if (retryBundle != null) {
            final String query = retryBundle.getString(RETRY_KEY_QUERY);
            setRetryBundle(null);
            // A missing or blank query leaves nothing to retry; the input stays as it is.
            if (StringUtils.isNotBlank(query)) {
                mViews.queryInput.setText(query);
                startStoreSearch();
            }
        }

        // The keyboard is requested on every resume, including right after a retried search.
        showKeyboard();
    }

    /**
     * Shows the keyboard with focus set on the query input.
     */
    final void showKeyboard() {
        if (mViews != null) {
            // Skipped once the view is gone, because the clear button can call this late.
            SoftInputUtils.postShowSoftInput(getActivity(), mViews.queryInput);
        }
    }

    /**
     * Gets the text from the query input and starts searching for stores that
     * match that query.
     */
    final void startStoreSearch() {
        // show progress spinner
        setStoreSearchInProgress();

        // Read the query the user entered.
        final String storeQuery = mViews.queryInput.getText().toString();

        // Configure the TextView for "no results" to include the query the user entered.
        final String noResultsQuery = getString(R.string.onboarding_no_stores_found_query, storeQuery);
        // Set before the search, so the "no results" text names the query the user entered.
        mViews.empty.setText(noResultsQuery);

        // initialize loader for stores matching the query
        LoaderManager manager = getLoaderManager();
        // Destroying first forces a new loader for the new query. initLoader alone would reuse the
        // existing loader with id 15000 and its old query.
        manager.destroyLoader(15000);
        manager.initLoader(15000, new Bundle(), new QueryStoresLoaderCallbacks(
                this, storeQuery));
    }

    /**
     * Shows the store search is in progress.
     */
    private void setStoreSearchInProgress() {
        // Only the progress view stays visible. The list and the "no results" text are hidden.
        ViewUtils.showFirstAndHideOthers(mViews.progress,
            mViews.listView, mViews.empty);
    }

    /**
     * Shows that the store search has finished.
     *
     * @param empty whether or not the store search is empty
     */
    private void setStoreSearchFinished(final boolean empty) {
        // The empty view is toggled on its own, so it can appear along with an empty list.
        ViewUtils.showFirstAndHideOthers(mViews.listView, mViews.progress);
        mViews.empty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the found stores and displays them for selection.
     *
     * @param storesList list of the found stores
     */
    final void setFoundStores(final List<TargetLocation> storesList) {
        // Loader results can arrive after onDestroyView.
        if (mViews != null) {
            // add found stores to the adapter
            mViews.storeAdapter.clear();
            // Unlike the location page, every returned store is shown.
            for (int i = 0; i < storesList.size(); i++) {
                mViews.storeAdapter.add(storesList.get(i));
            }

            // show list of stores
            setStoreSearchFinished(mViews.storeAdapter.isEmpty());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
        final int position, final long id) {
        // Passes 2 here, while FindByLocationFragment passes 1 for its selections.
        getStateManager().setMyStore(
            mViews.storeAdapter.getItem(position),
            2);
        // Always tracked as "welcome: find store".
        trackPageView(getTrackingPageName(), true);
        getStateManager().requestPage(OnboardingPage.StoreFeatures);
    }

    /**
     * Reports a network error that occurred while attempting to query for stores that
     * match the designated input.
     *
     * @param query search query pertaining to the error
     */
    final void reportNetworkError(final String query) {
        // The query is saved under RETRY_KEY_QUERY, so onResume can run it again after a retry.
        Bundle retryBundle = new Bundle();
        retryBundle.putString(RETRY_KEY_QUERY, query);
        getStateManager().reportNetworkError(retryBundle);
    }

    /**
     * Gets a new instance of the {@link FindByQueryFragment}.
     *
     * @return an instance of {@link FindByQueryFragment}
     */
    public static FindByQueryFragment getInstance() {
        return new FindByQueryFragment();
    }

    /**
     * Gets the page name used for tracking view of this page
     *
     * @return the page name to be used when tracking this view
     */
    private static String getTrackingPageName() {
        StringBuilder pageName = new StringBuilder()
            .append("welcome").append(": ")
            .append("find store");
        return pageName.toString();
    }
}
