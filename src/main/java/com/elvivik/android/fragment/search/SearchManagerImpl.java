/*
 * Implements SearchHost for a FragmentActivity, showing, dismissing and querying the search screen
 * through static SearchFragment methods on the activity's support fragment manager.
 * handleSearchIntent decodes incoming search intents and either launches the barcode scanner or
 * calls handleSearch. handleSearch builds a fragment with SearchFragmentFactory and passes it to
 * the activity's NavigationListener. Two pending FIATS holders are kept for that factory and can
 * be saved to and restored from a Bundle under PENDING_FIAT and PENDING_PUIS_FIAT. destroy drops
 * the activity, listener and history manager, so no method that reaches them may be called
 * afterwards.
 */
package com.elvivik.android.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.elvivik.android.activity.TargetScanActivity;
import com.elvivik.android.data.helper.FIATPUISQueryHolder;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.fragment.builder.SearchFragmentFactory;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.navigation.SearchShownListener;
import com.elvivik.android.l.SearchHistoryManager;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.l.SearchQueryListener;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;

public class SearchManagerImpl implements SearchHost {

    /**
     * These are the Bundle keys for the save and load methods; each holder has its own key, so
     * both can be stored in the same Bundle.
     */
    public final static String PENDING_FIAT = "pendingFiat";
    public final static String PENDING_PUIS_FIAT = "pendingPuisFiat";
    private FragmentActivity mActivity;
    private SearchHistoryManager mHistoryManager;
    private NavigationListener mNavigationListener;
    private FIATQueryHolder mPendingFIATSParams; // FIATS data passed as part of search params
    private FIATPUISQueryHolder mPendingFIATSPuisParams;
    private SearchShownListener mSearchShownListener;
    private SearchQueryListener mCartFIATSSearchQuery;

    public SearchManagerImpl(FragmentActivity tActivity, Bundle bundle) {
        mActivity = tActivity;
        // The activity is expected to act as the NavigationListener, since search fragments and
        // pane changes are sent to it.
        mNavigationListener = TypeUtils.asRequiredType(mActivity, NavigationListener.class);
        mHistoryManager = new SearchHistoryManager(mActivity);
        // Only the PENDING_FIAT holder is restored here; the PUIS holder needs a separate
        // loadPuisFiatParams call.
        loadFiatParams(bundle);
    }

    public void destroy() {
        mActivity = null;
        mNavigationListener = null;
        mHistoryManager = null;
    }

    @Override
    public SearchHistoryManager getSearchHistoryManager() {
        return mHistoryManager;
    }

    @Override
    public void dismissSearch() {
        SearchFragment.dismiss(getFragmentManager());
    }

    @Override
    public boolean isSearchShowing() {
        return SearchFragment.isSearchShowing(getFragmentManager());
    }

    @Override
    public boolean isSearchShowingOrPending() {
        return SearchFragment.isSearchShowingOrPending(getFragmentManager());
    }

    @Override
    public boolean showSearch(final SearchType searchType) {
        return SearchFragment.show(getFragmentManager(), searchType);
    }

    @Override
    public void showSearch(final SearchType searchType, final Bundle additionalInfo) {
        SearchFragment.show(getFragmentManager(), searchType, additionalInfo);
    }

    @Override
    public void showSearch(final SearchType searchType, final Bundle additionalInfo, final String foregroundColorKey, final boolean shouldShowKeyboard) {
        SearchFragment.show(getFragmentManager(), searchType, additionalInfo, foregroundColorKey, shouldShowKeyboard);
    }

    @Override
    public void performSearch(ISearchSuggestion suggestion) {
        // If no SearchFragment is attached, the suggestion is dropped without error.
        SearchFragment fragment = SearchFragment.findInstance(getFragmentManager());
        if (fragment != null) {
            fragment.performSearch(suggestion);
        }
    }

    @Override
    public void setSearchShownListener(SearchShownListener searchShownListener) {
        mSearchShownListener = searchShownListener;
    }

    @Override
    public void onSearchShown() {
        if (mSearchShownListener != null) {
            mSearchShownListener.onSearchShown();
        }
    }

    @Override
    public void onSearchDismissed(boolean showContentPane) {
        // With false nothing is called, so this method never hides the content pane.
        if (showContentPane) {
            mNavigationListener.showContentPane(true);
        }
    }

    @Override
    public void setCartFIATSSearchQuery(SearchQueryListener cartFiatSearchQuery) {
        mCartFIATSSearchQuery = cartFiatSearchQuery;
    }

