/*
 * Shows weekly-ad search results for one search term as a paged product list built on
 * AbstractWeeklyAdFragment. The term travels in the arguments under "searchterm" (createBundle
 * builds them, newInstance attaches them), is read in onCreate, and then serves as the title, the
 * loader query and the tracking label. onCreateLoader builds a SearchLoader from the store slug,
 * promotion id, current sort type, term and page number. handleOnLoadResults estimates the result
 * count, either installs a new adapter for page 1 or appends to the existing one, and sends a
 * search-results tracking event. Tapping the title reopens the search view for the same store and
 * promotion.
 */
package com.elvivik.android.fragment.weeklyad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.elvivik.android.adapters.WeeklyAdAdapter;
import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.promotionpages.SearchLoader;
import com.elvivik.android.navigation.NavigationArgsBuilder;
import com.elvivik.android.omniture.SearchResultsPage;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.l.SearchType;
import com.elvivik.ui.R;

/**
 * Search Results Page fragment for weekly ad
 */
public class WeeklyAdSearchFragment extends AbstractWeeklyAdFragment implements View.OnClickListener {

    private String mSearchTerm = "";

    /**
     * Create a bundle for the search results page arguments
     * 
     * @param searchTerm
     *            the search term to search on
     * @param bundleIn
     *            the arguments to copy into the new bundle
     * @return a bundle for the search term
     */
    public static Bundle createBundle(String searchTerm, Bundle bundleIn) {
        Bundle args = new Bundle();

        // The incoming entries are copied first, so the "searchterm" put below replaces any value
        // already stored under that key.
        args.putAll(bundleIn);
        args.putString("searchterm", searchTerm);
        return args;
    }

    /**
     * Create a new instance of WeeklyAdSearchFragment and initialize it with a
     * bundle of arguments
     * 
     * @param args
     *            bundle with arguments for this instance
     * @return a new instance of {@link WeeklyAdSearchFragment}
     */
    public static WeeklyAdSearchFragment newInstance(Bundle args) {
        // A null argument becomes an empty Bundle, so getArguments() in onCreate is non-null and
        // the search term then reads as null.
        if (args == null) {
            args = new Bundle();
        }

        WeeklyAdSearchFragment fragment = new WeeklyAdSearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns null when the key is absent, which replaces the empty-string
        // default, so getTitle and the loader would receive null.
        mSearchTerm = getArguments().getString("searchterm");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title taps go through onClick to reopenSearch.
        mTitleView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleView) {
            reopenSearch();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.weekly_ad_search_content;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.plp_list_footer;
    }

    @Override
    protected String getTitle() {
        return mSearchTerm;
    }

    @Override
    protected SortComponent getNewSortComponent() {
        return new WeeklyAdSortComponent(this);
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<AKQAListPageData>>> onCreateLoader(int id, Bundle args) {
        // The sort type and page number are read when the loader is created, so a loader built
        // after a sort or page change uses the new values.
        return new SearchLoader(getActivity(), mStoreSlug, mPromotionId, mSortComponent.getSortType(), mSearchTerm, getPageNumber());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleOnLoadResults(AKQAListPageData data) {
        // pages hold 25 products; a full page means more results may follow
        if (data.getWeeklyAdProducts().size() < 25) {
            // A short page is the last one, so the count is exact: page 3 returning 10 items gives
            // (3 - 1) * 25 + 10 = 60.
            mResultsCount = (getPageNumber() - 1) * 25 + data.getWeeklyAdProducts().size();
        }
        else {
            // A full page gives one more than what has been loaded: full page 2 gives 2 * 25 + 1 =
            // 51 against 50 loaded.
            mResultsCount = getPageNumber() * 25 + 1;
        }

        // Page 1 installs a new adapter and shows the title and sort header, while later pages
        // clear the new-page error flag and append to the existing adapter.
        if (getPageNumber() == 1) {
            setListAdapter(WeeklyAdAdapter.newInstance(getActivity(), data.getWeeklyAdProducts()));

            mTitleContainer.setVisibility(View.VISIBLE);
            handleSortOnLoadResults();
        }
        else {
            mErrorOnNewPageLoad = false;
            getWeeklyAdListItemAdapter().addAll(data.getWeeklyAdProducts());
        }
        // Tracking runs for every page that loads, not only the first.
        trackSearchEvent(data);
    }

    private void trackSearchEvent(AKQAListPageData data) {
        // Any exception thrown while building or sending the event is caught here, so it does not
        // stop the results from being shown.
        try {
            if (mSortComponent instanceof WeeklyAdSortComponent) {
                // "default" is reported until onSortEvent in the sort component records a user
                // sort, after which the real param, such as "price%20desc", is sent.
                String sortable = "default";
                if (((WeeklyAdSortComponent) mSortComponent).hasBeenSorted()) {
                    sortable = mSortComponent.getSortType();
                }
                SearchResultsPage page = new SearchResultsPage(mSearchTerm, data.getTotalItemCount(), getPageNumber(),
                        SearchType.WEEKLYAD, sortable);
                page.setStoreNumber(mStoreSlug);
                page.trackEvent();
            }
        }
        catch (Exception e) {
            // tracking failures are ignored
        }
    }

    @Override
    public int getLoaderId() {
        return 9000;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnClickListener() {
        return mClickListener;
    }

    @Override
    protected TrackProductParcel getTrackingData(String TCIN) {
        String categoryName = "weekly ad";
        // For the term "milk", pageDetails becomes "weekly ad: search results: milk: product
        // details" and prop6 becomes "android: weekly ad: search results: milk: product details".
        String locationDetails = categoryName + ": search results: " + mSearchTerm;
        String pageDetails = locationDetails + ": product details";

        String prop6 = "android: " + pageDetails;
        String eVar6 = "android: " + categoryName;
        String eVar7 = "android: " + locationDetails;
        // prop20 and eVar22 carry the same value as prop6.
        String prop20 = prop6;
        String eVar22 = prop6;

        return new TrackProductParcel(categoryName, prop6, eVar6, TCIN, pageDetails, eVar7, prop20, eVar22);
    }

    @Override
    protected boolean shouldUpdateTitleOnRecreate() {
        return false;
    }

    private void reopenSearch() {
        // The new search gets the current term as its title and the same store slug and promotion
        // id as this page.
        Bundle searchArgs = NavigationArgsBuilder.build().setStoresSlug(mStoreSlug).setPromotionId(mPromotionId).getBundle();
        mNavigationListener.getSearchViewManager().showSearch(SearchType.WEEKLYAD, searchArgs, getTitle(), true);
    }

}
