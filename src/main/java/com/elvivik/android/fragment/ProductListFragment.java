/*
 * Base list screen that loads pages of products through a LoaderManager loader and shows them in a
 * ListView with a sort header and a paging footer. It switches among the progress, list and error
 * containers. onStart starts the first load when no adapter is retained, and onLoadFinished routes
 * each result to an error path, a no-results path or the subclass's handleOnLoadResults, then
 * destroys the loader. Scrolling to the end while no load is running advances mPageNumber and
 * reloads with the same fragment arguments, so only the page number distinguishes one page request
 * from the next. The adapter, page number, result count and scroll position outlive the view,
 * which lets setUpViewOnRecreate rebuild the screen without refetching. A child container hosts
 * cart-flow fragments, and back presses remove those first.
 */
package com.elvivik.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.adapters.ProductActionClickListener;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.IProductListPageData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.products.VirtualBundleFragmentFactory;
import com.elvivik.android.fragment.products.VirtualBundleFragment;
import com.elvivik.android.fragment.products.CartFlowStateListener;
import com.elvivik.android.fragment.products.PlpAddToCartFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AddToCartHelper;
import com.elvivik.android.loaders.AddToCartHostView;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.SearchResultsPage;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.ui.R;

import java.text.MessageFormat;

/**
 * Abstract Fragment for displaying a list of products. Concrete classes will
 * provide their specific clients, methods for parsing data from responses,
 * and final UI tweaks.
 */
