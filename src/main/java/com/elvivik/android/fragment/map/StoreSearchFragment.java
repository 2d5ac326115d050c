/*
 * Store search screen on top of StoresBaseFragment. Static factories pack the search term and
 * map-override flag into the arguments Bundle, optionally with a highlighted store number, a
 * FIATQueryHolder or pharmacy options. loadStores and refreshStoresWithArguments copy those
 * arguments, add the current radius and start the store search loader with this fragment as its
 * callback. When results arrive the base class handles them first, then the map is centred on the
 * first store of the first non-empty result.
 */
package com.elvivik.android.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.stores.StoreSearchLoaderCallbacks;
import com.elvivik.android.omniture.MapAction;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.LogUtils;

import java.util.List;

public class StoreSearchFragment extends StoresBaseFragment {

    /**
     * Log tag used by refreshStoresWithArguments.
     */
    private static final String TAG = LogUtils.getLogTag(StoreSearchFragment.class);

    /**
     * Argument key for the map button flag, read back by getShowMapOverride.
     */
    private static final String MAP_OVERRIDE = "map_override";

    // flag to indicate the first load so the map can be centered over the first result
    private boolean mFirstLoad = true;

    /**
     * Construct a new {@link StoreSearchFragment}
     *
     * @param queryString the query
     * @param isShowMap a flag indicating whether or not the show map button should be enabled
     * @return A new {@link StoreSearchFragment}
     */
    public static StoreSearchFragment newInstance(final String queryString, final boolean isShowMap) {
        final Bundle bundle = createDefaultBundle(queryString, isShowMap);
        return newInstance(bundle);
    }

    public static StoreSearchFragment newInstance(final String queryString, final boolean isShowMap,
            final String hightlightedStore) {
        // Adds display_store_number on top of the default search term and map flag.
        final Bundle b = createBundle(queryString, isShowMap, hightlightedStore);
        return newInstance(b);
    }

    public static Fragment newInstance(String searchTerm, FIATQueryHolder queryHolder, boolean showMap) {
        Bundle b = createBundleForFiats(searchTerm, queryHolder, showMap);
        return newInstance(b);
    }

    public static Fragment newInstance(String searchTerm, FIATQueryHolder queryHolder, boolean showMap,
            String highlightedStore) {
        Bundle b = createBundleForFiats(searchTerm, queryHolder, showMap, highlightedStore);
        return newInstance(b);
    }

    /**
     * creates a new instance of this fragment for a pharmacy store search
     *
     * @param searchTerm the search query
     * @return StoreSearchFragment Search results
     */
    public static StoreSearchFragment newInstanceForPharmacy(final String searchTerm) {
        // Pharmacy arguments come from StoreSearchArgs rather than createDefaultBundle, so they
        // hold whatever keys that builder sets; without searchterm, loadStores starts no search.
        final Bundle bundle = createBundleForPharmacy(searchTerm);
        return newInstance(bundle);
    }

    /**
     * Instantiate and configure {@link StoreSearchFragment}
     *
     * @param arguments the {@link Bundle} with the requisite values
     * @return the instance of {@link StoreSearchFragment}
     */
    private static StoreSearchFragment newInstance(final Bundle arguments) {
        final StoreSearchFragment fragment = new StoreSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private static Bundle createDefaultBundle(final String queryString, final boolean isShowMap) {
        final Bundle bundle = new Bundle();
        bundle.putString("searchterm", queryString);
        bundle.putBoolean(MAP_OVERRIDE, isShowMap);
        return bundle;
    }

    private static Bundle createBundle(final String queryString, final boolean isShowMap,
            final String highlightedStore) {
        Bundle bundle = createDefaultBundle(queryString, isShowMap);
        bundle.putString("display_store_number", highlightedStore);
        return bundle;
    }

    /**
     * The query holder goes in as a Parcelable under fiats_query_arg; unlike the PuisFiatsFragment
     * version, no extra flag is added.
     */
    private static Bundle createBundleForFiats(String searchTerm, FIATQueryHolder queryHolder, boolean showMap) {
        Bundle bundle = createDefaultBundle(searchTerm, showMap);
        bundle.putParcelable("fiats_query_arg", queryHolder);
        return bundle;
    }

    private static Bundle createBundleForFiats(String searchTerm, FIATQueryHolder queryHolder, boolean showMap,
            String highlightedStore) {
        Bundle bundle = createBundleForFiats(searchTerm, queryHolder, showMap);
        bundle.putString("display_store_number", highlightedStore);
        return bundle;
    }

    /**
     * creates an instance to search for pharmacy store
     *
     * @param searchTerm the search query
     * @return Bundle with relevant args
     */
    private static Bundle createBundleForPharmacy(final String searchTerm) {
        return StoreSearchArgs.build().setSearchQuery(searchTerm).setPharmacyStore(true).getBundle();
    }

    @Override
    protected boolean getShowMapOverride() {
        // Bundle.getBoolean yields false when map_override is absent from the arguments.
        return this.getArguments().getBoolean(MAP_OVERRIDE);
    }

    @Override
    public void loadStores() {
        // Only arguments holding searchterm start a search and report the STORE_SEARCH action;
        // otherwise nothing happens.
        if (this.getArguments().containsKey("searchterm")) {
            searchForStoresWith(this.getArguments());
            // report the analytics
            reportStoreSearch(MapAction.STORE_SEARCH);
        }
    }

    @Override
    protected void destroyLoader() {
        StoreSearchLoaderCallbacks.destroyLoader(getLoaderManager());
    }

    @Override
    protected void refreshStoresWithArguments(final Bundle bundle) {
        LogUtils.LOGD(TAG, "refreshStoresWithArguments(" + bundle + ")");
        // Searches again with the fragment's own arguments; the passed bundle is only logged.
        searchForStoresWith(this.getArguments());
    }

    /**
     * No action on scroll start for this screen.
     */
    @Override
    public void onScrollStarted() {

    }

    @Override
    protected String getQuery() {
        return this.getArguments().getString("searchterm");
    }

    @Override
    protected String getQueryDisplay() {
        // The displayed query is the raw search term, unchanged.
        return this.getQuery();
    }

    // =========================================================================
    // methods defined in this Fragment
    // =========================================================================

    private void searchForStoresWith(final Bundle bundle) {
        showProgressContainer(true);
        // A copy, so adding map_radius leaves the fragment's arguments untouched and each search
        // reads the radius afresh.
        final Bundle loaderExtras = new Bundle(bundle);
        loaderExtras.putInt("map_radius", getRadius());
        // Restarts or initialises the search loader with these extras; this fragment receives the
        // results.
        StoreSearchLoaderCallbacks.restartOrInitLoader(getActivity(), getLoaderManager(), loaderExtras, this);
    }

    @Override
    protected void handleOnLoadResults(List<TargetLocation> targetLocations) {
        if (!this.getArguments().containsKey("location")
                && CollectionUtils.isEmpty(targetLocations)) {

        }
        // The base class processes the results before the map is moved.
        super.handleOnLoadResults(targetLocations);

        // mFirstLoad stays true after an empty result. So if the first load returns nothing and
        // the second returns stores, the camera still centres on the second load's first store;
        // later loads leave the camera alone.
        if (!targetLocations.isEmpty() && targetLocations.get(0) != null && mFirstLoad) {
            mMapDisplay.animateTo(targetLocations.get(0), true);
            mFirstLoad = false;
        }
    }
}