    @Override
    public void setFiatsParams(FIATQueryHolder fiatParams) {
        mPendingFIATSParams = fiatParams;
    }

    @Override
    public void loadFiatParams(Bundle savedInstanceState) {
        // A Bundle without the key leaves the current holder as it is instead of clearing it.
        if (savedInstanceState != null && savedInstanceState.containsKey(PENDING_FIAT)) {
            mPendingFIATSParams = savedInstanceState.getParcelable(PENDING_FIAT);
        }
    }

    @Override
    public void saveFiatParams(Bundle outState) {
        // A null holder writes nothing, so a later load keeps whatever holder the manager already
        // has.
        if (mPendingFIATSParams != null) {
            outState.putParcelable(PENDING_FIAT, mPendingFIATSParams);
        }
    }

    @Override
    public void handleSearchIntent(Intent intent) {

        final String query = intent.getStringExtra("query");
        // On KitKat and above the search is dismissed once the current message has been handled
        if (VersionUtils.hasKitKat()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissSearch();
                }

            });
        } else {
            dismissSearch();
        }

        // The type travels as an enum ordinal. Without the extra it falls back to PRODUCTS, and an
        // ordinal outside SearchType.values() throws ArrayIndexOutOfBoundsException.
        final SearchType searchType = SearchType.values()[intent.getIntExtra("searchType",
                SearchType.PRODUCTS.ordinal())];

        final Bundle additionalInfo = intent.getBundleExtra("additionalInfoBundle");

        // The scan flag takes precedence: the query, type and extra bundle are then ignored and
        // the scanner opens.
        if (intent.getBooleanExtra("scan selected", false)) {
            showScan();

        } else {
            if (intent.getBooleanExtra("voice search", false)) {
                // store the voice search query to search history
                mHistoryManager.profanityCheckAndSaveToHistory(query, searchType);
            }
            handleSearch(query, searchType, additionalInfo);
        }
    }

    @Override
    public void showScan() {
        // Request code 0 goes both into the extra and into startActivityForResult, so the scan
        // result returns to the activity's onActivityResult with code 0.
        final Intent barcodeScanIntent = new Intent(mActivity, TargetScanActivity.class);
        barcodeScanIntent.putExtra("requestCode", 0);
        barcodeScanIntent.setAction("com.google.zxing.client.android.SCAN");
        mActivity.startActivityForResult(barcodeScanIntent, 0);
    }

    protected void handleSearch(final String query, final SearchType searchType, final Bundle additionalInfo) {
        Fragment searchFragment = null;

        // In the cart case no fragment is built, and a null query or a missing cart listener means
        // nothing is forwarded.
        if (searchType == SearchType.CARTFIATS) {
            dismissSearch();
            // cart search doesn't open a new search fragment, the query goes to the cart listener
            if (mCartFIATSSearchQuery != null && query != null) {
                mCartFIATSSearchQuery.onSearchQuery(query);
            }
        } else {
            // FIATS_PUIS is the only type that gets the PUIS holder. Every other type gets
            // mPendingFIATSParams with null for PUIS, so the factory never receives both holders.
            if (searchType == SearchType.FIATS_PUIS) {
                searchFragment = new SearchFragmentFactory(mActivity).getSearchFragment(query, searchType,
                        additionalInfo, null, mPendingFIATSPuisParams);
            } else {
                searchFragment = new SearchFragmentFactory(mActivity).getSearchFragment(query, searchType,
                        additionalInfo, mPendingFIATSParams, null);
            }
        }

        // Every search type, cart included, ends by handing searchFragment to the navigation
        // listener and calling showContentPane(false).
        mNavigationListener.showFragment(searchFragment);
        mNavigationListener.showContentPane(false);
    }

    private FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    /**
     * This overload of setFiatsParams is chosen by argument type and sets only the PUIS holder.
     */
    @Override
    public void setFiatsParams(FIATPUISQueryHolder fiatParams) {
        mPendingFIATSPuisParams = fiatParams;
    }

    @Override
    public void loadPuisFiatParams(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(PENDING_PUIS_FIAT)) {
            mPendingFIATSPuisParams = savedInstanceState.getParcelable(PENDING_PUIS_FIAT);
        }
    }

    @Override
    public void savePuisFiatParams(Bundle outState) {
        if (mPendingFIATSPuisParams != null) {
            outState.putParcelable(PENDING_PUIS_FIAT, mPendingFIATSPuisParams);
        }
    }
}
