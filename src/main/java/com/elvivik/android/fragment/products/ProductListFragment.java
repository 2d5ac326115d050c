/*
 * Shows a paged product list for one browse node. The node and optional price and facet filters
 * travel in the argument bundle. onCreateLoader builds the page request from those arguments, the
 * page number, page size and sort type, and opens a monitoring action when a facet filter is
 * present. handleOnLoadResults closes that action and updates facets, counts, title and adapter,
 * then asks for offers on the items sold in store. The offer callback appends those offers to the
 * same adapter. Errors and filter changes feed the same monitoring action, analytics events follow
 * sort and paging, and ad requests get extras built from the node data or the arguments.
 */
package com.elvivik.android.fragment.products;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.elvivik.android.adapters.ProductItemListAdapter;
import com.elvivik.android.ads.AdUnitPathBuilder;
import com.elvivik.android.ads.AdUnits;
import com.elvivik.android.cart.BrowseDpciFilter;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.fragment.FilterableProductListPageFragment;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.loaders.product.ProductListPageLoader;
import com.elvivik.android.monitoring.ActionFactory;
import com.elvivik.android.monitoring.Reporter;
import com.elvivik.android.omniture.BrowsePageData;
import com.elvivik.android.omniture.BrowseSortTrackEvent;
import com.elvivik.android.omniture.RefinedBrowsePageData;
import com.elvivik.android.omniture.RefinementFormatter;
import com.elvivik.android.omniture.RefinementType;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.TargetUrlFactory;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.Predicate;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductListFragment extends FilterableProductListPageFragment {

    /**
     * List position handed to the base class for the ad.
     */
    private static final int AD_POSITION = 2;

    /**
     * Falls back to an empty string until a title comes from the arguments or from the first
     * results.
     */
    private String mTitle = "";

    /**
     * Monitoring action for the current page request; it is open only between onCreateLoader
     * (facet case) and the matching result, error or view teardown.
     */
    private Reporter mReportGomezPLP;

    private BrowseNodeData mBrowseNodeData;

    /**
     * Computed once in onCreate from the node data, which may be null.
     */
    private String mAdUnitId;

    /**
     * Bundle keys read back later are "nodeid", "endecaid" and "nodeTitle"; each price bound and
     * the facet value is stored only when StringUtils.isValid accepts it, so the loader later sees
     * no filter at all for those values.
     */
    private static Bundle createBundle(final String nodeId, final String endecaId, final String nodeTitle, final String targetmin, final String targetmax, final String gainFacetValue) {
        Bundle bundle = new Bundle();
        bundle.putString("nodeid", nodeId);
        bundle.putString("endecaid", endecaId);
        bundle.putString("nodeTitle", nodeTitle);
        if (StringUtils.isValid(targetmin)) {
            ProductFilterBundles.setMinPrice(bundle, targetmin);
        }
        if (StringUtils.isValid(targetmax)) {
            ProductFilterBundles.setMaxPrice(bundle, targetmax);
        }
        if (StringUtils.isValid(gainFacetValue)) {
            ProductFilterBundles.setFacetValue(bundle, gainFacetValue);
        }
        return bundle;
    }

    public static ProductListFragment newInstance(final String nodeId, final String endecaId, final String nodeTitle, final String targetmin, final String targetmax, final String gainFacetValue) {
        return ProductListFragment.newInstance(createBundle(nodeId, endecaId, nodeTitle, targetmin, targetmax, gainFacetValue));
    }

    /**
     * A null bundle is replaced by an empty one, so getArguments() is never null for instances
     * built here.
     */
    public static ProductListFragment newInstance(final Bundle args) {
        final ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments((args != null) ? args : new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is capitalized word by word; an empty or missing title keeps "" until
        // handleOnLoadResults takes the results' category name.
        final String title = getArguments().getString("nodeTitle");
        if (StringUtils.isNotEmpty(title)) {
            mTitle = StringUtils.capitalizeFirstCharInWord(title);
        }

        Bundle extras = getArguments();
        // The node data is optional; without it, ad and analytics calls receive null.
        if (extras.containsKey("nodeArg")) {
            mBrowseNodeData = extras.getParcelable("nodeArg");
        }

        // Ad unit id from the browse node's ad unit path.
        AdUnitPathBuilder builder = AdUnitPathBuilder.getInstance().setBrowseNode(mBrowseNodeData);
        mAdUnitId = AdUnits.getRelativeAdUnitId(builder.getAdUnitPath());
    }

    @Override
    public void onDestroyView() {
        // Dropping the action here means a result arriving after the view is gone does not close
        // it again.
        mReportGomezPLP = null;
        super.onDestroyView();
    }

    @Override
    public void onFilterSelected(final String prodList,
                                 final Set<String> selectedFacets,
                                 final String minPrice,
                                 final String maxPrice,
                                 final RefineCategoryData refineCategory,
                                 final Bundle filterBundle,
                                 final List<RefinementType> refinements) {
        // The base class runs first, then monitoring and analytics record the new filter.
        super.onFilterSelected(prodList, selectedFacets, minPrice, maxPrice, refineCategory, filterBundle, refinements);

        //gomez monitoring
        reportGomezEventPLPFiltering(minPrice, maxPrice, prodList, refinements);
        //omniture
        trackBrowseRefinement(refinements);
    }


    @Override
    public Loader<LoaderResult<ServiceResponse<ProductListPageData>>> onCreateLoader(final int id, final Bundle args) {
        final String nodeid = args.getString("nodeid");
        final String endecaId = args.getString("endecaid");
        // Page number and size come from the current paging and grid mode, so each page gets a
        // loader with its own arguments.
        final String pageNum = Integer.toString(getPageNumber());
        final int pageSize = mGridModeToggle.getPageSize();
        final String sortType = mSortComponent.getSortType();
        String env = TargetServices.getConfiguration().getEnvironment().getCurrentEnvironmentName();

        //gomez monitoring
        final ProductListPageLoader plpLoader;
        String minimumPrice;
        String maximumPrice;
        String facetValue;

        // Only a request that carries a facet value takes the filtered path with both price bounds
        // and is reported to monitoring; all other requests go out without filters and fire
        // analytics events instead.
        if (ProductFilterBundles.hasFacetValue(args)) {
            minimumPrice = ProductFilterBundles.getMinPriceAsString(args);
            maximumPrice = ProductFilterBundles.getMaxPriceAsString(args);
            facetValue = ProductFilterBundles.getFacetValue(args);

            reportGomezPLPListing(env, nodeid, endecaId, pageNum, pageSize, sortType, minimumPrice, maximumPrice, facetValue);
            plpLoader = new ProductListPageLoader(getActivity(), nodeid, endecaId, pageNum, mSortComponent.getSortType(), minimumPrice, maximumPrice, facetValue, pageSize);
        } else {

            //omniture
            trackBrowseEvent();

            plpLoader = new ProductListPageLoader(this.getActivity(), nodeid, endecaId, pageNum, mSortComponent.getSortType(), pageSize);
        }

        return plpLoader;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleOnLoadResults(final ProductListPageData results) {
        // Closes the monitoring action for this request, so it is reported at most once.
        if (mReportGomezPLP != null) {
            mReportGomezPLP.leaveAction();
            mReportGomezPLP = null;
        }
        showProgress(false);

        /*
         * Facets found in the results are stored in the arguments once; the
         * filter is shown whenever facets are known.
         */
        final boolean resultHasFacets = (results.getFacets() != null) && (results.getFacets().size()) > 0;
        // Checked before the results are stored, so facets are written into the arguments only
        // once, from the first results that have them.
        final boolean argsHaveFacets = ProductFilterBundles.hasFacets(getArguments());

        // Populate the facets structure if it's empty
        if (resultHasFacets && !argsHaveFacets) {
            ProductFilterBundles.setFacets(getArguments(), results);
        }
        // The filter stays visible on later pages as long as the arguments kept facets, even when
        // a page returns none.
        if (resultHasFacets || argsHaveFacets) {
            setFilterVisible(View.VISIBLE);

            if (getPageNumber() == 1) {
                postLoadFacetView();
            }
        } else if (getPageNumber() == 1) {
            updateFacetViewIfNecessary();
        }

        // Page 1 resets the counts and replaces the adapter; later pages accumulate the suppressed
        // count and append. Example: total 120 with 3 suppressed on page 1 gives 117; page 2 with
        // total 120 and 2 suppressed gives 120 - 5 = 115.
        if (getPageNumber() == 1) {
            mSuppressedResultsCount = results.getSuppressedItemCount();
            mResultsCount = results.getTotalItemCount() - mSuppressedResultsCount;
            updateTitle(mResultsCount);
            setListAdapter(listAdapterFrom(results.getBrowseItemList()));
            handleSortOnLoadResults();
        } else {
            mSuppressedResultsCount += results.getSuppressedItemCount();
            mResultsCount = results.getTotalItemCount() - mSuppressedResultsCount;
            updateTitle(mResultsCount);
            // A successful page load clears any error flag left by an earlier failed page.
            mErrorOnNewPageLoad = false;

            // Appending needs an adapter from an earlier page; if there is none, the page's items
            // are dropped.
            ProductItemListAdapter<ProductItemData> adapter = getProductListItemAdapter();
            if (adapter != null) {
                adapter.appendAll(results.getBrowseItemList());
            }
        }

        // Writing the category name back into the arguments means later pages and recreated
        // fragments keep this title without reloading it.
        if (StringUtils.isEmpty(getArguments().getString("nodeTitle"))) {
            mTitle = StringUtils.capitalizeFirstCharInWord(results.getCategoryName());
            getArguments().putString("nodeTitle", mTitle);
            updateTitleText();
        }

        // Online-only items are filtered out; the offer loader runs only when the filter returns a
        // list.
        ArrayList<String> dpcis = BrowseDpciFilter.filterForDPCIs(results, new Predicate<ProductItemData>() {
            @Override
            public boolean apply(final ProductItemData itemData) {
                return !ProductDisplayUtils.isOnlineOnly(itemData);
            }
        });

        if (dpcis != null) {
            CartwheelOffersLoaderCallbacks.startLoader(getActivity(), "DPCI", dpcis, false, getLoaderManager(), mCartwheelResultListener);
        }
    }

    @Override
    protected void handleNoResultsFound() {
        // Zeroes the count before the base class handles the empty result.
        mResultsCount = 0;
        super.handleNoResultsFound();
    }

    @Override
    public void handleOnLoadError(final Exception exception) {
        super.handleOnLoadError(exception);
        // Both error overloads also close the monitoring action with the error text.
        reportGomezPlpListingError(exception.toString());
    }

    @Override
    public void handleOnLoadError(final String errorId) {
        super.handleOnLoadError(errorId);
        reportGomezPlpListingError(errorId);
    }

    @Override
    public int getLoaderId() {
        // Fixed loader id for the page loader in this fragment's loader manager.
        return 2000;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.plp_content_with_filter;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.plp_list_footer;
    }

    @Override
    protected String getTitle() {
        return mTitle;
    }

    @Override
    protected SortComponent getNewSortComponent() {
        return new ProductSortComponent(this);
    }

    /****************************************
     * OMNITURE TRACKING
     ***************************************/
    @Override
    protected void trackGridModeToggle() {
        trackCategoryLoad();
    }

    @Override
    protected int getAdPosition() {
        return AD_POSITION;
    }

    @Override
    protected String getAdUnitId() {
        return mAdUnitId;
    }

    @Override
    protected Bundle getAdNetworkExtras() {
        // Page-type values attached to every ad request for this list page.
        ArrayList<String> pt = CollectionUtils.asArrayList(new String[]{"category", "productlistpage"});

        Bundle extras = new Bundle();
        extras.putStringArrayList("pt", pt);
        extras.putString("pos", "plp-app");
        extras.putString("nap", "and");

        // Node data, when present, supplies both category and node id; otherwise the title and the
        // "nodeid" argument are used.
        if (mBrowseNodeData != null) {
            extras.putString("cat", mBrowseNodeData.getCategoryName());
            extras.putLong("c", mBrowseNodeData.getNodeId());
        } else {
            if (StringUtils.isValid(mTitle)) {
                extras.putString("cat", mTitle);
            }

            if (getArguments() != null) {
                try {
                    // A missing or non-numeric "nodeid" leaves out "c" rather than failing the ad
                    // request.
                    extras.putLong("c", Long.parseLong(getArguments().getString("nodeid")));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return extras;
    }

    @Override
    protected TrackProductParcel getTrackingData(final String loadName) {

        // Example: title "Toys" yields "android: Toys", page title "android: Toys: product
        // details" and category "Toys: product details".
        final String title = "android: " + mTitle;
        final String pageTitle = title + ": product details";
        final String prodCategory = mTitle + ": product details";

        final TrackProductParcel track = new TrackProductParcel("browse", pageTitle, title, loadName, prodCategory, pageTitle, pageTitle, pageTitle);
        track.setBrowseData1(mTitle);
        track.setBrowseData2(mTitle);
        return track;
    }

    private void trackBrowseRefinement(final List<RefinementType> types) {
        if (types != null) {
            // No event when refinements are null.
            RefinedBrowsePageData refinedBrowsePageData = new RefinedBrowsePageData(mBrowseNodeData, getPageNumber(), types);
            refinedBrowsePageData.trackEvent();
        }
    }

    private void trackBrowseEvent() {
        // Relies on mSortComponent being the ProductSortComponent from getNewSortComponent. A
        // sorted list fires a sort event on every unfiltered load; unsorted pages after the first
        // fire a category load, and page 1 without a sort fires nothing here.
        if (((ProductSortComponent) mSortComponent).hasBeenSorted()) {
            BrowseSortTrackEvent sortTrackEvent = new BrowseSortTrackEvent(mBrowseNodeData, mSortComponent.getSortType(), getPageNumber());
            sortTrackEvent.trackEvent();
        } else if (getPageNumber() > 1) {
            trackCategoryLoad();
        }
    }

    private void trackCategoryLoad() {
        BrowsePageData browsePageData = new BrowsePageData(mBrowseNodeData, getPageNumber());
        browsePageData.trackEvent();
    }

    /****************************
     * REPORTING FOR GOMEZ
     ***************************/
    private void reportGomezPLPListing(final String env, final String nodeid, final String endecaId, final String pageNum, final int pageSize, final String sortType, final String tarminprice, final String targetmaxprice,
                                       final String facetVal) {
        // Replaces any earlier action with a new one for this request.
        mReportGomezPLP = ActionFactory.getNewAction("plp action page listing");

        // Values are reported only when the action is sending; the action object is kept either
        // way so the result or error can close it.
        if (mReportGomezPLP.isSendingReport()) {
            final String browseItemsUrl = TargetUrlFactory.getBrowseItemsUrl(nodeid, endecaId, pageNum, sortType, tarminprice, targetmaxprice, facetVal, pageSize);

            mReportGomezPLP.reportEvent("plp event listing");
            if (((ProductSortComponent) mSortComponent).hasBeenSorted()) {
                mReportGomezPLP.reportEvent("plp event sorting");
            }
            mReportGomezPLP.reportValue("plp environment", env);
            mReportGomezPLP.reportValue("plp node id", nodeid);
            mReportGomezPLP.reportValue("plp page number", pageNum);
            mReportGomezPLP.reportValue("plp page size", pageSize);
            mReportGomezPLP.reportValue("plp sort type", sortType);
            if (browseItemsUrl != null) {
                mReportGomezPLP.reportValue("plp url", browseItemsUrl);
            }
        }
    }

    private void reportGomezEventPLPFiltering(final String minPrice, final String maxPrice, final String prodList, final List<RefinementType> refinements) {
        if (mReportGomezPLP != null && mReportGomezPLP.isSendingReport()) {
            mReportGomezPLP.reportEvent("plp event filtering");
            mReportGomezPLP.reportValue("plp min price", minPrice);
            mReportGomezPLP.reportValue("plp max price", maxPrice);
            if (prodList != null) {
                mReportGomezPLP.reportValue("plp facet value", prodList);
            }
            // Refinements are sent as one pipe-delimited string.
            mReportGomezPLP.reportValue("plp refine category", RefinementFormatter.getPipeDelimitedRefinementTypes(refinements));
        }
    }

    private void reportGomezPlpListingError(final String errorId) {
        if (mReportGomezPLP != null && mReportGomezPLP.isSendingReport()) {
            // The error is recorded with -1 as the value that goes with it, and a null id only
            // closes the action.
            if (errorId != null) {
                mReportGomezPLP.reportError(errorId, -1);
            }
            mReportGomezPLP.leaveAction();
        }
        // Cleared whether or not the action was sending, so a later result will not close it
        // again.
        mReportGomezPLP = null;
    }

    /**********************************************
     * Cartwheel
     *********************************************/
    private CartwheelOfferListener mCartwheelResultListener = new CartwheelOfferListener() {
        @Override
        public void loaderDidFinishWithResult(final LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
            // Offers are appended to whichever adapter is current when the loader finishes; if
            // none exists, they are dropped.
            List<String> cartwheelDpcis = CartwheelLauncher.getOfferDpcis(loaderResult);
            ProductItemListAdapter adapter = getProductListItemAdapter();
            if (adapter != null) {
                adapter.appendCartwheelOffers(cartwheelDpcis);
            }
        }

        @Override
        public void loaderDidFinishWithError(final Exception exception) {
            // Errors are ignored.
        }
    };
}
