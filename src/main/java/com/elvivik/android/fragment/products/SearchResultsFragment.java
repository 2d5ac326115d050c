/*
 * Shows product search results for a query in a paged, filterable list, adding search-specific
 * headers, sorting, ads and analytics on top of FilterableProductListPageFragment. onCreateLoader
 * builds a ProductSearchLoader from the query, page number, sort type and any facet values, and
 * opens a Reporter action that handleOnLoadResults or the error handlers later close. Each loaded
 * page either opens product details directly when a lone unfiltered result comes back, or fills or
 * extends the list adapter. It also stores facets, the redirect URL and any search override in the
 * fragment arguments for later loads, and starts an offer lookup whose listener marks matching
 * items in the adapter. Autocorrect and did-you-mean text appear above the list, and picking a
 * suggestion resets state and reloads with the new query.
 */
package com.elvivik.android.fragment.products;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductItemListAdapter;
import com.elvivik.android.ads.AdUnits;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.data.search.HistorySuggestion;
import com.elvivik.android.data.searchoverrides.SearchOverride;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.FilterableProductListPageFragment;
import com.elvivik.android.fragment.ProductDetailsHandler;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.monitoring.Reporter;
import com.elvivik.android.monitoring.ActionFactory;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.cart.BrowseDpciFilter;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.loaders.product.ProductSearchLoader;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.RefinedSearchResultsPage;
import com.elvivik.android.omniture.RefinementType;
import com.elvivik.android.omniture.RefinementFormatter;
import com.elvivik.android.omniture.SearchResultsPage;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.TargetUrlFactory;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.util.ViewBackgroundUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.Predicate;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils2;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment for showing search results.
 */
public class SearchResultsFragment extends FilterableProductListPageFragment implements ProductTrackingDataProvider {
    /**
     * Arguments key under which the page's SearchOverride is kept, so
     * addAdditionalListHeaderOrFooter can show it again after the view is rebuilt; reopenSearch
     * strips it before starting a new search.
     */
    private static final String SEARCH_OVERRIDE_ARG = "search_override";

