/*
 * Hosts a search box, a suggestion list and a back button in the activity's top-level container,
 * and turns a chosen query into an ACTION_SEARCH intent aimed back at the host activity.
 * Store-type searches list saved history only. Product and weekly-ad searches list history with
 * scan and clear-history entries, or typeahead results from a loader once the user edits the text.
 * Setup comes from the arguments bundle built by newInstance, and a saved state bundle overrides
 * it. The host activity must implement NavigationListener, whose SearchHost is told when search is
 * shown, dismissed or a suggestion is picked. The static show, dismiss and findInstance methods
 * manage the instance by its container id.
 */
package com.elvivik.android.fragment.search;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvivik.android.adapters.SearchSuggestionAdapter;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.data.search.HistorySuggestion;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.data.search.SearchSuggestionUtils;
import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.fragment.products.ProductFilterBundles;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.suggestions.TypeAheadCallbacks;
import com.elvivik.android.loaders.suggestions.TypeAheadListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.l.SearchHistoryManager;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.android.view.CloseListener;
import com.elvivik.android.view.QueryTextListener;
import com.elvivik.android.view.SearchActionClickListener;
import com.elvivik.android.view.SearchFocusChangeListener;
import com.elvivik.android.view.SearchView;
import com.elvivik.android.view.VoiceSearchListener;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own listener for the back button, the suggestion list, typeahead loader results
 * and each SearchView callback. Query-text and focus listeners are attached in onResume and
 * removed in onPause; the rest are attached in onViewCreated and removed in onDestroyView.
 */
