package com.elvivik.android.l;

import android.content.Intent;
import android.os.Bundle;

import com.elvivik.android.data.helper.FIATPUISQueryHolder;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.navigation.SearchShownListener;

/**
 * Interface specified by the searchable activity that allows other activities/fragments to display the search UI and
 * process its search intent.
 */
public interface SearchHost {

    /**
     * Shows the search UI.
     *
     * @param searchType the type of search to show. See {@link SearchType}.
     * @param args bundle containing preset query data (for parametric/FIATS search)
     */
    void showSearch(final SearchType searchType, final Bundle args);

    /**
     * Shows the search UI with a preceding query into search box
     *
     * @param searchType the type of search to show. See {@link SearchType}.
     * @param args bundle containing preset query data (for parametric/FIATS search)
     * @param searchText search query text
     * @param isSearchStarted flag - need to search
     */
    void showSearch(final SearchType searchType, final Bundle args, String searchText, final boolean isSearchStarted);

    /**
     * Shows the search UI.
     *
     * @param searchType the type of search to show. See {@link SearchType}.
     * @return true if successful false otherwise
     */
    boolean showSearch(final SearchType searchType);

    /**
     * Shows the barcode scan UI.
     */
    void showScan();

    /**
     * Dismisses the search UI.
     */
    void dismissSearch();

    /**
     * Indicates that the search UI has been shown.
     */
    void onSearchShown();

    /**
     * Indicates that the search UI has been dismissed.
     *
     * @param wasSelectionMade true if a search suggestion was selected prior to dismissal; false otherwise.
     */
    void onSearchDismissed(final boolean wasSelectionMade);

    /**
     * Checks whether the search UI is showing.
     *
     * @return true if the search UI is showing; false otherwise.
     */
    boolean isSearchShowing();

    /**
     * Checks whether the search UI is either showing or is about to be shown.
     *
     * @return true if the search UI is showing or pending to show.
     */
    boolean isSearchShowingOrPending();

    /**
     * Executes search based on the given suggestion.
     *
     * @param suggestion The search suggestion object.
     */
    void performSearch(final ISearchSuggestion suggestion);

    /**
     * Processes the given search intent.
     *
     * @param searchIntent The intent that may contain a search query.
     */
    void handleSearchIntent(final Intent searchIntent);

    /**
     * Fetch the search history manager of this host.
     *
     * @return the history manager that manages when history should be persisted to the database.
     */
    SearchHistoryManager getSearchHistoryManager();

    /**
     * Registers the listener that hears about the search UI being shown; one setter, so presumably
     * one listener per host.
     */
    void setSearchShownListener(SearchShownListener listener);

    /**
     * Overloaded on the holder type, so the argument's static type picks the method; a bare null
     * argument needs a cast.
     */
    void setFiatsParams(final FIATQueryHolder queryHolder);

    /**
     * Companion overload for FIATPUISQueryHolder.
     */
    void setFiatsParams(final FIATPUISQueryHolder queryHolder);

    /**
     * Reads state that saveFiatParams wrote into the same Bundle; use the matching pair.
     */
    void loadFiatParams(final Bundle savedState);

    /**
     * Reads state that savePuisFiatParams wrote into the same Bundle.
     */
    void loadPuisFiatParams(final Bundle savedState);

    void saveFiatParams(final Bundle savedState);

    void savePuisFiatParams(final Bundle savedState);

    /**
     * Despite the setter name, this takes the listener whose onSearchQuery receives queries
     * submitted through the host.
     */
    void setCartFIATSSearchQuery(SearchQueryListener fiatQuerySubmissionListener);
}