    /**
     * Builds the fragment with the query stored under QUERY_KEY in the given extras, or in a new
     * Bundle when extras is null; onCreate then reads the query back from these arguments.
     */
    public static SearchResultsFragment newInstance(String query, Bundle extras) {
        Bundle args = createBundle(query, extras);
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Key for the query in both the arguments and the saved instance state.
     */
    protected static final String QUERY_KEY = "query";
    /**
     * Receives a Message whose data is a TCIN bundle and opens product details;
     * handleOnLoadResults posts to it when a search yields a single unfiltered item.
     */
    private final ProductDetailsHandler mHandler = new ProductDetailsHandler(this);

    /**
     * Ad slot position handed to the base list through getAdPosition.
     */
    private static final int AD_POSITION = 4;

    /**
     * List header that shows a search override above the results; inflated once in
     * addAdditionalListHeaderOrFooter and released in onDestroyView.
     */
    private View mSearchOverrideContainer;
    /**
     * Extra container placed beside the list and used as its empty view when an override arrives
     * with zero results.
     */
    private View mSearchOverrideEmptyViewContainer;

    /**
     * Current search text; starts empty, is replaced from saved state or arguments in onCreate,
     * and by the chosen suggestion in performDidYouMeanSearch.
     */
    protected String mQuery = "";
    /**
     * Phrase the server corrected the query to; when valid, showSearchExtras shows it in the
     * autocorrect line.
     */
    protected String mAutocorrect = "";
    /** Suggestions are the did you mean entries, suggestion is the first/main suggestion. */
    protected String mSuggestions = "";
    /**
     * Holds the first did-you-mean entry after page one loads, or the entry picked in the dialog;
     * performDidYouMeanSearch searches with it and then empties it.
     */
    protected String mSuggestion = "";
    /** Revised keyword is the keyword the server searched by if the keyword was redirected. */
    protected String mRevisedKeyword = "";

    /**
     * Set by onFilterSelected and cleared by onFilterCleared; trackSearch uses it to choose a
     * refined-results event when the list is not sorted.
     */
    private static boolean mResultsAreFiltered = false;
    /**
     * Refinements from the last onFilterSelected, passed to the refined-results tracking event;
     * null after onFilterCleared.
     */
    private static List<RefinementType> mRefinements;

    /**
     * Timing action opened in onCreateLoader for each request; handleOnLoadResults or
     * reportGomezSearchResultsListingError leaves it and sets it to null, and filtering events are
     * only added while it is open.
     */
    private Reporter mReportGomezSearchResultsPage;

    /**
     * Ad unit for search pages, fetched in onCreate and again before each did-you-mean search.
     */
    private String mAdUnitId;

    /**
     * Kept in a field so the listener can remove itself after the first layout, and so
     * onDestroyView can remove it if layout never ran.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mTitleViewGlobalLayoutListener;

    /**
     * Attaching activity as a NavigationListener; null after onDetach, in which case
     * insertProductSearchHistory saves nothing.
     */
    protected NavigationListener mNavListener;

    /**
     * Writes the query into the passed extras bundle itself rather than into a copy, so the
     * caller's bundle gains the key; any existing query value is overwritten.
     */
    private static Bundle createBundle(String query, Bundle extras) {
        Bundle args = extras;
        if (args == null) {
            args = new Bundle();
        }
        args.putString(QUERY_KEY, query);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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

        // Try and get the query from the saved instance if it is available.
        if (null != savedInstanceState) {
            // Saved state only supplies a fallback query; Bundle.getString yields null here if the
            // key was never saved.
            mQuery = savedInstanceState.getString(QUERY_KEY);
        }
        // Get the query from the arguments. If it is present it takes precedence over the query
        // from the saved instance.
        if ((null != getArguments()) && (getArguments().containsKey(QUERY_KEY))) {
            mQuery = getArguments().getString(QUERY_KEY);
        }

        // Ad unit is looked up once per creation; performDidYouMeanSearch refreshes it for a new
        // query.
        mAdUnitId = AdUnits.getRelativeAdUnitId("search");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title becomes a tappable refine-search control; onClick routes taps on it to
        // reopenSearch.
        mTitleResultsForView.setVisibility(View.VISIBLE);
        mTitleView.setOnClickListener(this);
        ViewBackgroundUtils.setBackground(mTitleView, getResources().getDrawable(R.drawable.refine_search_selector));
        // One-shot listener: the title's screen position and size are only known after layout, so
        // the touch-ignore region is computed on the first layout pass, and the listener removes
        // itself first so later passes do not recompute it.
        mTitleViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils2.removeOnGlobalLayoutListener(mTitleView, mTitleViewGlobalLayoutListener);
                if (mTitleView != null) {
                    resetIgnoreTouchLocation();
                }
            }
        };
        mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(mTitleViewGlobalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        // When the view is destroyed, we need to nullify and de-reference for null safety as well
        // as to allow for the GC to free the memory.
        ViewUtils.clearOnClickListener(mSearchOverrideContainer, mSearchOverrideEmptyViewContainer);
        mSearchOverrideContainer = null;
        mSearchOverrideEmptyViewContainer = null;

        // Removes the title listener in case the first layout never happened, so it cannot run
        // against a destroyed view.
        ViewUtils2.removeOnGlobalLayoutListener(mTitleView, mTitleViewGlobalLayoutListener);

        // The timing action reference is released along with the view.
        mReportGomezSearchResultsPage = null;

        // Base teardown runs last, after this fragment has cleared its own view references.
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Title taps reopen the search box; all other clicks go to the base fragment.
        if (v == mTitleView) {
            reopenSearch(v);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFilterCleared() {
        super.onFilterCleared();
        // Clears the filter state read by trackSearch, so later pages are tracked as unfiltered.
        mResultsAreFiltered = false;
        mRefinements = null;
    }

    @Override
    public void onFilterSelected(String price,
                                 Set<String> brand,
                                 String minPrice,
                                 String maxPrice,
                                 RefineCategoryData refinementSelected,
                                 Bundle bundleFromList,
                                 List<RefinementType> refinements) {
        super.onFilterSelected(price, brand, minPrice, maxPrice, refinementSelected, bundleFromList, refinements);
        // Refinements and the filtered flag are set after the base call and before the filtering
        // values are added to the currently open timing action.
        mRefinements = refinements;
        mResultsAreFiltered = true;
        reportGomezEventSearchResultsFiltering(minPrice, maxPrice, price, refinements);
    }

    /**
     * Fixed tracking labels for products opened from search; only the TCIN varies between items.
     */
    @Override
    public TrackProductParcel getTrackingData(String tcin) {

        return new TrackProductParcel("search",
                "android: search results: product details",
                "android: search results",
                tcin,
                "search results: product details",
                "android: search results: product details",
                "android: search results: product details",
                "android: search results: product details");
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
        // With the drawer closed, the rectangle over the title is computed again and handed to
        // setFilterSliderRegionToIgnoreTouchEvents.
        resetIgnoreTouchLocation();
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
        // While the drawer is open, null is passed instead of the title rectangle.
        setFilterSliderRegionToIgnoreTouchEvents(null);
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<ProductListPageData>>> onCreateLoader(int id, Bundle args) {
        // Page number comes from the base class and is sent as text; for example, page 3 becomes
        // "3".
        String searchCurrentPage = Integer.toString(getPageNumber());
        String minPrice = null;
        String maxPrice = null;
        String valueId = null;
        String relatedCategoryId = null;
        String redirectUrl = null;

        // Always use the instance value, so the getPageSize function of the GridToggle view
        // handles the logic of what page size to use.
        final int pageSize = mGridModeToggle.getPageSize();
        getArguments().putInt("pageSize", pageSize);

        // Price range, facet value and related category are read only when args carries a facet
        // value; otherwise all four stay null and the search goes out unfiltered. The related
        // category stays null when no refinement category was selected.
        if (ProductFilterBundles.hasFacetValue(args)) {
            minPrice = ProductFilterBundles.getMinPriceAsString(args);
            maxPrice = ProductFilterBundles.getMaxPriceAsString(args);
            valueId = ProductFilterBundles.getFacetValue(args);
            RefineCategoryData refinementSelected = ProductFilterBundles.getRefineCategorySelected(args);
            relatedCategoryId = refinementSelected == null ? null : refinementSelected.getCategoryId();
        }

        // Forwards a redirect URL stored under the key that handleOnLoadResults writes into the
        // arguments; that value is the empty string when the last page had no redirect or had an
        // override.
        if (args.containsKey("redirectUrl")) {
            redirectUrl = args.getString("redirectUrl");
        }

        // Sort type is read once and used for both the report and the loader, so the two agree.
        String sortType = mSortComponent.getSortType();
        String tilEnv = TargetServices.getConfiguration().getEnvironment().getCurrentEnvironmentName();
        // The timing action is opened before the loader is returned, so it spans the whole request
        // until results or an error close it.
        reportGomezSearchResultsListing(tilEnv,
                mQuery,
                searchCurrentPage,
                pageSize,
                sortType,
                minPrice,
                maxPrice,
                valueId,
                relatedCategoryId);
        return new ProductSearchLoader(getActivity(),
                mQuery,
                searchCurrentPage,
                sortType,
                minPrice,
                maxPrice,
                valueId,
                relatedCategoryId,
                redirectUrl,
                pageSize);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleOnLoadResults(ProductListPageData pageData) {
        // The request's timing action ends as soon as results arrive, before any UI work.
        if (mReportGomezSearchResultsPage != null) {
            mReportGomezSearchResultsPage.leaveAction();
            mReportGomezSearchResultsPage = null;
        }
        showProgress(false);
        // Faceted means the response carries at least one facet; resultsFiltered means facets are
        // already stored in the arguments from an earlier response.
        boolean isFaceted = pageData.getFacets() != null && pageData.getFacets().size() > 0;
        boolean resultsFiltered = ProductFilterBundles.hasFacets(getArguments());
        // A lone result from an unfaceted, unfiltered search skips the list. For example, a query
        // matching exactly one item with no facets opens that item's details directly, taken from
        // index 0 of the browse list.
        if (pageData.getTotalItemCount() == 1 && !isFaceted && !resultsFiltered) {
            // display product details if no facets in result
            ProductItemData item = (ProductItemData) pageData.getBrowseItemList().get(0);
            TrackProductParcel metaData = getTrackingData(item.getTcin());
            Bundle extras = ProductDetailsHandler.createBundleWithTCIN(item.getTcin(), metaData);
            // Navigation is deferred through the handler as a Message from the shared pool,
            // instead of happening inside this load callback.
            Message msg = Message.obtain();
            msg.setData(extras);
            mHandler.sendMessage(msg);
        } else {
            // if we have facets, put the facets in arguments, to be displayed later
            if (isFaceted && !resultsFiltered) {
                // Facets are saved only from unfiltered responses, so applying a filter keeps the
                // original facet set in the arguments.
                ProductFilterBundles.setFacets(getArguments(), pageData);
            }

            // if facet drawer should be visible, make it so
            if (isFaceted || resultsFiltered) {
                // if categories is null, this is the first set of facets
                // get categories and put them all in the arguments, to be read later
                if (ProductFilterBundles.getRefineCategories(getArguments()) == null) {
                    ProductFilterBundles.setRefineCategories(getArguments(), pageData.getRefineCategories());
                }
                setFilterVisible(View.VISIBLE);
            }

            // Page one rebuilds header data, title, adapter, extras and sort state; later pages
            // only update counts and append items to the existing adapter.
            if (getPageNumber() == 1) {
                extractHeaderData(pageData);
                updateTitle(mResultsCount);
                setListAdapter(listAdapterFrom(pageData.getBrowseItemList()));
                mTitleContainer.setVisibility(View.VISIBLE);
                showSearchExtras();
                handleSortOnLoadResults();

                // Handle search override
                if (pageData.getSearchOverride() != null) {
                    // The override is stored in the arguments so addAdditionalListHeaderOrFooter
                    // can show it again after the view is recreated.
                    getArguments().putParcelable(SEARCH_OVERRIDE_ARG, pageData.getSearchOverride());
                    showSearchOverrideHeader(pageData.getSearchOverride());
                }
            } else {
                // we already have the adapter, so just append the additional data
                extractPageHeaderData(pageData);
                updateTitle(mResultsCount);
                mErrorOnNewPageLoad = false;
                ProductItemListAdapter<ProductItemData> adapter = getProductListItemAdapter();
                // Items are appended only when an adapter exists; otherwise this page's items are
                // not added.
                if (adapter != null) {
                    adapter.appendAll(pageData.getBrowseItemList());
                }
            }
            // check if we should load facet view
            if (isFaceted && getPageNumber() == 1) {
                // The facet view loads only for a faceted first page; an unfaceted first page
                // updates it instead, and later pages leave it alone.
                postLoadFacetView();
            } else if (getPageNumber() == 1) {
                updateFacetViewIfNecessary();
            }

            // No redirect when there is a search override. (Having a search override is a forced redirection)
            String redirectUrl;
            // Stores "" when the response has a blank redirect URL or carries a search override,
            // and stores the response's URL otherwise; for example, a blank URL with no override
            // stores "".
            if (!StringUtils.isNotBlank(pageData.getKeywordRedirectURL()) || (pageData.getSearchOverride() != null)) {
                redirectUrl = "";
            } else {
                redirectUrl = pageData.getKeywordRedirectURL();
            }
            // Saved under the key onCreateLoader reads, so the next request for this search can
            // pass it to ProductSearchLoader.
            getArguments().putString("redirectUrl", redirectUrl);

            // Build a list of DPCIs to present to Cartwheel.
            ArrayList<String> cartwheelDPCIs = BrowseDpciFilter.filterForDPCIs(pageData, new Predicate<ProductItemData>() {
                @Override
                public boolean apply(ProductItemData item) {
                    // Return true if the product is not online only.
                    return !ProductDisplayUtils.isOnlineOnly(item);
                }
            });

            // Startup the cartwheel loader
            if (cartwheelDPCIs != null) {
                // A null DPCI list skips the lookup; results come back to the offer listener
                // defined at the end of this class.
                CartwheelOffersLoaderCallbacks.startLoader(
                        getActivity(),
                        "DPCI",
                        cartwheelDPCIs,
                        false,
                        getLoaderManager(),
                        mCartwheelResultListener);
            }

            // trigger tracking
            trackSearch();
        }
    }

    @Override
    public void handleOnLoadError(String error) {
        super.handleOnLoadError(error);
        // Failed loads are tracked as a search with zero results, and any tracking exception is
        // swallowed so it cannot replace the load error.
        try {
            new SearchResultsPage(getTitle(), 0, getPageNumber(), SearchType.PRODUCTS, mSortComponent.getSortType()).
                    trackEvent();
        } catch (Exception e) {
            // quietly absorb exception
        }

        // Records the error on the open timing action, if any, and closes it.
        reportGomezSearchResultsListingError(error);
    }

    @Override
    public void handleOnLoadError(Exception e) {
        super.handleOnLoadError(e);
        // Exceptions are reported by their toString text.
        reportGomezSearchResultsListingError(e.toString());

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        ProductItemData item = (ProductItemData) adapterView.getAdapter().getItem(position);
        if (item != null) {
            // List positions count header views, such as the search override header, so those are
            // subtracted; for example, with 2 headers, position 2 is the first product and is
            // tracked as rank 1.
            int positionInSearch = (position - mList.getHeaderViewsCount()) + 1;
            Analytics.trackProductSearch("TARGET", getStoreId(), mQuery, item.getTitle(),
                    positionInSearch);
        }
    }

    @Override
    public void handleOnGridViewItemClicked(View view, ProductItemData item, int position) {
        super.handleOnGridViewItemClicked(view, item, position);
        if (item != null) {
            // The grid position is turned into a 1-based rank by adding one.
            Analytics.trackProductSearch("TARGET", getStoreId(), mQuery, item.getTitle(),
                    position + 1);
        }
    }

    @Override
    public void onAddToCartClicked(ProductItemData item, int index) {
        super.onAddToCartClicked(item, index);
        if (item != null) {
            // Cart and bundle actions are tracked like clicks, with the 0-based index sent as a
            // 1-based rank.
            Analytics.trackProductSearch("TARGET", getStoreId(), mQuery, item.getTitle(),
                    index + 1);
        }
    }

    @Override
    public void onBuildBundleClicked(ProductItemData item, int index) {
        super.onBuildBundleClicked(item, index);
        if (item != null) {
            Analytics.trackProductSearch("TARGET", getStoreId(), mQuery, item.getTitle(),
                    index + 1);
        }
    }

    @Override
    public int getLoaderId() {
        // Fixed id for this fragment's product search loader.
        return 5000;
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
        // The title prefers the keyword the server actually searched by and falls back to the
        // typed query; for example, the query "shoos" revised to "shoes" shows "shoes".
        return StringUtils.isValid(mRevisedKeyword) ? mRevisedKeyword : mQuery;
    }

    @Override
    protected void setUpViewOnRecreate() {
        super.setUpViewOnRecreate();
        // Autocorrect and did-you-mean lines are rebuilt from fields that survive view recreation.
        showSearchExtras();
    }

    @Override
    protected SortComponent getNewSortComponent() {
        // trackSearch and reportGomezSearchResultsListing cast mSortComponent to SearchSortHeader,
        // relying on this factory.
        return new SearchSortHeader(this);
    }

    @Override
    protected boolean shouldShowError(ProductListPageData pageData) {
        // Only display the error view when there is no override.
        return pageData != null ? pageData.getSearchOverride() == null : super.shouldShowError(pageData);
    }

    @Override
    protected void addAdditionalListHeaderOrFooter() {
        // The override header is inflated and added to the list only once per view.
        if (mSearchOverrideContainer == null) {
            mSearchOverrideContainer = LayoutInflater.from(getActivity()).inflate(R.layout.search_override_header, null);
            mList.addHeaderView(mSearchOverrideContainer);
        }
        // An override stored by an earlier load is shown again; otherwise the header stays hidden.
        if (getArguments().containsKey(SEARCH_OVERRIDE_ARG)) {
            showSearchOverrideHeader((SearchOverride) getArguments().get(SEARCH_OVERRIDE_ARG));
        } else {
            mSearchOverrideContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void trackGridModeToggle() {
        trackSearch();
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
        Bundle adExtras = new Bundle();
        // Ad targeting values sent with the ad request; the current query goes out under "s_t".
        adExtras.putStringArrayList("pt", CollectionUtils.asArrayList(new String[]{"search", "productlistpage"}));
        adExtras.putString("pos", "slp-app");
        adExtras.putString("s_t", mQuery);
        adExtras.putString("nap", "and");
        return adExtras;
    }

    @Override
    protected void handleNoResultsFound() {
        // The count is zeroed before base handling runs, so the base code and later checks of
        // mResultsCount see no results.
        mResultsCount = 0;
        super.handleNoResultsFound();
        // Stored facets keep the facet view loaded even when nothing matched.
        if (ProductFilterBundles.hasFacets(getArguments())) {
            postLoadFacetView();
        }
        try {
            new SearchResultsPage(getTitle(), 0, getPageNumber(), SearchType.PRODUCTS, mSortComponent.getSortType()).
                    trackEvent();
        } catch (Exception e) {
            // quietly absorb exception
        }
    }

    @Override
    protected void updateTitleText() {
        final String title = getTitle();
        mTitleView.setText(title);
        // The content description wraps the title in a refine-search phrase for accessibility.
        mTitleView.setContentDescription(getString(R.string.refine_search_content_description, title));
    }

    @Override
    protected void updateTitle(final int resultsCount) {
        super.updateTitle(resultsCount);
        // Accessibility text for the header combines the title and the count; for example, the
        // title "lamp" with 117 results.
        final String contentDescription = getString(R.string.search_header_content_description,
                getTitle(),
                Integer.toString(resultsCount));
        mTitleContainer.setContentDescription(contentDescription);
    }

    private void reopenSearch(View view) {
        // Works on a copy, so this fragment's own arguments keep their override, redirect and
        // filters.
        Bundle args = new Bundle(getArguments());
        args.remove(SEARCH_OVERRIDE_ARG);
        args.remove("redirectUrl");
        // Facets, refine categories and filters are removed, so the reopened search starts
        // unrefined.
        ProductFilterBundles.clearFacets(args);
        ProductFilterBundles.clearRefineCategories(args);
        ProductFilterBundles.clearFilters(args);
        SearchHost searchViewManager = mNavigationListener.getSearchViewManager();
        if (null != searchViewManager) {
            // The search box opens for products, prefilled with the current title.
            searchViewManager.showSearch(SearchType.PRODUCTS, args, getTitle(), true);
        }
    }

    private void setupSearchOverrideDisplay(final SearchOverride searchOverride, View container) {
        container.setVisibility(View.VISIBLE);
        final ImageView imageView = (ImageView) container.findViewById(R.id.searchOverrideImage);
        // Screen density picks which override image to load.
        final int relevantPixelDensity = getResources().getDisplayMetrics().densityDpi;
        final HttpBitmapLoadTask searchImageTask =
                new FadingBitmapLoadTask(searchOverride.getImage(relevantPixelDensity), imageView);
        imageView.setContentDescription(searchOverride.getAccessibilityLabel());
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = searchOverride.getUrl();
                // Show the upgrade dialog when the url cannot be navigated to.
                if (!mNavigationListener.checkAndNavigateTo(url, SearchResultsFragment.this)) {
                    mNavigationListener.showUpgradeDialog();
                }
            }
        });

        // The image load starts only after the view's description and click handler are set.
        searchImageTask.executeOnThreadPool();
    }

    private void showSearchOverrideHeader(final SearchOverride searchOverride) {
        // With zero results the list shows its empty view instead of its rows, so the override
        // goes into a separate container installed as the empty view; otherwise it uses the list
        // header.
        if (mResultsCount == 0) {
            // Place the search override content in the search results empty view. NOTE: in this
            // code path there will be a second emptyViewContainer
            // which is added to the view hierarchy.
            addSearchOverrideEmptyViewContainerIfNecessary();
            setupSearchOverrideDisplay(searchOverride, mSearchOverrideEmptyViewContainer);
        } else {
            removeSearchOverrideEmptyViewContainerIfNecessary();
            setupSearchOverrideDisplay(searchOverride, mSearchOverrideContainer);
        }
    }

    private void addSearchOverrideEmptyViewContainerIfNecessary() {
        if (mSearchOverrideEmptyViewContainer == null) {
            // Inflated once and added to the list's parent view group, beside the list.
            mSearchOverrideEmptyViewContainer = LayoutInflater.from(getActivity()).inflate(R.layout.search_override_header, null);
            ((ViewGroup) mList.getParent()).addView(mSearchOverrideEmptyViewContainer);
        }
        // Set as the empty view on every call, even when the container already existed.
        mList.setEmptyView(mSearchOverrideEmptyViewContainer);
    }

    private void removeSearchOverrideEmptyViewContainerIfNecessary() {
        // Should always remove the new container.
        if (mSearchOverrideEmptyViewContainer != null) {
            ((ViewGroup) mList.getParent()).removeView(mSearchOverrideEmptyViewContainer);
        }
        // Set back to the default empty view.
        mList.setEmptyView(mEmptyView);
    }

    private void trackSearch() {
        try {
            // Tracking decisions are a little tricky. If we are sorted, we track as a sort
            // regardless of whether the user has applied a filter or not. If we have filtered
            // and we are currently not sorted, we track as a filter. Lastly if we haven't filtered
            // and are not sorted, we track as the default sort.
            SearchType chan = SearchType.PRODUCTS;
            SearchResultsPage event;
            // Sorting takes precedence, so a list that is both sorted and filtered is tracked as a
            // sorted search without refinements.
            if (((SearchSortHeader) mSortComponent).hasBeenSorted()) {
                event = new SearchResultsPage(getTitle(),
                        mResultsCount,
                        getPageNumber(),
                        chan,
                        mSortComponent.getSortType());
            } else if (mResultsAreFiltered) {
                event = new RefinedSearchResultsPage(getTitle(),
                        mResultsCount,
                        getPageNumber(),
                        chan,
                        mSortComponent.getSortType(),
                        mRefinements);
            } else {
                // Search defaults to the default sort.
                event = new SearchResultsPage(getTitle(), mResultsCount, getPageNumber(), chan, "default");
            }
            // Any tracking failure is swallowed, so page display continues.
            event.trackEvent();
        } catch (Exception e) {
            // quietly absorb exception
        }
    }

    private void extractHeaderData(ProductListPageData pageData) {
        // The autocorrect phrase is replaced with whatever each page-one response carries.
        mAutocorrect = pageData.getAutoCorrectPhrase();

        List<String> didYouMeanList = pageData.getDidYouMeanList();
        // Suggestions are only replaced when the list has entries; a null or empty list keeps the
        // previous values. mSuggestions holds the formatted list and mSuggestion its first entry.
        if (didYouMeanList != null && didYouMeanList.size() > 0) {
            mSuggestions = StringUtils.format(didYouMeanList);
            mSuggestion = didYouMeanList.get(0);
        }

        // count items to be filtered along with total items from server response for use in header
        //   and for call to analytics
        mSuppressedResultsCount = pageData.getSuppressedItemCount();
        // The displayed count excludes suppressed items; for example, 120 total with 3 suppressed
        // shows 117.
        mResultsCount = pageData.getTotalItemCount() - mSuppressedResultsCount;

        // A valid revised keyword replaces the query as the title through getTitle.
        mRevisedKeyword = pageData.getRevisedKeyword();
    }

    private void extractPageHeaderData(ProductListPageData pageData) {
        // Later pages add their suppressed items to the running total, which is subtracted from
        // the server total again; for example, a second page with 120 total and 2 more suppressed
        // gives 5 suppressed and 115 results.
        mSuppressedResultsCount += pageData.getSuppressedItemCount();
        mResultsCount = pageData.getTotalItemCount() - mSuppressedResultsCount;
    }

    private void showSearchExtras() {
        // Extras show when either an autocorrect phrase or the suggestions are valid; the same
        // flag drives both the extras view and its rule.
        final boolean showAutocorrect = StringUtils.isValid(mAutocorrect);
        final boolean showSuggestion = StringUtils.isValid(mSuggestions);
        boolean show = false;
        if (showAutocorrect || showSuggestion) {
            show = true;
        }

        // Returns the inflated extras view the first time it is shown, since it starts as a
        // ViewStub.
        View extrasView = setSearchExtrasVisibility(mContentView, show);
        setSearchExtrasRuleVisibility(mContentView, show);

        if (show) {
            if (showAutocorrect) {
                final int target_red_2 = getResources().getColor(R.color.target_red_2_primary);
                final int black = getResources().getColor(android.R.color.black);

                final String noResultFor = getString(R.string.no_results_for);
                final String showingResultOn = getString(R.string.showing_results_for);

                final SpannableStringBuilder ssb = new SpannableStringBuilder(noResultFor);
                ssb.append(mQuery).append(showingResultOn).append(mAutocorrect);

                // Span boundaries are the running lengths of the four parts; for example, a
                // 10-character prefix, query "lamp", an 18-character middle and "lamps" give 0-10
                // black, 10-14 red, 14-32 black and 32-37 red.
                final int firstString = noResultFor.length();
                final int secondString = firstString + mQuery.length();
                final int thirdString = secondString + showingResultOn.length();
                final int fourthString = thirdString + mAutocorrect.length();

                final Object beginningColorSpan1 = new ForegroundColorSpan(black);
                ssb.setSpan(beginningColorSpan1, 0, firstString, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                final Object redSpan1 = new ForegroundColorSpan(target_red_2);
                ssb.setSpan(redSpan1, firstString, secondString, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                final Object beginningColorSpan2 = new ForegroundColorSpan(black);
                ssb.setSpan(beginningColorSpan2, secondString, thirdString, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                final Object redSpan2 = new ForegroundColorSpan(target_red_2);
                ssb.setSpan(redSpan2, thirdString, fourthString, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ((TextView) extrasView.findViewById(R.id.autoCorrect)).setText(ssb);
            }
            setAutoCorrectVisibility(extrasView, showAutocorrect);

            if (showSuggestion) {
                ((TextView) extrasView.findViewById(R.id.didYouMeanData)).setText(mSuggestions);
            }
            setDidYouMeanVisibility(extrasView, showSuggestion);

            // If only suggestion is shown, then set the "Did you mean?" to be left aligned
            // to the parent by removing the dependency on the auto correct text view.
            TextView didYouMeanView = ((TextView) extrasView.findViewById(R.id.didYouMean));
            // New params are built from the current ones, and then the BELOW and parent-left rules
            // are set for the case being shown.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(didYouMeanView.getLayoutParams());
            if (showSuggestion && !showAutocorrect) {
                // Anchor 0 removes the BELOW rule, so with only suggestions the label sits at the
                // parent's left edge instead of under the hidden autocorrect line.
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // With autocorrect shown, the label goes under the autocorrect line and
                // parent-left alignment is cleared.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.autoCorrect);
                // Clear the parent-left alignment directly in the rules array.
                layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
            }
            didYouMeanView.setLayoutParams(layoutParams);

            if (showSuggestion) {
                // Tapping the extras area starts a suggestion search.
                extrasView.setClickable(true);
                extrasView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null suggestion string goes straight to the search with mSuggestion.
                        if (mSuggestions == null) {
                            performDidYouMeanSearch();
                        } else {
                            // Suggestions are split on ", ". With one entry, the stored first
                            // suggestion is searched; with more, a dialog lets the user pick. For
                            // example, "shoe, shoes" gives two choices.
                            final String[] suggestions = mSuggestions.split(", ");
                            if (suggestions.length <= 1) {
                                performDidYouMeanSearch();
                            } else {
                                AlertDialog dialog =
                                        new AlertDialog.Builder(getActivity()).
                                                setTitle(getString(R.string.what_did_you_mean)).
                                                setItems(
                                                        suggestions,
                                                        new DialogInterface.OnClickListener() {
                                                            // The 'which' argument contains the index
                                                            // position of the selected item
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                // The picked entry replaces mSuggestion before the
                                                                // search runs.
                                                                mSuggestion = suggestions[which];
                                                                performDidYouMeanSearch();
                                                            }
                                                        }).
                                                create();

                                dialog.show();
                            }
                        }
                    }
                });
            } else {
                // Without suggestions the area stays clickable, but any earlier listener is
                // removed.
                extrasView.setClickable(true);
                extrasView.setOnClickListener(null);
            }
        }
    }

    final void performDidYouMeanSearch() {
        // Adopts the chosen suggestion as the query and empties every header field, so the next
        // page-one load fills them fresh.
        mQuery = mSuggestion;
        mAdUnitId = AdUnits.getRelativeAdUnitId("search");
        mSuggestion = "";
        mAutocorrect = "";
        mSuggestions = "";
        mRevisedKeyword = "";
        // Filter state is cleared before the arguments are wiped, and then only the new query is
        // put back, which drops facets, redirect URL, override and page size.
        onFilterCleared();
        getArguments().clear();
        getArguments().putString(QUERY_KEY, mQuery);
        // The suggestion is saved to product search history before the reload.
        insertProductSearchHistory(mQuery);
        reloadProducts(false);
    }

    private void insertProductSearchHistory(String query) {
        // Each link of the navigation chain is checked, so nothing is saved when the fragment is
        // detached or no history manager exists.
        if (mNavListener != null && mNavListener.getSearchViewManager() != null
                && mNavListener.getSearchViewManager().getSearchHistoryManager() != null) {
            mNavListener.getSearchViewManager().getSearchHistoryManager().saveToHistory(
                    new HistorySuggestion(query), SearchType.PRODUCTS);
        }
    }

    /**
     * Inflates the ViewStub the first time extras are shown and returns the inflated view;
     * otherwise it toggles visibility and returns whatever was found, which may still be the stub
     * or null.
     */
    public static View setSearchExtrasVisibility(View searchResultRowView, boolean show) {
        View extras = searchResultRowView.findViewById(R.id.searchExtras);
        if (show && extras instanceof ViewStub) {
            ViewStub stub = (ViewStub) extras;
            extras = stub.inflate();
        } else {
            setVisibility(extras, show);
        }
        return extras;
    }

    public static void setSearchExtrasRuleVisibility(View searchResultRowView, boolean show) {
        View searchExtrasRule = searchResultRowView.findViewById(R.id.searchExtrasRule);
        setVisibility(searchExtrasRule, show);
    }

    private static void setAutoCorrectVisibility(View searchResultRowView, boolean show) {
        View autoCorrect = searchResultRowView.findViewById(R.id.autoCorrect);
        setVisibility(autoCorrect, show);
    }

    private static void setDidYouMeanVisibility(View searchResultRowView, boolean show) {
        View didYouMeanLabel = searchResultRowView.findViewById(R.id.didYouMean);
        setVisibility(didYouMeanLabel, show);
        View didYouMeanData = searchResultRowView.findViewById(R.id.didYouMeanData);
        setVisibility(didYouMeanData, show);
        View didYouMeanEnd = searchResultRowView.findViewById(R.id.didYouMeanEnd);
        setVisibility(didYouMeanEnd, show);
    }

    /**
     * Null views are ignored, and hidden views use GONE so they take no layout space.
     */
    private static void setVisibility(View view, boolean show) {
        if (view != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            view.setVisibility(visibility);
        }
    }

    final void resetIgnoreTouchLocation() {
        // Android only gives you left and top, these
        // are integers which do not need rounding.
        // Use left, top, and dimensions to calculate bottom and right.
        final int[] titleLocation = new int[2];
        // The rectangle spans from the title's on-screen origin to that origin plus its width and
        // height; for example, origin (0, 120) and size 400 by 60 give left 0, top 120, right 400,
        // bottom 180.
        mTitleView.getLocationOnScreen(titleLocation);
        final int right = titleLocation[0];
        final int bottom = titleLocation[1];

        final int titleWidth = mTitleView.getWidth();
        final int titleHeight = mTitleView.getHeight();

        final int left = right + titleWidth;
        final int top = bottom + titleHeight;

        setFilterSliderRegionToIgnoreTouchEvents(new Rect(right, bottom, left, top));
    }

    private void reportGomezSearchResultsListing(String environment, String query,
            String pageNumber, int pageSize, String sortType, String minPrice, String maxPrice,
            String facetValue, String refineCategory) {
        // A new action is created for every loader request and replaces any previous reference;
        // values are only attached when the action reports that it is sending.
        mReportGomezSearchResultsPage = ActionFactory.getNewAction("search results listing");
        if (mReportGomezSearchResultsPage.isSendingReport()) {
            mReportGomezSearchResultsPage.reportEvent("search results event listing");
            mReportGomezSearchResultsPage.reportValue("search environment", environment);
            mReportGomezSearchResultsPage.reportValue("search query", query);
            mReportGomezSearchResultsPage.reportValue("search page number", pageNumber);
            mReportGomezSearchResultsPage.reportValue("search page size", pageSize);
            mReportGomezSearchResultsPage.reportValue("search sort type", sortType);

            // A sorting event is added when the sort header reports it has been sorted.
            if (((SearchSortHeader) mSortComponent).hasBeenSorted()) {
                mReportGomezSearchResultsPage.reportEvent("search results event sorting");
            }

            // The request URL is rebuilt for the report from the same inputs the loader receives,
            // apart from the redirect URL.
            String urlByTCIN = TargetUrlFactory.getItemSearchUrl(mQuery, pageNumber, sortType,
                    minPrice, maxPrice, facetValue, refineCategory, pageSize);
            mReportGomezSearchResultsPage.reportValue("search url", urlByTCIN);
        }
    }

    private void reportGomezEventSearchResultsFiltering(String minPrice, String maxPrice,
                                                        String facetValue, List<RefinementType> refinements) {
        // Filtering values go only to an action still open from the last request.
        if (mReportGomezSearchResultsPage != null && mReportGomezSearchResultsPage.isSendingReport()) {
            mReportGomezSearchResultsPage.reportEvent("search results event filtering");
            mReportGomezSearchResultsPage.reportValue("search min price", minPrice);
            mReportGomezSearchResultsPage.reportValue("search max price", maxPrice);

            if (facetValue != null) {
                mReportGomezSearchResultsPage.reportValue("search facet value", facetValue);
            }

            // Refinements are sent as one pipe-delimited string.
            String refinedString = RefinementFormatter.getPipeDelimitedRefinementTypes(refinements);
            mReportGomezSearchResultsPage.reportValue("search refine category", refinedString);
        }
    }

    private void reportGomezSearchResultsListingError(String error) {
        if (mReportGomezSearchResultsPage != null && mReportGomezSearchResultsPage.isSendingReport()) {
            // A null error message is not reported, but the action is still left; the reference is
            // cleared in every case.
            if (error != null) {
                mReportGomezSearchResultsPage.reportError(error, -1);
            }
            mReportGomezSearchResultsPage.leaveAction();
        }

        mReportGomezSearchResultsPage = null;
    }

    /**
     * Receives results of the offer lookup started in handleOnLoadResults; errors are ignored.
     */
    private CartwheelOfferListener mCartwheelResultListener = new CartwheelOfferListener() {

        @Override
        public void loaderDidFinishWithResult(LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
            // Get the result from the loader.
            Map<String, CartwheelOfferSearchResult> cartwheelResults = loaderResult.getData();

            // Build a list of DPCIS in the cartwheel results.
            List<String> dpcis = new ArrayList<String>(cartwheelResults.size());
            // Only items whose result has at least one offer are passed on.
            for (CartwheelOfferSearchResult result : cartwheelResults.values()) {
                // Add DPCI to list if it has at least one offer.
                if (result.isOfferExists()) {
                    dpcis.add(result.getItemId());
                }
            }

            // Append the DPCIs with offers to the adapter.
            ProductItemListAdapter adapter = getProductListItemAdapter();
            // Offers are appended to whichever adapter is current when the results arrive.
            if (adapter != null) {
                adapter.appendCartwheelOffers(dpcis);
            }
        }

        @Override
        public void loaderDidFinishWithError(Exception ex) {

        }

    };

    /**
     * Store number of the most relevant store, or null when none is found; used in product search
     * tracking.
     */
    String getStoreId() {
        BaseTargetLocation aLocation = StoreManager.getMostRelevantStore(getActivity());
        String storeId = null;
        if (aLocation != null) {
            storeId = aLocation.getStoreNumber();
        }
        return storeId;
    }
}
