package com.elvivik.android.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.helper.FIATPUISQueryHolder;

/**
 * FIATS store fragment for a PUIS query. It copies the holder's personalized details into the
 * arguments.
 */
public class PuisFiatsFragment extends FiatsStoreFragment {
    /**
     * Same key string that StoreSearchFragment uses for the show-map flag.
     */
    private static final String MAP_OVERRIDE = "map_override";

    /**
     * Construct a new {@link PuisFiatsFragment}
     * 
     * @param queryString the query
     * @param isShowMap a flag indicating whether or not the show map button should be enabled
     * @return A new {@link PuisFiatsFragment}
     */
    public static PuisFiatsFragment newInstance(final String queryString, final boolean isShowMap) {
        final Bundle bundle = createDefaultBundle(queryString, isShowMap);
        return newInstance(bundle);
    }

    public static PuisFiatsFragment newInstance(final String queryString, final boolean isShowMap,
            final String hightlightedStore) {
        final Bundle b = createBundle(queryString, isShowMap, hightlightedStore);
        return newInstance(b);
    }

    /**
     * Creates a new puis fragment instance
     * 
     * @param searchTerm is query string
     * @param queryHolder holds all the query information
     * @param showMap flag to show if map or list view is shown
     * @return Fragment instance
     */
    public static Fragment newInstance(String searchTerm, FIATPUISQueryHolder queryHolder, boolean showMap) {
        // The base bundle already carries the holder and the "Fiat_Puis" marker. The fields below
        // are copied out of the holder as separate arguments.
        Bundle b = createBundleForFiats(searchTerm, queryHolder, showMap);

        // add personalized info for puis query
        b.putParcelable("pdp", queryHolder.getProductDetailData());
        b.putParcelable("variation", queryHolder.getVariationData());
        b.putSerializable("registry", queryHolder.getRegType());
        b.putBundle("dimensions", queryHolder.getSelectedDimensions());
        b.putString("listId", queryHolder.getListId());
        b.putString("storeId", queryHolder.getStoreID());
        b.putString("espId", queryHolder.getSelectedESPCatEntryId());
        b.putParcelable("Omniture_Data", queryHolder.getTrackData());
        return newInstance(b);
    }

    /**
     * Unlike the three-argument form, this stores only the holder, the marker and the highlighted
     * store. None of the separate personalized fields are added.
     */
    public static Fragment newInstance(String searchTerm, FIATPUISQueryHolder queryHolder, boolean showMap,
            String highlightedStore) {
        Bundle b = createBundleForFiats(searchTerm, queryHolder, showMap, highlightedStore);
        return newInstance(b);
    }

    /**
     * Instantiate and configure {@link PuisFiatsFragment}
     * 
     * @param arguments the {@link Bundle} with the requisite values
     * @return the instance of {@link PuisFiatsFragment}
     */
    private static PuisFiatsFragment newInstance(final Bundle arguments) {
        final PuisFiatsFragment fragment = new PuisFiatsFragment();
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

    private static Bundle createBundleForFiats(String searchTerm, FIATPUISQueryHolder queryHolder, boolean showMap) {
        Bundle bundle = createDefaultBundle(searchTerm, showMap);
        bundle.putParcelable("fiats_query_arg", queryHolder);
        // Marks the arguments as a PUIS query. Only the FIAT bundle builders set it.
        bundle.putBoolean("Fiat_Puis", true);
        return bundle;
    }

    private static Bundle createBundleForFiats(String searchTerm, FIATPUISQueryHolder queryHolder, boolean showMap,
            String highlightedStore) {
        Bundle bundle = createBundleForFiats(searchTerm, queryHolder, showMap);
        bundle.putString("display_store_number", highlightedStore);
        return bundle;
    }
}