public abstract class ProductListFragment<T extends IProductListPageData> extends BaseFragment 
        implements LoaderCallbacks<LoaderResult<ServiceResponse<T>>>, OnScrollListener, ProductActionClickListener, Sortable, 
                CartFlowStateListener, AddToCartHostView, BackPressListener {

    private static final String TAG = LogUtils.getLogTag(ProductListFragment.class);
    protected View mContentView;
    public View mTitleContainer;
    public TextView mTitleView;
    protected View mTitleResultsForView;
    protected TextView mEmptyView;
    private FrameLayout mHeaderView;
    protected View mFooterView;
    protected SortComponent mSortComponent;
    protected View mListContainer;
    protected ListView mList;
    protected View mProgressContainer;
    protected View mPageLoadingContainer;
    /**
     * Set when a later page fails to load. While it is set, the next scroll-triggered load
     * requests the same page again instead of advancing mPageNumber.
     */
    protected boolean mErrorOnNewPageLoad = false;
    protected View mPageErrorContainer;
    /**
     * Survives view destruction. A non-null value in onStart means data is already loaded, and the
     * screen is rebuilt from it instead of reloaded.
     */
    private ListAdapter mAdapter;
    private View mErrorContainer;
    private TextView mErrorView;
    private TextView mResultsCountView;
    protected AddToCartHelper mAddToCartHelper;
    public NavigationListener mNavigationListener;
    /**
     * Page number, starting at 1, of the current or last request. reset sets it back to 1, and the
     * load-error handlers use it to choose between a full-screen error and a footer error.
     */
    @SuppressWarnings("PMD.SingularField")
    private int mPageNumber = 1;
    /**
     * True while a load is in flight. shouldLoadNextPage refuses to start another load until
     * onLoadFinished clears it.
     */
    protected boolean mLoadingMore = false;
    /**
     * Total results for the listing. It is compared with the loaded rows to decide whether more
     * pages remain, and it also drives the paging label and the visibility of the sort buttons.
     */
    protected int mResultsCount;
    /**
     * First visible position and its pixel offset, saved in onDestroyView and restored in
     * setUpViewOnRecreate. A value of -1 means no position has been saved.
     */
    protected int mTopIndex = -1;
    protected int mTop;

    protected final int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists only from onCreate to onDestroy, so cart callbacks outside that span
        // would find it null.
        mAddToCartHelper = new AddToCartHelper(this, this);
    }

    @Override
    public void onDestroy() {
        mAddToCartHelper.onDestroy();
        mAddToCartHelper = null;
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement NavigationListener. The field is cleared in
        // onDetach, which is why the show methods check it for null.
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A retained adapter means data survives from an earlier view, so the screen is rebuilt
        // rather than reloaded.
        boolean hasData = getListAdapter() != null;

        if (!hasData) {
            showProgress(true);
            // Set before the load starts so that onScroll cannot begin a second request while the
            // first one is pending.
            mLoadingMore = true;
            loadProductList(getArguments());
            // The saved scroll position is discarded because the list is being filled afresh.
            mTopIndex = -1;
            mTop = 0;
        }

        // The title fades in only on a fresh load. A rebuilt screen shows it without animation.
        boolean animateTitle = !hasData;
        updateTitle(true, animateTitle);
        if (hasData) {
            setUpViewOnRecreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the fragment is resumed, so back presses reach finishCartFlow only
        // while this screen is in front. onPause unregisters it.
        mNavigationListener.getContentPane().setOnBackPressedListener(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mNavigationListener.getContentPane().setOnBackPressedListener(null);
    }
    
    @Override
    protected boolean needsRotationHandling() {
        return true;
    }
    
    /**
     * Start a new Fragment to show the details for a given product.
     * 
     * @param productId - the id to identify the product to show details for
     * @param trackingData - the data being sent to omniture 
     */
    public void showProductDetails(final String productId, final TrackProductParcel trackingData) {
        // Does nothing when the fragment is detached, because mNavigationListener is null then.
        if (mNavigationListener != null) {
            mNavigationListener.showFragment(new ProductFragmentBuilder(productId, trackingData));
        }
    }

    /**
     * Start a new Fragment to show the details for a given product.
     * 
     * @param productId - the id to identify the product to show details for
     * @param productIdType - The type of productId specified.
     * @param trackingData - the data being sent to omniture 
     */
    protected void showProductDetails(final String productId, final ProductIdType productIdType,
            final TrackProductParcel trackingData) {
        // ProductDetailsHandler uses this overload and passes the DPCI or TCIN type taken from its
        // message.
        if (mNavigationListener != null) {
            mNavigationListener.showFragment(new ProductFragmentBuilder(productId, productIdType, trackingData));
        }
    }
    
    protected void showBundleCart(String tcin) {
        // Opens nothing unless the virtual bundle flag is on and the fragment is attached.
        if (FeatureFlags.isVirtualBundlesEnabled() && mNavigationListener != null) {
            mNavigationListener.showFragment(new VirtualBundleFragmentFactory(tcin));
        }
    }
    
    protected void reset(boolean isSorting) {
        // Any live loader is destroyed so that a stale request cannot deliver into the reset list.
        Loader<?> loader = getLoaderManager().getLoader(getLoaderId());
        if (loader != null && !loader.isReset()) {
            getLoaderManager().destroyLoader(getLoaderId());
        }
        
        mPageNumber = 1;
        
        // Shows only the progress container, animated. The boolean is the animate flag, not a
        // visibility flag.
        showContainer(R.id.progressContainer, true);
        
        // Dropping the adapter makes getCurrentItemCount return 0, and it makes setListAdapter
        // treat the next adapter as the first one, which reveals the list again.
        mAdapter = null;
        mSortComponent.setSorting(isSorting);
    }

    public void reloadProducts() {
        reloadProducts(true);
    }

    protected void reloadProducts(boolean isSorting) {
        // Paging restarts from page one with the original arguments. mLoadingMore blocks
        // scroll-triggered loads until the result arrives.
        reset(isSorting);
        mLoadingMore = true;
        loadProductList(getArguments());
    }

    /**
     * If the activity has been destroyed, this method will handle updating the screen back to the previous state.
     */
    protected void setUpViewOnRecreate() {
        if (!hideTitle()) {
            mTitleContainer.setVisibility(View.VISIBLE);
        }
        if (shouldUpdateTitleOnRecreate()) {
            updateTitle(mResultsCount);
        }
        // The retained adapter goes onto the new ListView. Because that list has no adapter yet,
        // setListAdapter also re-adds the footer, the header frame and the sort group.
        setListAdapter(mAdapter);
        showContainer(R.id.listContainer, false);

        mSortComponent.reset();

        mPageLoadingContainer.setVisibility(View.GONE);

        // Position 0 needs no restore. An index at or past the current count is ignored; for
        // example, a saved index of 30 on a 25-row list is skipped.
        if (mTopIndex > 0 && mTopIndex < mList.getCount()) {
            mList.setSelectionFromTop(mTopIndex, mTop);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sort component is created once and kept across view recreations. Only its views are
        // rebuilt.
        if (mSortComponent == null) {
            mSortComponent = getNewSortComponent();
        }

        mContentView = inflater.inflate(getContentLayoutId(), null);
        // The footer is inflated on its own because setListAdapter attaches it to the ListView as
        // a footer view rather than placing it in the content layout.
        mFooterView = inflater.inflate(getFooterLayoutId(), null);

        mPageErrorContainer = mFooterView.findViewById(R.id.pageErrorContainer);
        mPageLoadingContainer = mFooterView.findViewById(R.id.pageLoadingContainer);

        // A plain frame that setListAdapter adds as the list header. When sorting is enabled, it
        // holds the sort button group.
        mHeaderView = new FrameLayout(getActivity());
        
        if (mSortComponent.enableSort()) {
            mSortComponent.inflateButtonGroup(inflater);
        }
        
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initEndlessScrolling();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mList != null) {
            // The listeners are detached so the old ListView stops calling back into this
            // fragment.
            mList.setOnScrollListener(null);
            mList.setOnItemClickListener(null);

            // Remember the scroll position so it can be restored when the view is recreated
            mTopIndex = mList.getFirstVisiblePosition();
            View firstChild = mList.getChildAt(0);
            // The first child's top is the pixel offset later passed to setSelectionFromTop. An
            // empty list stores 0.
            mTop = (firstChild != null) ? firstChild.getTop() : 0;
        }

        // View references are cleared because the fragment outlives its view. The adapter, counts
        // and page number are kept for the rebuild.
        mList = null;
        mErrorView = null;

        mEmptyView = null;

        mContentView = null;
        mListContainer = null;
        mProgressContainer = null;
        mTitleResultsForView = null;
        mTitleContainer = null;
        mPageLoadingContainer = null;
        mErrorContainer = null;
        mPageErrorContainer = null;

        mTitleView = null;
        mFooterView = null;
        mHeaderView = null;
        mResultsCountView = null;
        // The component object itself stays in the field, so the next onCreateView reuses it
        // instead of creating a new one.
        mSortComponent.destroy();

    }

    private void initViews() {
        final View rootView = getView();
        // The view must already exist, which is why this runs from onViewCreated and not from
        // onCreateView.
        if (rootView == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        mProgressContainer = rootView.findViewById(R.id.progressContainer);
        mListContainer = rootView.findViewById(R.id.listContainer);

        // Initialize all of the header views
        mTitleContainer = rootView.findViewById(R.id.titleContainer);
        mTitleResultsForView = rootView.findViewById(R.id.plpResultsFor);
        mTitleView = (TextView) mTitleContainer.findViewById(R.id.plpTitle);

        mList = (ListView) rootView.findViewById(R.id.list);

        mEmptyView = (TextView) rootView.findViewById(R.id.empty);

        mErrorContainer = rootView.findViewById(R.id.errorContainer);
        mErrorView = (TextView) rootView.findViewById(R.id.error);

        mList.setEmptyView(mEmptyView);

        mResultsCountView = (TextView) rootView.findViewById(R.id.plpResults);
        mList.setOnItemClickListener(getOnClickListener());
        // The second argument is the animate flag, so this shows only the progress container and
        // hides the list and error containers without animation.
        if (mProgressContainer != null) {
            showContainer(R.id.progressContainer, false);
        }
        
        if (mSortComponent.enableSort()) {
            mSortComponent.setupSortButtonGroup();
            mSortComponent.setupAdditionalSortButtons();
        }
    }

    private void initEndlessScrolling() {
        mList.setOnScrollListener(this);
    }

    protected void setErrorText(CharSequence errorText) {
        // Switches to the error container with animation before the message is set.
        showContainer(R.id.errorContainer, true);
        mErrorView.setText(errorText);
    }

    protected final void releaseAdapter() {
        mAdapter = null;
    }

    protected void setListAdapter(ListAdapter adapter) {
        // Captured before the assignment so that a first adapter can be told apart from a
        // replacement.
        final boolean hadAdapter = mAdapter != null;
        mAdapter = adapter;
        if (mList != null) {

            // A ListView without an adapter is treated as new, so the footer, the header frame and
            // any subclass extras are added once for it. Before Android 4.4, header and footer
            // views had to be added before setAdapter.
            if (mList.getAdapter() == null) {
                mList.addFooterView(mFooterView);

                if (mSortComponent.enableSort()) {
                    mHeaderView.addView(mSortComponent.getSortButtonGroup());
                }

                mList.addHeaderView(mHeaderView);

                addAdditionalListHeaderOrFooter();
            }

            mList.setAdapter(adapter);
            // The list container is revealed only for a first adapter and only when it is hidden.
            // It animates only if the view is attached to a window, which is when a window token
            // exists.
            if (!isListShown() && !hadAdapter) {
                showContainer(R.id.listContainer, getView().getWindowToken() != null);
            }

            if (mSortComponent.enableSort()) {
                // The sort group is visible for two or more results and GONE for 0 or 1.
                int visibility = mResultsCount > 1 ? View.VISIBLE : View.GONE;

                mSortComponent.getSortButtonGroup().setVisibility(visibility);
            }
        }
    }

    /**
     * Hook that runs once per ListView, after the standard header and footer are added and before
     * the adapter is set.
     */
    protected void addAdditionalListHeaderOrFooter() {
       // Does nothing by default.
    }

    /**
     * Control whether the progress bar should be shown or not.
     * 
     * @param shown true to show the progress bar, false otherwise
     */
    public void showProgress(boolean shown) {
        // Unlike showContainer by id, only the progress container fades here; the list and error
        // containers switch instantly. With shown set to false, the list becomes visible and the
        // progress hides.
        if (shown) {
            showContainer(mListContainer, false, false);
            showContainer(mErrorContainer, false, false);
            showContainer(mProgressContainer, shown, true);
        } else {
            showContainer(mErrorContainer, false, false);
            showContainer(mListContainer, true, false);
            showContainer(mProgressContainer, shown, true);
        }
    }

    /**
     * Makes exactly the container with the given id visible and hides the other two. The boolean
     * only controls whether the change is animated.
     */
    private void showContainer(int containerId, boolean shown) {
        showContainer(mErrorContainer, containerId == R.id.errorContainer, shown);
        showContainer(mListContainer, containerId == R.id.listContainer, shown);
        showContainer(mProgressContainer, containerId == R.id.progressContainer, shown);
    }

    private boolean isListShown() {
        return mListContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Subclasses return true to keep the title container from ever being made visible by this
     * class.
     */
    protected boolean hideTitle() {
        return false;
    }

    protected void showContainer(View container, boolean visible, boolean animate) {
        // visible chooses the end state and animate chooses whether AnimationHelper fades to it.
        AnimationHelper.performFadeAnimation(visible, animate, container, getActivity());
    }

    protected void updateTitle(int resultsCount) {
        // Shows the title without animation, then fills in the results label.
        updateTitle(true, false);
        updateResults(resultsCount);
    }

    protected void updateResults(int listCountValue) {
        mResultsCountView.setVisibility(View.VISIBLE);
        // MessageFormat fills the resource's {0} placeholder with locale grouping. For example,
        // 1234 results would read 1,234 in an English locale.
        mResultsCountView.setText(MessageFormat.format((String) getResources().getText(R.string.plp_title_results_format),
                listCountValue));
    }

    protected void hideResultsView(View container) {
        // Searches the given container rather than using the cached mResultsCountView, so it also
        // works on views outside this fragment's layout.
        View plpResultsView = container.findViewById(R.id.plpResults);
        plpResultsView.setVisibility(View.GONE);
    }

    protected void updateTitle(boolean isResultsVisible, boolean animate) {
        updateTitleText();

        // The title container is only ever made visible here, never hidden, and the fade runs only
        // on the first switch to visible.
        if (!hideTitle() && isResultsVisible && mTitleContainer.getVisibility() != View.VISIBLE) {

            if (animate) {
                Animation in = AnimationHelper.loadAnimation(getActivity(), android.R.anim.fade_in);
                mTitleView.startAnimation(in);
            }
            mTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void updateTitleText() {
        mTitleView.setText(getTitle());
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<ServiceResponse<T>>> loader) {
        LogUtils.LOGD(TAG, "onLoaderReset");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, final int scrollState) {
        // Intentionally blank. We're using this method as a stub
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (shouldLoadNextPage(firstVisibleItem, visibleItemCount, totalItemCount)) {

            // After a failed page load, the page number stays the same so that the failed page is
            // requested again.
            if (!mErrorOnNewPageLoad) {
                mPageNumber++;
            }
            // Set before the request so that further scroll events do not start duplicate loads.
            mLoadingMore = true;

            TextView loading = (TextView) mPageLoadingContainer.findViewById(R.id.loading);

            // Uses the current adapter count and the total; for example, 20 loaded rows out of 95
            // results.
            loading.setText(getString(R.string.plp_page_loading_format, getCurrentItemCount(), mResultsCount));

            ViewUtils.showFirstAndHideOthers(mPageLoadingContainer, mPageErrorContainer);

            loadProductList(getArguments());
        }
    }

    protected boolean shouldLoadNextPage(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads another page only when rows are visible, the last list row including the footer is
        // on screen, no load is running, and the loaded-item estimate is below mResultsCount. The
        // estimate multiplies list rows by items per row and then subtracts the header and footer
        // rows: with 2 items per row and 11 list rows (1 header, 1 footer), it is 2*11-1-1 = 20,
        // so loading continues while mResultsCount exceeds 20.
        return (visibleItemCount > 0) && ((((getNumberOfItemsPerRow() * totalItemCount) - mList.getHeaderViewsCount()
                - mList.getFooterViewsCount()) < mResultsCount))
                && ((firstVisibleItem + visibleItemCount) == totalItemCount) && !mLoadingMore;
    }

    /**
     * Multi-column subclasses override this so that shouldLoadNextPage scales list rows into
     * items.
     */
    protected int getNumberOfItemsPerRow() {
        // Base implementation doesn't support multiple columns
        return 1;
    }

    protected int getCurrentItemCount() {
        // Returns 0 before any adapter is set and after reset.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Called only from onLoadFinished, and only when the response has valid data whose item count
     * stays positive after suppressed items are subtracted.
     */
    public abstract void handleOnLoadResults(final T data);

    public void handleOnLoadError(Exception exception) {
        // A failure on page one replaces the whole screen with the error container. A failure on a
        // later page only shows the footer's error row and flags the page for a retry on the next
        // scroll.
        resetErrorVisibility();
        if (mPageNumber == 1) {
            setErrorText(ErrorHelper.getErrorMessage(getActivity(), exception));
        } else {
            mPageErrorContainer.setVisibility(View.VISIBLE);
            mErrorOnNewPageLoad = true;
        }
    }

    public void handleOnLoadError(String errorMessage) {
        // Same routing as the exception variant, but the given message is shown as is.
        resetErrorVisibility();
        if (mPageNumber == 1) {
            setErrorText(errorMessage);
        } else {
            mPageErrorContainer.setVisibility(View.VISIBLE);
            mErrorOnNewPageLoad = true;
        }
    }

    /**
     * Restarts the product loader with the given arguments.
     * 
     * @param args - bundle of initial arguments
     */
    public void loadProductList(Bundle args) {
        // An existing loader is destroyed first so that initLoader creates and starts a new one,
        // rather than returning the old loader and its cached result.
        Loader<?> loader = getLoaderManager().getLoader(getLoaderId());
        if (loader != null && !loader.isReset()) {
            getLoaderManager().destroyLoader(getLoaderId());
        }
        
        getLoaderManager().initLoader(getLoaderId(), args, this);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<ServiceResponse<T>>> loader,
            LoaderResult<ServiceResponse<T>> loaderResult) {
        // Checks run in order: a thrown exception, a missing response, service errors the subclass
        // wants shown, a response with no valid data, and finally the item count.
        Exception serviceException = loaderResult.getException();

        if (serviceException != null) {
            LogUtils.LOGD(TAG, "Service Exception: ", serviceException);
            handleOnLoadError(serviceException);
        } else if (loaderResult.getData() == null) {
            handleOnLoadError(getString(R.string.error_getting_data_from_target));
        } else if (loaderResult.getData().hasErrors() && shouldShowError(loaderResult.getData().getValidData())) {

            // These three codes are shown as an empty result with search tips and are tracked as
            // such. Any other code shows the first error message centred, without tips.
            String errorCode = loaderResult.getData().getErrorCode();
            // look for any specific handling for errors, otherwise just show
            // error
            if ("TGT.NoExactMatches".equalsIgnoreCase(errorCode)
                    || "_ERR_PRODUCT_SEARCH_GENERIC".equalsIgnoreCase(errorCode)
                    || "_ERR_INVALID_PRICEFILTER_VALUE".equalsIgnoreCase(errorCode)) {
                handleNoResultsFound();
                trackOmnitureWhenZeroResults(loaderResult.getData().getValidData());
            } else {
                resetErrorVisibility();
                int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                setNoResultsText(loaderResult.getData().getErrors().get(0), gravity, false);
            }

        } else if (!loaderResult.getData().hasValidData()) {
            handleNoResultsFound();
            trackOmnitureWhenZeroResults(null);
        } else {

            IProductListPageData validData = loaderResult.getData().getValidData();
            
            int totalItems = validData.getTotalItemCount();
            
            // Suppressed items are subtracted only for ProductListPageData. For example, a total
            // of 3 with 3 suppressed gives 0, which leads to the no-results screen.
            if (validData instanceof ProductListPageData) {
                totalItems -= ((ProductListPageData) validData).getSuppressedItemCount();
            }
            
            if (totalItems > 0) {
                handleOnLoadResults(loaderResult.getData().getValidData());
            } else {
                handleNoResultsFound();
            }
        }
        
        // Runs on every outcome, so scrolling can request another page and the footer's loading
        // row always hides.
        mLoadingMore = false;
        mPageLoadingContainer.setVisibility(View.GONE);

        // The loader is destroyed after each delivery, so the next loadProductList always starts a
        // new request.
        getLoaderManager().destroyLoader(getLoaderId());
    }

    protected boolean shouldShowError(T data) {
        // Subclasses can return false to ignore service errors for a response. That response then
        // goes on to the valid-data checks.
        return true;
    }
    
    @Override
    public Context getSortableContext() {
        return getActivity();
    }
    
    @Override
    public void reload() {
        // Sortable entry point; reloads from page one with sorting marked as in progress.
        reloadProducts(true);
    }

    private void trackOmnitureWhenZeroResults(T resultsPageData) {
        try {
            // A null response is reported as zero results, alongside the title, the current page
            // and the sort type.
            int resultCount = resultsPageData == null ? 0 : resultsPageData.getTotalItemCount();
            SearchResultsPage searchResultsPage = new SearchResultsPage(getTitle(), resultCount, getPageNumber(),
                    SearchType.PRODUCTS, mSortComponent.getSortType());
            searchResultsPage.trackEvent();
        } catch (Exception e) {
            // Null pointer or any exception shouldn't cause the app to crash
            // from omniture.
        }

    }

    /**
     * Handle the display of no results page..This is the base implementation.
     * Can be overriden or manipulated be the setNoResultsText method.
     */
    protected void handleNoResultsFound() {
        // The resource is formatted with the title and parsed as HTML, then shown left-aligned
        // with search tips.
        String noSearchResultsText = getString(R.string.no_search_results, getTitle());
        setNoResultsText(Html.fromHtml(noSearchResultsText), Gravity.LEFT, true);
    }

    /**
     * Helper method for handling the display of text on a 0 result search
     * 
     * @param noResultsText the text to display in the text view
     * @param gravity see {@link Gravity} for various values, typically
     *            {@link Gravity#CENTER_HORIZONTAL} or {@link Gravity#LEFT}
     * @param showSearchTips whether or not to show search tips. If true, the
     *            tip text be set, else it is hidden.
     */
    protected void setNoResultsText(Spanned noResultsText, int gravity, boolean showSearchTips) {
        // Switches to the error container with animation and hides the image that
        // resetErrorVisibility shows for ordinary errors.
        showContainer(R.id.errorContainer, true);
        mErrorView.setText(noResultsText);
        mErrorView.setGravity(gravity);
        mErrorContainer.findViewById(R.id.woofImage).setVisibility(View.GONE);
        Spanned searchTips = Html.fromHtml(getString(R.string.search_tips));
        TextView searchTipsView = (TextView) mErrorContainer.findViewById(R.id.searchTips);
        searchTipsView.setVisibility(showSearchTips ? View.VISIBLE : View.GONE);
        // The tips text is set even when hidden, so a later visibility change alone would show
        // current text.
        searchTipsView.setText(searchTips);
    }

    /**
     * 
     * Helper method for handling the display of text on a 0 result search. Use
     * this method if you want to pass text as a string
     * 
     * @param noResultsText the text to display in the text view
     * @param gravity see {@link Gravity} for various values, typically
     *            {@link Gravity#CENTER_HORIZONTAL} or {@link Gravity#LEFT}
     * @param showSearchTips whether or not to show the search tips view
     */
    protected void setNoResultsText(String noResultsText, int gravity, boolean showSearchTips) {
        showContainer(R.id.errorContainer, true);
        mErrorView.setText(noResultsText);
        mErrorView.setGravity(gravity);
        mErrorContainer.findViewById(R.id.woofImage).setVisibility(View.GONE);

        // Unlike the Spanned variant, this one does not set the tips text; only its visibility
        // changes.
        View searchTips = mErrorContainer.findViewById(R.id.searchTips);
        searchTips.setVisibility(showSearchTips ? View.VISIBLE : View.GONE);
    }

    private void resetErrorVisibility() {
        // Restores the generic error look that setNoResultsText changes: centred text, image shown
        // and tips hidden. The error paths call this before setting their text.
        mErrorView.setGravity(Gravity.CENTER);
        mErrorContainer.findViewById(R.id.woofImage).setVisibility(View.VISIBLE);
        mErrorContainer.findViewById(R.id.searchTips).setVisibility(View.GONE);
    }

    protected abstract SortComponent getNewSortComponent();

    protected abstract String getTitle();

    protected abstract int getContentLayoutId();

    protected abstract int getFooterLayoutId();

    public abstract int getLoaderId();

    protected abstract OnItemClickListener getOnClickListener();

    protected abstract TrackProductParcel getTrackingData(String productId);

    protected void handleSortOnLoadResults() {
        // Clears the sorting flag that reset(true) set, if it is still on.
        if (mSortComponent.mIsSorting) {
            mSortComponent.setSorting(false);
        }
    }

    /**
     * override to return false if you don't want title to be updated when the
     * view is recreated. By default the title is updated with the result of
     * getTitle().
     * 
     * @return true
     */
    protected boolean shouldUpdateTitleOnRecreate() {
        return true;
    }

    /**
     * Get the list adapter for this fragment.
     * 
     * @return the list adapter or <code>null</code> if the list has not been
     *         loaded yet
     */
    protected final ListAdapter getListAdapter() {
        return mAdapter;
    }

    

    @Override
    public void onAddToCartSuccess() {
        // A successful add removes whichever cart-flow fragment is open in the child container.
        finishCartFlow();
    }

    @Override
    public void onCartFlowStateChanged(boolean inCartFlow) {
        // this is a base fragment, we don't need to be aware of flow state
        // changes
    }

    @Override
    public void onAddToCartClicked(ProductItemData product, int position) {
        // The loading dialog goes up before the flow starts and is taken down through
        // dismissCartFlowLoading.
        showCartFlowLoading();
        String tcin = ProductDisplayUtils.getTCINForPDP(product);
        mAddToCartHelper.startAddToCartFlow(tcin, ProductIdType.TCIN, getTitle(), null, null, null);
    }
    
    @Override
    public void onBuildBundleClicked(final ProductItemData productItemData, int position) {
        // Opens the bundle builder in the child cart-flow container, and only when the virtual
        // bundle flag is on.
        if (FeatureFlags.isVirtualBundlesEnabled()) {
            VirtualBundleFragment virtualBundleFragment = VirtualBundleFragment.newInstance(productItemData.getTcin());
            addCartFlowFragment(getChildFragmentManager(), virtualBundleFragment, true);
        }
    }
    
    @Override
    public void showAgeVerification(ProductDetailData product, String productId, TrackProductParcel trackingParcel,
            String productTitle, String dpci, String price, String imageUrl, String brandId, String storeId, String storeName) {
        DialogHelper.createAgeRestrictionDialog(getActivity(), product, productId, trackingParcel, productTitle, dpci, price,
                imageUrl, brandId, storeId, this, storeName);
    }

    @Override
    public void showVariations(ProductDetailData product) {
        // Variant selection opens in the cart-flow container and replaces any fragment already
        // there.
        PlpAddToCartFragment cartFragment = PlpAddToCartFragment.newInstance(product, getTitle());
        addCartFlowFragment(getChildFragmentManager(), cartFragment, true);
    }
    
    public void showCartFlowLoading() {
        // Uses this fragment's FragmentManager, not the child manager that hosts the cart-flow
        // fragments.
        ProductLoadingDialogFragment.showProductLoadingDialog(getFragmentManager(), getString(R.string.cart_adding_message));
    }
    
    @Override
    public void dismissCartFlowLoading() {
        ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(), TAG);
    }

    @Override
    public void showAddToCart(ProductDetailData productDetailData, final String productId,
            TrackProductParcel trackingData, String productTitle, String dpci, String tcin, String price,
            String imageUrl, final boolean isAgeRestricted, String brandId, String storeId, String storeName) {

        AddToCartFragment.addToCart(getFragmentManager(), productDetailData, dpci, tcin, price, isAgeRestricted, brandId, productId,
                imageUrl, trackingData, productTitle, storeId, storeName);
    }
    
    @Override
    public boolean onBackPressed() {
        // Consumes the back press only when a cart-flow fragment was open and has been removed;
        // otherwise it returns false.
        return finishCartFlow();
    }
    
    protected final boolean finishCartFlow() {
        boolean handled = false;
        Fragment flowFragment = findCartFlowFragment();
        if (flowFragment != null) {
            removeCartFlowFragment(flowFragment);
            handled = true;
        }
        
        return handled;
    }
    
    private Fragment findCartFlowFragment() {
        try {
            // Pending child transactions are run first so that a fragment just committed by
            // addCartFlowFragment is found.
            getChildFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
           // it is possible that we get called when the activity is in a priviliged state.
            // executing fragment transactions on fragments after onSavedInstanceState has been called will result in an exception.
        }

        return getChildFragmentManager().findFragmentById(R.id.cart_flow_container);
    }
    
    private void removeCartFlowFragment(Fragment flowFragment) {
        if (flowFragment != null) {
            // commitAllowingStateLoss lets the removal go through even after state has been saved,
            // but the change is lost if that saved state is restored.
            setCartFlowFragmentAnimation(getChildFragmentManager().beginTransaction(), true)
                    .remove(flowFragment).commitAllowingStateLoss();
        }
    }
    
    private static void addCartFlowFragment(FragmentManager fragmentManager, Fragment fragment, boolean animate) {
        // replace removes whatever occupies cart_flow_container, so a single cart-flow fragment is
        // shown there at a time.
        setCartFlowFragmentAnimation(fragmentManager.beginTransaction(), animate)
                .replace(R.id.cart_flow_container, fragment).commitAllowingStateLoss();
    }
    
    private static FragmentTransaction setCartFlowFragmentAnimation(FragmentTransaction transaction, boolean animate) {
        // Custom animations apply only when the caller asks for them and AnimationHelper allows
        // them. The same enter and exit pair is reused for pop transitions.
        if (animate && AnimationHelper.shouldAnimate()) {
            transaction.setCustomAnimations(R.anim.cart_flow_enter_anim, R.anim.cart_flow_exit_anim, R.anim.cart_flow_enter_anim,
                    R.anim.cart_flow_exit_anim);
        }
        
        return transaction;
    }
}