public class SearchFragment extends Fragment implements View.OnClickListener,
    AdapterView.OnItemClickListener, TypeAheadListener, CloseListener, SearchFocusChangeListener, QueryTextListener,
    SearchActionClickListener, VoiceSearchListener {
    private static final String TAG = LogUtils.getLogTag(SearchFragment.class);

    /**
     * The same keys are used in the arguments bundle and the saved state bundle, so onCreate can
     * read both the same way.
     */
    private static final String KEY_SEARCH_TYPE_ORDINAL = "key_search_type_ordinal";
    private static final String KEY_ADDITIONAL_INFO_BUNDLE = "key_additional_info_bundle";
    private static final String KEY_QUERY = "key_query";
    private static final String KEY_PRE_POPULATED_QUERY = "key_pre_populated_query";
    private static final String KEY_RETURN_TO_CONTENT_PANE = "key_return_to_content_pane";

    /**
     * The container id is used both to add the fragment and to look it up, so findInstance only
     * sees a SearchFragment placed in this container.
     */
    private static final int FRAGMENT_ID = R.id.topLevelContainer;

    /**
     * Sent through LocalBroadcastManager on every resume; receivers register with the filter from
     * createGlobalSearchIntentFilter.
     */
    public static final String ACTION_GLOBAL_SEARCH_VISIBLE = "ACTION_GLOBAL_SEARCH_VISIBLE";

    /**
     * Delay for the empty message posted to mAnnouncementHandler after typeahead results arrive
     * while spoken feedback is on. onQueryTextChange drops any pending message, so fast typing
     * does not queue up several of them.
     */
    private static final long ANNOUNCEMENT_DELAY_MS = 750L;

    private SearchView mSearch;
    private ImageView mBackImageView;
    private ListView mSuggestionsList;
    private SearchSuggestionAdapter mSuggestionsAdapter;
    private NavigationListener mNavListener;
    /**
     * Built lazily and reused for the life of the instance; see getScanSuggestion and
     * getClearHistorySuggestion.
     */
    private HistorySuggestion mScanSuggestion;
    private HistorySuggestion mClearHistorySuggestion;
    /**
     * Localized strings loaded in onCreateView and compared without case to tell action entries
     * and the location search apart from real queries.
     */
    private String mScanQuery;
    private String mStoresSearchQuery;
    private String mClearHistoryQuery;
    private Bundle mAdditionalInfoBundle;
    /**
     * mQuery is the latest box text and is saved and restored. mCurrentQuery is the text
     * suggestions were last requested for, which history lookups use when loader results come
     * back.
     */
    private String mQuery;
    private String mCurrentQuery;
    private SearchableInfo mSearchableInfo;
    /**
     * Non-null while the box still holds text placed there by the caller or from history. While it
     * is set, initSuggestionsLoader shows history instead of typeahead, and it becomes null once
     * the text differs from it.
     */
    private String mPrePopulatedQuery;

    private SearchType mSearchType = SearchType.PRODUCTS;

    private boolean mReturnToContentPane;

    /**
     * Created again with each view; onDestroyView sends it one empty message before dropping it.
     */
    private HideSoftInputHandler mHandler;

    /**
     * Created once with the fragment, so it survives view recreation along with the retained
     * instance.
     */
    private final SuggestionHandler mAnnouncementHandler = new SuggestionHandler(this);

    private final Intent mBroadcastIntent = new Intent(ACTION_GLOBAL_SEARCH_VISIBLE);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement NavigationListener; it is cleared in onDetach, so
        // getSearchManager returns null while detached.
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mNavListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every newInstance overload sets arguments, so this only fires for a fragment built
        // another way.
        if (getArguments() == null) {
            throw new IllegalStateException("SearchFragment requires and arguments bundle");
        }

        // The stored ordinal indexes SearchType.values() and defaults to PRODUCTS when absent; an
        // ordinal out of range would throw ArrayIndexOutOfBoundsException.
        mSearchType = SearchType.values()[getArguments().getInt(KEY_SEARCH_TYPE_ORDINAL,
            SearchType.PRODUCTS.ordinal())];
        mAdditionalInfoBundle = getArguments().getBundle(KEY_ADDITIONAL_INFO_BUNDLE);

        if (getArguments().containsKey(KEY_QUERY)) {
            // A caller's query wins over history pre-population and is treated as pre-populated
            // for suggestion purposes.
            mQuery = getArguments().getString(KEY_QUERY);

            // remove so that when restoration occurs, the previous search value
            // isn't shown if entering search a second/+ time
            getArguments().remove(KEY_QUERY);

            // used to determine whether to show suggestion list on focus
            mPrePopulatedQuery = mQuery;
        }

        // Defaults to false when the caller used an overload without this flag.
        mReturnToContentPane = getArguments().getBoolean(KEY_RETURN_TO_CONTENT_PANE, false);

        // Saved values replace what the arguments supplied. Since setRetainInstance keeps fields
        // across configuration changes, this path matters mainly when the fragment is rebuilt from
        // saved state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_SEARCH_TYPE_ORDINAL)) {
                mSearchType = SearchType.values()[savedInstanceState.getInt(KEY_SEARCH_TYPE_ORDINAL)];
            }

            if (savedInstanceState.containsKey(KEY_QUERY)) {
                mQuery = savedInstanceState.getString(KEY_QUERY);
            }

            if (savedInstanceState.containsKey(KEY_PRE_POPULATED_QUERY)) {
                mPrePopulatedQuery = savedInstanceState.getString(KEY_PRE_POPULATED_QUERY);
            }

            if (savedInstanceState.containsKey(KEY_ADDITIONAL_INFO_BUNDLE)) {
                mAdditionalInfoBundle = savedInstanceState.getBundle(KEY_ADDITIONAL_INFO_BUNDLE);
            }

            if (savedInstanceState.containsKey(KEY_RETURN_TO_CONTENT_PANE)) {
                mReturnToContentPane = savedInstanceState.getBoolean(KEY_RETURN_TO_CONTENT_PANE);
            }
        }

        // Also reached when saved state held a null query, because onSaveInstanceState always
        // writes KEY_QUERY. PRODUCTS and WEEKLYAD then fall back to the last product search.
        if (mQuery == null) {
            prePopulateQueryFromHistoryIfNecessary();
        }

        // Fields outlive the activity on configuration changes, which is why onDestroyView
        // releases every view reference.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchLayout = inflater.inflate(R.layout.search_layout, container, false);
        mSearch = (SearchView) searchLayout.findViewById(R.id.search);
        mSuggestionsList = (ListView) searchLayout.findViewById(R.id.searchSuggestionsList);
        mSuggestionsList.setOnItemClickListener(this);
        // Starts empty; updateSearchSuggestionsAdapter replaces the adapter whenever suggestions
        // change.
        mSuggestionsAdapter = new SearchSuggestionAdapter(getActivity(), mSearch,
            Collections.<ISearchSuggestion> emptyList());
        mBackImageView = (ImageView) searchLayout.findViewById(R.id.searchBack);
        mHandler = new HideSoftInputHandler(getActivity());

        mScanQuery = getString(R.string.scan);
        mStoresSearchQuery = getString(R.string.stores_search_location);
        mClearHistoryQuery = getString(R.string.clear_search_history);

        return searchLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is attached here rather than in onCreateView, after the view hierarchy has
        // been returned.
        mSuggestionsList.setAdapter(mSuggestionsAdapter);
        onSearchViewCreated();
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The retained instance outlives its views, so listeners and view references are released
        // here; the query and focus listeners were already removed in onPause.
        mSearch.setOnCloseListener(null);
        mSearch.setOnVoiceSearchListener(null);
        mSearch.setOnSearchActionClickListener(null);
        mSearch = null;
        mSearchableInfo = null;

        mSuggestionsList.setOnItemClickListener(null);
        mSuggestionsList = null;
        mSuggestionsAdapter = null;

        mBackImageView.setOnClickListener(null);
        mBackImageView = null;

        // A fresh empty message is sent to the soft-input handler before the reference is dropped.
        Message msg = new Message();
        mHandler.sendMessage(msg);
        mHandler = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the searchable configuration of the host activity; getSearchableInfo returns null
        // when none is declared, and hasVoiceSearch then reports false.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        boolean hasVoice = hasVoiceSearch(mSearchableInfo);
        mSearch.setVoiceAllowed(hasVoice);

        // Lets the host know the search UI is up once the activity exists.
        SearchHost searchManager2 = getSearchManager();
        if (searchManager2 != null) {
            searchManager2.onSearchShown();
        }
    }

    @Override
    public void onClick(View view) {
        // Back goes through the activity's normal back handling rather than dismissing directly.
        if (view == mBackImageView) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The ordinal is always written, so onCreate's containsKey check for it passes on any
        // restore from this bundle.
        outState.putInt(KEY_SEARCH_TYPE_ORDINAL, mSearchType.ordinal());

        if (mAdditionalInfoBundle != null) {
            outState.putBundle(KEY_ADDITIONAL_INFO_BUNDLE, mAdditionalInfoBundle);
        }

        // Written even when null; on restore that null query triggers history pre-population
        // again.
        outState.putString(KEY_QUERY, mQuery);
        outState.putBoolean(KEY_RETURN_TO_CONTENT_PANE, mReturnToContentPane);

        outState.putString(KEY_PRE_POPULATED_QUERY, mPrePopulatedQuery);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same intent object is reused on every resume.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mBroadcastIntent);

        onResumeSearchView();

        Analytics.trackPageView("Search");
    }

    @Override
    public void onPause() {
        // Listeners are removed before clearFocus so losing focus does not send a callback into
        // the fragment; onResumeSearchView attaches them again.
        mSearch.setOnQueryTextListener(null);
        mSearch.setOnQueryTextFocusChangeListener(null);
        mSearch.clearFocus();

        super.onPause();
    }

    public static IntentFilter createGlobalSearchIntentFilter() {
        return new IntentFilter(ACTION_GLOBAL_SEARCH_VISIBLE);
    }

    @Override
    public void onClose() {
        dismissSearch();
    }

    @Override
    public void onSearchActionClick() {
        // Only location-based types have the action button; they search the localized location
        // string and skip history. Other types do nothing.
        switch (mSearchType) {
            case STORES:
            case FIATS:
            case CARTFIATS:
            case FIATS_PUIS:
                launchSearch(mStoresSearchQuery, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVoiceSearch() {
        // Guards against a voice tap arriving after the fragment has been detached.
        if (getActivity() != null) {
            launchVoiceSearch(mSearchableInfo);
        }
    }

    @Override
    public void onFocusChange(SearchView v, boolean hasFocus) {
        // Focus gained before resume is ignored; onResumeSearchView's requestFocus runs after
        // resume and lists suggestions for the restored text.
        if (isResumed() && hasFocus) {
            listSuggestions(v.getQuery());
        }
    }

    private void dismissSearch() {
        SearchHost searchManager = getSearchManager();
        if (searchManager != null) {
            // The host is told to return to the content pane when the caller asked for it or the
            // type is one of the fiat variants; STORES alone passes false unless requested.
            boolean fiat = mSearchType == SearchType.FIATS 
                           || mSearchType == SearchType.CARTFIATS
                           || mSearchType == SearchType.FIATS_PUIS;
            searchManager.onSearchDismissed(mReturnToContentPane || fiat);
        }

        FragmentManager fm = getFragmentManager();
        // Removes whatever SearchFragment sits in the container, which is normally this one; plain
        // commit throws IllegalStateException if state was already saved.
        SearchFragment sf = findInstance(fm);
        if (sf != null) {
            fm.beginTransaction().remove(sf).commit();
        }
    }

    private void onSearchViewCreated() {
        mSearch.setOnCloseListener(this);
        mSearch.setOnVoiceSearchListener(this);
        mSearch.setOnSearchActionClickListener(this);
    }

    private void onResumeSearchView() {
        // Runs on every resume because the action button and hint depend only on mSearchType, and
        // the view may be new.
        populateSecondActionBarImageButton();
        setHintText();

        mSearch.setOnQueryTextListener(this);

        // Restores the text before the focus listener is attached, so the listing triggered by
        // requestFocus sees it.
        if (mQuery != null) {
            mSearch.setQuery(mQuery);
        }

        mSearch.setOnQueryTextFocusChangeListener(this);

        // requesting focus fires the focus listener set above, which lists the
        // suggestions for the current query
        mSearch.requestFocus();
    }

    private void populateSecondActionBarImageButton() {
        // Defaults hide the button; a zero resource id means leave the image or description as it
        // was. For PRODUCTS the button is only set to GONE.
        int visibility = View.GONE;
        int imageResId = 0;
        int contentDescription = 0;

        switch (mSearchType) {
            case STORES:
            case FIATS:
            case CARTFIATS:
            case FIATS_PUIS:
                imageResId = R.drawable.search_gps;
                contentDescription = R.string.stores_search_location;
                visibility = View.VISIBLE;
                break;
            default:
                break;
        }

        mSearch.setSearchActionImageButtonVisibility(visibility);

        if (imageResId != 0) {
            mSearch.setSearchActionImageButtonImageResource(imageResId);
        }

        if (contentDescription != 0) {
            mSearch.setSearchActionContentDescription(contentDescription);
        }
    }

    private Bundle getAdditionalInfoBundle() {
        // Each intent gets its own copy, so later changes to mAdditionalInfoBundle, such as
        // setEndecaSearchScope, do not alter a bundle already placed in an intent.
        return mAdditionalInfoBundle == null ? new Bundle() : new Bundle(mAdditionalInfoBundle);
    }

    @Override
    public void onQueryTextSubmit(String query) {
        // The boolean result is ignored here; a blank submission simply does nothing.
        launchSearch(query);
    }

    private boolean launchSearch(String query) {
        return launchSearch(query, true);
    }

    /**
     * Returns false without side effects for blank input. History receives the raw query after a
     * profanity check, while the intent gets the trimmed one: "  milk " is saved as typed and
     * searched as "milk".
     */
    private boolean launchSearch(String query, boolean saveHistory) {
        boolean launched = false;
        if (!StringUtils.isBlank(query)) {
            if (saveHistory) {
                SearchHistoryManager historyManager = getHistoryManager();
                if (historyManager != null) {
                    historyManager.profanityCheckAndSaveToHistory(query, mSearchType);
                }
            }

            Intent intent = createSearchIntent(query.trim());
            startActivity(intent);
            launched = true;
        }
        return launched;
    }

    /**
     * The suggestion path saves the suggestion object itself and calls no profanity check, unlike
     * the typed-query path.
     */
    private boolean launchSearch(ISearchSuggestion searchSuggestion) {
        boolean launched = false;
        if (!StringUtils.isBlank(searchSuggestion.getQuery())) {
            SearchHistoryManager historyManager = getHistoryManager();
            if (historyManager != null) {
                historyManager.saveToHistory(searchSuggestion, mSearchType);
            }

            Intent intent = createSearchIntent(searchSuggestion.getQuery().trim());
            startActivity(intent);

            launched = true;
        }
        return launched;
    }

    private SearchHost getSearchManager() {
        // Null while detached or when the host has no search manager; every caller checks for
        // null.
        return mNavListener == null ? null : mNavListener.getSearchViewManager();
    }

    private SearchHistoryManager getHistoryManager() {
        SearchHost searchManager = getSearchManager();
        return searchManager == null ? null : searchManager.getSearchHistoryManager();
    }

    private void launchVoiceSearch(SearchableInfo searchableInfo) {
        // Uses the recognizer intent whose result PendingIntent re-enters the host activity as a
        // search.
        Intent intent = createVoiceSearchIntent(searchableInfo);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null once the view is destroyed, so late clicks are ignored.
        if (mSuggestionsAdapter != null) {
            ISearchSuggestion searchSuggestion = mSuggestionsAdapter.getItem(position);

            // The clear entry is recognized by its localized text. After clearing, the text is
            // emptied and suggestions rebuilt, which now yields no history and so no clear entry.
            if (isClearHistoryQuery(searchSuggestion)) {
                clearSearchHistory();
                // now repopulate
                mSearch.setQuery("");
                initSuggestionsLoader(mSearch.getQuery());
            }
            else {
                // Any other entry, including the scan entry, goes to the host rather than being
                // launched here.
                SearchHost searchManager = getSearchManager();
                if (searchManager != null) {
                    searchManager.performSearch(searchSuggestion);
                }
            }
        }
    }

    /**
     * Public entry point for launching a picked suggestion.
     */
    public void performSearch(ISearchSuggestion searchSuggestion) {
        // A non-blank scope is written into mAdditionalInfoBundle and stays there for later
        // intents and saved state from this instance.
        if (StringUtils.isNotBlank(searchSuggestion.getEndeca())) {
            setEndecaSearchScope(searchSuggestion.getEndeca());
        }

        launchSearch(searchSuggestion);
    }

    private void setEndecaSearchScope(String endecaSearchScope) {
        // Created on demand since the caller may have supplied no additional info.
        if (mAdditionalInfoBundle == null) {
            mAdditionalInfoBundle = new Bundle();
        }
        ProductFilterBundles.setFacetValue(mAdditionalInfoBundle, endecaSearchScope);
    }

    @Override
    public void onSuggestionsReturned(LoaderResult<ServiceResponse<List<ISearchSuggestion>>> loaderResult) {
        // The loader is torn down before its result is used, and history is read for the query
        // that started it.
        TypeAheadCallbacks.destroyLoader(getLoaderManager());
        List<ISearchSuggestion> searchHistory = fetchSearchHistory(mCurrentQuery);
        if (loaderResult.getException() != null) {
            // On failure the history view from buildHistorySuggestions is shown instead, with the
            // same scan and clear entries.
            LogUtils.LOGE(TAG,
                "Exception returned with loader result: " + loaderResult.toString() + ", "
                    + loaderResult.getException().getMessage());
            // use the history to grant a modicum of functionality if
            // typeahead fails
            updateSearchSuggestionsAdapter(wrapHistory(mCurrentQuery, searchHistory));
        }
        else {
            List<ISearchSuggestion> sortedSortedSuggestions = loaderResult.getData().getValidData();

            // Typeahead entries also found in history get the recent-search icon; on success no
            // scan or clear entries are added.
            for (ISearchSuggestion searchSuggestion : sortedSortedSuggestions) {
                if (SearchSuggestionUtils.find(searchSuggestion, searchHistory)) {
                    searchSuggestion.setIconResourceId(R.drawable.search_recent);
                }
            }

            updateSearchSuggestionsAdapter(sortedSortedSuggestions);

            // The announcement is only scheduled when spoken feedback is on, after
            // ANNOUNCEMENT_DELAY_MS.
            if (AccessibilityHelper.isFeedbackSpoken()) {
                mAnnouncementHandler.sendMessageDelayed(Message.obtain(), ANNOUNCEMENT_DELAY_MS);
            }
        }
    }

    public void announceSuggestions() {
        // Counts every adapter row, including scan and clear entries when present.
        int resultCount = mSuggestionsAdapter.getCount();

        // Build the string
        String announcement = getResources().getQuantityString(R.plurals.search_suggestion, resultCount, resultCount);

        AccessibilityHelper.announceForAccessibility(getActivity(), mSuggestionsList, announcement);
    }

    @Override
    public void onQueryTextChange(String query) {
        // Stored so that onSaveInstanceState and the next resume keep what the user typed.
        mQuery = query;
        listSuggestions(query);

        // clear previous messages
        mAnnouncementHandler.removeCallbacksAndMessages(null);
    }

    private void listSuggestions(String query) {
        // Recorded before listing so a later loader result can read history for the same text.
        mCurrentQuery = query;

        switch (mSearchType) {
            case STORES:
            case FIATS:
            case CARTFIATS:
            // Store types never use typeahead; history for the untrimmed query is shown as is,
            // without scan or clear entries.
            case FIATS_PUIS:
                // show the history
                updateSearchSuggestionsAdapter(fetchSearchHistory(query));
                break;
            default:
                // The trimmed text is what initSuggestionsLoader compares with mPrePopulatedQuery,
                // so "milk " matches a pre-populated "milk".
                initSuggestionsLoader(query.trim());
                break;
        }
    }

    /**
     * Fetch a list of previous searches according to mSearchType. This list
     * will be the first elements in the autocompleted suggestions, and is the
     * total list of suggestions for stores types
     * 
     * @return list of ISearchSuggestions of recent searches
     */
    private List<ISearchSuggestion> fetchSearchHistory(String query) {
        List<ISearchSuggestion> searchHistory;

        // A new data store object is made per call. Types other than the listed ones get a fresh
        // empty list, which callers may add to.
        AppLocalDataStore appLocalDataStore = new AppLocalDataStore(getActivity());
        switch (mSearchType) {
            case STORES:
            case FIATS:
            case CARTFIATS:
            case FIATS_PUIS:
                searchHistory = appLocalDataStore.getStoreSearchHistory(query);
                break;
            case PRODUCTS:
            case WEEKLYAD:
                searchHistory = appLocalDataStore.getProductSearchHistory(query);
                break;
            default:
                searchHistory = new ArrayList<ISearchSuggestion>();
        }
        return searchHistory;
    }

    private void addSuggestionActions(List<ISearchSuggestion> searchHistory, String query) {
        // Only product and weekly-ad types get action entries, and WEEKLYAD passes false, so only
        // PRODUCTS ever gets the scan entry.
        switch (mSearchType) {
            case PRODUCTS:
            case WEEKLYAD:
                addProductSuggestionActions(searchHistory, query, mSearchType != SearchType.WEEKLYAD);
                break;
            default:
                // nothing
        }
    }

    /**
     * Adds the scan suggestion to the top of the list unless the user is
     * typing a query.
     * 
     * @param searchHistory
     * @param query
     * @param addScanOption
     */
    private void addProductSuggestionActions(List<ISearchSuggestion> searchHistory, String query, boolean addScanOption) {
        // True only when the query is non-empty and nothing is pre-populated. With an empty box,
        // or text still equal to the pre-populated value, the scan entry goes first when a camera
        // exists.
        boolean isPrePopulatedQuery = StringUtils.isNotEmpty(query) && mPrePopulatedQuery == null;

        if (addScanOption && VersionUtils.hasCamera(getActivity()) && !isPrePopulatedQuery) {
            searchHistory.add(0, getScanSuggestion());
        }
    }

    private void clearSearchHistory() {
        // Only product history can be cleared; other types leave storage untouched.
        switch (mSearchType) {
            case PRODUCTS:
            case WEEKLYAD:
                new AppLocalDataStore(getActivity()).clearProductSearchHistory();
                break;
            default:
        }
    }

    private void prePopulateQueryFromHistoryIfNecessary() {
        AppLocalDataStore appLocalDataStore;

        // Only product and weekly-ad searches pre-fill from history; with no saved search mQuery
        // stays null and the box starts empty.
        switch (mSearchType) {
            case PRODUCTS:
            case WEEKLYAD:
                appLocalDataStore = new AppLocalDataStore(getActivity());
                String lastHistory = appLocalDataStore.getLastProductSearchHistory();
                if (lastHistory != null) {
                    mQuery = lastHistory;
                    mPrePopulatedQuery = mQuery;
                }
                break;
            default:
        }
    }

    private void updateSearchSuggestionsAdapter(List<ISearchSuggestion> suggestions) {
        // A new adapter is built and attached on every change rather than updating the old one's
        // data.
        mSuggestionsAdapter = new SearchSuggestionAdapter(getActivity(), mSearch, suggestions);
        mSuggestionsList.setAdapter(mSuggestionsAdapter);
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    /**
     * Call to trigger a typeAhead callback if conditions are appropriate (not
     * empty query, user is typing).
     * 
     * @param query
     */
    private void initSuggestionsLoader(String query) {
        // Example: pre-populated "milk", the user types "milk2"; the field is cleared and stays
        // null, so going back to "milk" still counts as typing.
        if (mPrePopulatedQuery != null && !StringUtils.equals(query, mPrePopulatedQuery)) {
            // user makes a change to a pre-populated query --> they are typing
            // (in order to search again) and therefore should see all
            // suggestions
            mPrePopulatedQuery = null;
        }

        // Empty text, or text still pre-populated, shows history instead of starting the typeahead
        // loader.
        boolean isTyping = StringUtils.isNotEmpty(query) && mPrePopulatedQuery == null;

        // only show suggestions if the user is typing
        if (isTyping) {
            // Results come back through onSuggestionsReturned.
            TypeAheadCallbacks.startLoader(getActivity(), getLoaderManager(), query, this);
        }
        else {
            updateSearchSuggestionsAdapter(buildHistorySuggestions(query));
        }
    }

    private List<ISearchSuggestion> buildHistorySuggestions(String query) {
        // History is read with the untrimmed query but wrapped with the same query for the scan
        // check.
        List<ISearchSuggestion> searchHistory = fetchSearchHistory(query);
        return wrapHistory(query, searchHistory);
    }

    /**
     * BEWARE: if searchHistory is not empty, a static "Clear History" search
     * suggestion is added to provide the user with the ability to clear their
     * history
     * 
     * @param query
     * @param searchHistory
     */
    private List<ISearchSuggestion> wrapHistory(String query, List<ISearchSuggestion> searchHistory) {
        // Works on a copy so the fetched list is not modified.
        List<ISearchSuggestion> list = new ArrayList<ISearchSuggestion>();

        list.addAll(searchHistory);

        // The scan entry, if any, is inserted at index 0 and the clear entry appended last, e.g.
        // history [a, b] for PRODUCTS with an empty box and a camera gives [Scan, a, b, Clear].
        addSuggestionActions(list, query);

        // Empty history gets no clear entry, so nothing offers to clear an already empty list.
        if (!searchHistory.isEmpty()) {
            // the next search history query will be a clear history event
            list.add(getClearHistorySuggestion());
        }

        return list;
    }

    private boolean hasVoiceSearch(SearchableInfo searchable) {
        boolean hasVoiceSearch = false;
        // Voice is offered only when the searchable enables it with the launch-recognizer mode and
        // some activity answers the recognizer intent; other modes leave the result false.
        if (searchable != null && searchable.getVoiceSearchEnabled()) {
            Intent testIntent = null;
            if (searchable.getVoiceSearchLaunchRecognizer()) {
                // Building the test intent also creates a PendingIntent, which a later launch with
                // request code 0 and FLAG_CANCEL_CURRENT replaces.
                testIntent = createVoiceSearchIntent(searchable);
            }
            if (testIntent != null) {
                ResolveInfo ri =
                    getActivity().getPackageManager().resolveActivity(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
                hasVoiceSearch = ri != null;
            }
        }
        return hasVoiceSearch;
    }

    private Intent createSearchIntent(String query) {
        // The search intent targets the host activity's own component, carrying the type ordinal
        // and a copy of the additional info.
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra("searchType", mSearchType.ordinal());
        intent.putExtra("additionalInfoBundle", getAdditionalInfoBundle());
        intent.setComponent(getActivity().getComponentName());

        intent.putExtra(SearchManager.QUERY, query);

        // The scan entry's text marks a barcode request. setFlags replaces any existing flags with
        // NO_HISTORY, so that activity instance stays out of the back stack.
        if (isScanQuery(query)) {
            intent.putExtra("scan selected", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        return intent;
    }

    private boolean isScanQuery(String query) {
        // Case-insensitive, so a typed "SCAN" that matches the localized string behaves like the
        // scan entry.
        return StringUtils.equalsIgnoreCase(query, mScanQuery);
    }

    private boolean isClearHistoryQuery(ISearchSuggestion searchSuggestion) {
        // Matches by text, so a stored history entry equal to the clear string would also clear
        // history.
        return StringUtils.equalsIgnoreCase(searchSuggestion.getQuery(), mClearHistoryQuery);
    }

    private Intent createVoiceSearchIntent(SearchableInfo searchable) {
        // setup the intent to catch the voice search results
        // that were saved as pending intent.

        Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
        // Same extras as createSearchIntent plus a voice flag, so the host can tell a voice result
        // from a typed one.
        searchIntent.putExtra("searchType", mSearchType.ordinal());
        searchIntent.putExtra("additionalInfoBundle", getAdditionalInfoBundle());
        searchIntent.setComponent(getActivity().getComponentName());
        searchIntent.putExtra("voice search", true);
        // Request code 0 with FLAG_CANCEL_CURRENT makes each call replace the previous results
        // intent, and FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingResults =
            PendingIntent.getActivity(getActivity(), 0, searchIntent, PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_CANCEL_CURRENT);
        // setup the speech recognition intent
        String prompt;
        String languageModel = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;

        Bundle appData = new Bundle();
        String hint = getString(R.string.search_voice_hint);

        // Defaults to one result; the configured maximum is read from mSearchableInfo, which is
        // also what both callers pass in.
        int maxResults = 1;
        if (searchable.getVoiceMaxResults() != 0) {
            maxResults = mSearchableInfo.getVoiceMaxResults();
        }

        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // NEW_TASK is added because the recognizer runs as its own task and hands results back
        // through the PendingIntent.
        voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A prompt id of zero means the searchable declares none, so the app's voice hint is used.
        prompt = searchable.getVoicePromptTextId() != 0 ? getString(searchable.getVoicePromptTextId()) : hint;
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getComponentName()
            .flattenToShortString());

        voiceIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pendingResults);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, appData);

        return voiceIntent;
    }

    private void setHintText() {
        int hintId;

        switch (mSearchType) {
            case STORES:
            case FIATS:
            case CARTFIATS:
            case FIATS_PUIS:
                hintId = R.string.search_stores_hint;
                break;
            case PRODUCTS:
                hintId = R.string.search_products_hint;
                break;
            case WEEKLYAD:
                hintId = R.string.search_weekly_ad_hint;
                break;
            default:
                // Any other type keeps whatever hint the view already has.
                return;
        }

        mSearch.setQueryHintText(hintId);
    }

    private HistorySuggestion getScanSuggestion() {
        if (mScanSuggestion == null) {
            // Its query is the same localized string isScanQuery matches, so picking it produces a
            // scan intent; it is marked not to be stored in history.
            mScanSuggestion = new HistorySuggestion(getString(R.string.scan), false);
            mScanSuggestion.setStoreInHistory(false);
            mScanSuggestion.setIconResourceId(R.drawable.search_barcode_icon);
        }

        return mScanSuggestion;
    }

    private HistorySuggestion getClearHistorySuggestion() {
        if (mClearHistorySuggestion == null) {
            // Its query matches isClearHistoryQuery, so onItemClick clears history instead of
            // searching.
            mClearHistorySuggestion = new HistorySuggestion(getString(R.string.clear_search_history), false);
            mClearHistorySuggestion.setStoreInHistory(false);
            mClearHistorySuggestion.setIconResourceId(R.drawable.clear_search_history);
        }
        return mClearHistorySuggestion;
    }

    /**
     * Show the search
     * 
     * @param fm
     * @param searchType
     * @return true
     */
    public static boolean show(FragmentManager fm, SearchType searchType) {
        // Always returns true, even when the commit fails and is only logged.
        show(fm, searchType, null);
        return true;
    }

    /**
     * Show the search with additional info data (optional)
     * 
     * @param fm
     * @param searchType
     * @param additionalInfo
     */
    public static void show(FragmentManager fm, SearchType searchType, Bundle additionalInfo) {
        FragmentTransaction ft = fm.beginTransaction();

        // Any existing instance is removed in the same transaction as the add, so the container
        // holds at most one.
        SearchFragment sf = findInstance(fm);
        if (sf != null) {
            ft.remove(sf);
        }

        try {
            // commit throws IllegalStateException once the activity has saved its state; the
            // exception is logged and nothing is shown.
            ft.add(FRAGMENT_ID, newInstance(searchType, additionalInfo)).commit();
        }
        catch (IllegalStateException ise) {
            LogUtils.LOGD(TAG, "Cannot show search fragment: " + ise.getLocalizedMessage());
        }
    }

    /**
     * Show the search with query to prepopulate if caller needs search to
     * return to content pane upon dismissal.
     * 
     * @param fm
     * @param searchType
     * @param additionalInfo
     */
    public static void show(FragmentManager fm, SearchType searchType, Bundle additionalInfo, String query,
        boolean returnToContentPane) {
        FragmentTransaction ft = fm.beginTransaction();

        // Same replace-and-add as the shorter overload, but the new instance also carries a
        // pre-populated query and the return flag.
        SearchFragment sf = findInstance(fm);
        if (sf != null) {
            ft.remove(sf);
        }

        try {
            ft.add(FRAGMENT_ID, newInstance(searchType, additionalInfo, query, returnToContentPane)).commit();
        }
        catch (IllegalStateException ise) {
            LogUtils.LOGD(TAG, "Cannot show search fragment: " + ise.getLocalizedMessage());
        }
    }

    /**
     * Dismiss the search
     * 
     * @param fm
     */
    public static void dismiss(FragmentManager fm) {
        // Does nothing when no search is in the container; otherwise the host is notified as for a
        // close.
        SearchFragment sf = findInstance(fm);
        if (sf != null) {
            sf.dismissSearch();
        }
    }

    public static boolean isSearchShowing(FragmentManager fm) {
        return findInstance(fm) != null;
    }

    public static boolean isSearchShowingOrPending(FragmentManager fm) {
        // Runs committed but pending transactions first, so a just-committed show or removal is
        // reflected; it must be called on the main thread.
        fm.executePendingTransactions();
        return isSearchShowing(fm);
    }

    /**
     * Creates a new instance of the search
     */
    public static SearchFragment newInstance(SearchType searchType) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // Only the type ordinal is stored; onCreate defaults the remaining fields.
        args.putInt(KEY_SEARCH_TYPE_ORDINAL, searchType.ordinal());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new instance of the search with additional info data
     * (optional).
     * 
     * @param additionalInfo
     */
    public static SearchFragment newInstance(SearchType searchType, Bundle additionalInfo) {
        SearchFragment fragment = newInstance(searchType);

        Bundle args = fragment.getArguments();
        // A null bundle leaves the key absent, and mAdditionalInfoBundle then starts null.
        if (additionalInfo != null) {
            args.putBundle(KEY_ADDITIONAL_INFO_BUNDLE, additionalInfo);
        }

        return fragment;
    }

    /**
     * Creates a new instance of the search with additional info data and a
     * query to prepopulate with
     * 
     * @return initialized instance of SearchFragment
     */
    public static SearchFragment newInstance(SearchType searchType, Bundle additionalInfo, String query,
        boolean returnToContentPane) {
        SearchFragment fragment = newInstance(searchType, additionalInfo);

        Bundle args = fragment.getArguments();
        // A null query still creates the key; onCreate then reads null and falls back to history
        // pre-population.
        args.putString(KEY_QUERY, query);
        args.putBoolean(KEY_RETURN_TO_CONTENT_PANE, returnToContentPane);

        fragment.setArguments(args);

        return fragment;
    }

    public static SearchFragment findInstance(FragmentManager fm) {
        SearchFragment sf = null;

        Fragment frag = fm.findFragmentById(FRAGMENT_ID);

        // Returns null when the container is empty or holds some other fragment.
        if (frag != null && frag instanceof SearchFragment) {
            sf = (SearchFragment) frag;
        }

        return sf;
    }
}
