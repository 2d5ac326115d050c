package com.elvivik.android.fragment.products;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.AbuseReportListener;
import com.elvivik.android.adapters.ImageOpenListener;
import com.elvivik.android.adapters.ReviewListAdapter;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.CheckReviewLoader;
import com.elvivik.android.loaders.CustomerReviewLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.MediaUploadLoaderCallbacks;
import com.elvivik.android.loaders.ReportReviewAbuseLoader;
import com.elvivik.android.monitoring.ActionFactory;
import com.elvivik.android.monitoring.Reporter;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductPageData;
import com.elvivik.android.omniture.ReviewSortPage;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.TargetUrlFactory;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the paged reviews of one product under a header with the overall rating, per-attribute
 * ratings and optional sort buttons. Three loaders share these callbacks: 6000 loads review pages,
 * 6100 reports abuse and 6400 checks whether the user already has a review. The handlers branch on
 * the loader id.
 */
public class ReviewListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>>,
                                                                View.OnClickListener,
                                                                AbsListView.OnScrollListener,
                                                                ImageOpenListener,
                                                                AbuseReportListener,
                                                                ReviewUploadCompleteListener,
                                                                ReportReviewAbuseListener {
    private static final String TAG = LogUtils.getLogTag(TopLevelNavigationActivity.class);

    //Input params
    public static final String DATE_PARAM = "mostrecent";
    public static final String RATING_DESC_PARAM = "highestrated";
    public static final String RATING_ASC_PARAM = "lowestrated";
    public static final String MOST_HELPFUL_PARAM = "mosthelpful";

    // Used to signal a failure of a page load, not the first page load
    protected boolean mErrorOnNewPageLoad = false;

    //Loader bundle params
    protected int mPageNumber = 1;

    protected boolean mLoadingMore = false;
    private boolean isReviewProcessed = false;

    protected int mResultsCount = 0;
    private boolean mIsReviewExists = false;
    private boolean mIsStoreModePDP = false;

    protected ListAdapter mAdapter;
    protected View mContentView;

    private View mProgressContainer;
    protected View mPageLoadingContainer;
    private View mListContainer;
    private View mErrorContainer;
    protected View mPageErrorContainer;
    protected View mTitleContainer;
    private TextView mPreviewProcessMsg;
    private ImageButton mCreateReviewBtn;

    protected View mFooterView;
    protected ViewGroup mHeaderRatingView;
    protected ListView mList;
    private TextView mEmptyView;
    private TextView mErrorView;
    private ProgressDialog mProgressDialog;
    private Reporter mReportGomezReview;

    protected ReviewSortController mSortComponent = null;

    protected NavigationListener mNavListener;

    public ReviewListFragment() {
    }

    /**
     * Create the Bundle that holds the info to launch a ReviewList
     */
    public static Bundle createBundle(ProductDetailData details, Bundle qrBundle) {

        Bundle bundle = new Bundle();

        bundle.putString("Tcin", details.getTcin());
        bundle.putString("catalogNumber", details.getCatalogNumber());
        bundle.putString("title", details.getTitle());
        bundle.putParcelableArrayList("ratableAttributes", CollectionUtils.asArrayList(details.getProductRatableAttributes()));
        bundle.putInt("reviewCount", details.getTotalReviews());
        bundle.putDouble("averagerating", details.getAverageRating());

        if (qrBundle.containsKey("trackingData")) {
            bundle.putParcelable("trackingData", qrBundle.getParcelable("trackingData"));
        }
        if (qrBundle.containsKey("isStoreModePDP")) {
            bundle.putBoolean("isStoreModePDP", qrBundle.getBoolean("isStoreModePDP"));
        }

        return bundle;
    }

    public static ReviewListFragment newInstance(Bundle bundle) {
        ReviewListFragment f = new ReviewListFragment();

        // A null bundle is replaced by an empty one, so getArguments() is never null later. With
        // an empty bundle, though, "Tcin" reads as null.
        if (bundle == null) {
            bundle = new Bundle();
        }

        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mAdapter is kept when only the view is destroyed, for example while on the back stack. A
        // non-null adapter therefore means the reviews are already loaded and only the views need
        // rebuilding, with no new request.
        boolean hasReviews = mAdapter != null;

        //Check for reviews
        if (!hasReviews) {
            loadReviewList(getArguments());
        }

        // If the adapter is still present, the view is being re-created, so just
        // restore the view to its previous state
        if (hasReviews) {
            setUpViewOnRecreate();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement NavigationListener, because opening the write-review
        // and zoom screens goes through it.
        if (activity instanceof NavigationListener) {
            mNavListener = (NavigationListener) activity;
        } else {
            throw new IllegalStateException(activity.getClass().getName() + " does not implement NavigationListener");
        }


    }

    @Override
    public void onDetach() {
        mNavListener = null;
        super.onDetach();
    }

    /**
     * resets reviewlist and sort components to a neutral state
     * @param sorting True if this method is triggered as part of sorting.
     *                If false, then the triggering method will manage the SortComponent's sorting flag
     */
    protected void reset(boolean sorting) {
        // Sets the page back to 1 and drops the adapter, so the next result takes the first-page
        // path and builds a fresh adapter. The ListView keeps its old adapter until then.
        mPageNumber = 1;
        mErrorOnNewPageLoad = false;
        showContainer(R.id.progressContainer, true, true);
        mAdapter = null;
        mSortComponent.setSorting(sorting);
    }

    /**
     * Reloads reviews from the start (page 1) as part of sorting
     */
    protected void reloadReviews() {
        reloadReviews(true);
    }

    /**
     * Reloads reviews from the start (page 1) and passes the sorting flag on to the sort component
     */
    protected void reloadReviews(boolean sorting) {
        reset(sorting);
        loadReviewList(getArguments());
    }

    protected void setUpViewOnRecreate() {

        // Configure list view.
        setListAdapter(mAdapter);
        makeListVisible();
        showContainer(R.id.listContainer, true, true);

        mSortComponent.reset();  //Must be called to sync this new fragment with the Sort Controller

        ViewUtils.showFirstAndHideOthers(mTitleContainer, mPageLoadingContainer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The sort controller is created once per fragment instance and survives view re-creation.
        // onDestroyView only calls destroy() on it.
        if (mSortComponent == null) {
            mSortComponent = new ReviewSortController(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsReviewExists = bundle.getBoolean("isreviewexists");
            mIsStoreModePDP = bundle.getBoolean("isStoreModePDP", false);
        }

        // Footer and header are inflated without a parent because they are attached later through
        // addFooterView and addHeaderView.
        mContentView = inflater.inflate(getContentLayoutId(), null);
        mFooterView = inflater.inflate(getFooterLayoutId(), null);
        mHeaderRatingView = (ViewGroup) inflater.inflate(getHeaderRatingLayoutId(), null);

        // These containers live in the footer, which is not in the fragment's view tree until it
        // is added to the list, so they are looked up on the footer itself.
        mPageErrorContainer = mFooterView.findViewById(R.id.pageErrorContainer);
        mPageLoadingContainer = mFooterView.findViewById(R.id.pageLoadingContainer);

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
        // The scroll listener is cleared before the list is dropped so that no onScroll call
        // arrives after the views below are nulled.
        mList.setOnScrollListener(null);
        mList      = null;

        // Views
        mPreviewProcessMsg = null;
        mErrorView         = null;
        mEmptyView         = null;

        mPageLoadingContainer = null;
        mPageErrorContainer = null;

        mContentView = null;
        mFooterView = null;
        mListContainer = null;
        mProgressContainer = null;
        mErrorContainer = null;
        mTitleContainer = null;
        mProgressContainer = null;
        mHeaderRatingView = null;
        mCreateReviewBtn = null;

        mSortComponent.destroy();

        mReportGomezReview = null;

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        //Containers and content
        mProgressContainer = root.findViewById(R.id.progressContainer);
        mListContainer     = root.findViewById(R.id.listContainer);
        mTitleContainer    = root.findViewById(R.id.titleContainer);
        mList              = (ListView)root.findViewById(R.id.list);

        //Special helper views
        mEmptyView         = (TextView)root.findViewById(R.id.empty);
        mErrorContainer    = root.findViewById(R.id.errorContainer);
        mErrorView         = (TextView)root.findViewById(R.id.error);

        //Transparent list divider
        mList.setDivider(getResources().getDrawable(R.color.transparent));

        //Set view state
        mList.setEmptyView(mEmptyView);
        if (mProgressContainer != null) {
            showContainer(R.id.progressContainer, true, false);
        }

        if (mSortComponent.enableSort()) {
            mSortComponent.setupSortButtonGroup();
        }

        // Header views
        mPreviewProcessMsg = (TextView) root.findViewById(R.id.reviewsProcessMsg);
        mCreateReviewBtn = (ImageButton) root.findViewById(R.id.review_create_btn);
        // In store mode the create button is hidden and gets no click listener.
        if (mIsStoreModePDP) {
            ViewUtils.setToGone(mCreateReviewBtn);
        } else {
            mCreateReviewBtn.setOnClickListener(this);
        }
        ImageButton dismissBtn = (ImageButton) root.findViewById(R.id.dismissButton);
        dismissBtn.setOnClickListener(this);

        // After a successful upload, or when a review already exists, the processing message is
        // shown in place of the create button. Both flags are fields, so this holds again when the
        // view is rebuilt.
        if (isReviewProcessed || mIsReviewExists) {
            ViewUtils.showFirstAndHideOthers(mPreviewProcessMsg, mCreateReviewBtn);
        }
    }

    private void initEndlessScrolling() {
        mList.setOnScrollListener(this);
    }

    /**
     * Sets the text shown when the list is empty.
     */
    private void setEmptyText(CharSequence text) {
        mEmptyView.setText(text);
    }

    /**
     * Method to set text on the error display
     * @param text Text to set on error view
     */
    protected void setErrorText(CharSequence text) {
        showContainer(R.id.errorContainer, true, true);
        mErrorView.setText(text);
    }

    /**
     * Provide the adapter for the list view.
     * Adds a footer to the list so that when the user reaches the bottom, a new loader can be fired to retrieve
     * the next page of data.
     */
    protected void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) {

            // Header and footer are added only to a list with no adapter yet. This is a new view,
            // because reset() leaves the old adapter set, so a re-sort reuses the existing header
            // and footer instead of adding them twice.
            if (mList.getAdapter() == null) {
                mList.addFooterView(mFooterView, null, false);

                addAdditionalHeader();

                if (mSortComponent.enableSort()) {
                    // The sort buttons go inside the rating header so that they scroll with the
                    // list.
                    mHeaderRatingView.addView(mSortComponent.getSortButtonGroup());
                }

                mList.addHeaderView(mHeaderRatingView);
            }

            mList.setAdapter(adapter);

        }
    }

    private void makeListVisible() {
        if (!isListShown()) {
            // Animation is used only when the view is attached to a window, which is when the
            // window token is non-null.
            showContainer(R.id.listContainer, true, getView().getWindowToken() != null);
        }
    }

    /**
     * Set up the header rating views
     */
    protected void addAdditionalHeader() {
        TextView titleTextView;

        RatingBar ratingBar = (RatingBar) mHeaderRatingView.findViewById(R.id.review_rating_bar);
        ViewGroup ratingTable = (ViewGroup) mHeaderRatingView.findViewById(R.id.review_rating_holder);
        titleTextView = (TextView) mHeaderRatingView.findViewById(R.id.review_overall_title);
        titleTextView.setText(getString(R.string.rr_rating_overall).toUpperCase(Locale.US));
        RatingViews.setRating(ratingBar, (float) getArguments().getDouble("averagerating"));

        ArrayList<RatableAttributeData> ratableAttributes = getArguments().getParcelableArrayList("ratableAttributes");
        LinearLayout ratingRow = null;

        if (ratableAttributes != null) {
            // Three rating attributes per row
            for (int i = 0; i < ratableAttributes.size(); i++) {
                RatableAttributeData attribute = ratableAttributes.get(i);
                // A new row starts at indices 0, 3, 6 and so on. For example, 7 attributes give
                // rows of 3, 3 and 1.
                if ((ratingRow == null) || (i % 3 == 0)) {
                    ratingRow = RatingViews.createRatingAttributeRow(getView().getContext());
                    ratingTable.addView(ratingRow);
                }
                View view = View.inflate(getView().getContext(), R.layout.pdp_review_overall_rating_star, null);
                RatingViews.createRatingItem(view, attribute);
                ratingRow.addView(view);
             }
        } else {
            // Only a null list hides the table. An empty list leaves it visible with no rows.
            ratingTable.setVisibility(View.GONE);
        }
    }

    /**
     * Control whether the error, list or progress container is shown.
     * @param id Id of the conatainer to show, hiding all others
     * @param show true to show the container with the supplied id, false to hide it
     * @param animate boolean value to animate or not
     */
    private void showContainer(int id, boolean show, boolean animate) {
        // With show true, the given container is shown and the other two are hidden.
        if (id == R.id.errorContainer) {
            showContainer(mErrorContainer, show, animate);
            showContainer(mListContainer, !show, animate);
            showContainer(mProgressContainer, !show ? true : false, animate);
        } else if (id == R.id.listContainer) {
            showContainer(mListContainer, show, animate);
            showContainer(mErrorContainer, !show, animate);
            showContainer(mProgressContainer, !show ? true : false, animate);
        } else if (id == R.id.progressContainer) {
            showContainer(mProgressContainer, show, animate);
            showContainer(mListContainer, !show, animate);
            showContainer(mErrorContainer, !show ? true : false, animate);
        }
    }

    /**
     * Returns true if the listview is shown, false if the spinner is.
     */
    private boolean isListShown() {
        return mListContainer.getVisibility() == View.VISIBLE;
    }

    protected void showContainer(View container, boolean show, boolean animate) {
        AnimationHelper.performFadeAnimation(show, animate, container, getActivity());
    }

    /**
     * Called when a previously created loader is reset, making the data
     * unavailable.  The application should at this point remove any references it has to the loader's data.
     * This callback is called when it is time to release the data in the input object.
     * @param loader The Loader that was reset.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader) {
        LogUtils.LOGD(TAG, "onLoaderReset");
    }
    /**
     * Callback method to be invoked while the list view or grid view is being scrolled. If the view is being scrolled, this method will be called before the next frame of the scroll is rendered.
     * @param view The view whose scroll state is being reported
     * @param scrollState The current scroll state. One of SCROLL_STATE_TOUCH_SCROLL or SCROLL_STATE_IDLE.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing.
    }

    /**
     * Callback method to be invoked when the list or grid has been scrolled. This will be called after the scroll has completed
     * @param view The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount the number of items in the list adaptor
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0) {
            // totalItemCount includes the header and footer rows, so they are subtracted to count
            // loaded reviews. With 1 header, 1 footer and 22 items, 20 reviews are loaded; if
            // mResultsCount is 45, more remain.
            boolean loadMore = totalItemCount - mList.getHeaderViewsCount() - mList.getFooterViewsCount()  < mResultsCount;
            // The next page is requested only when the last row, the footer, is on screen.
            loadMore = loadMore && (firstVisibleItem + visibleItemCount == totalItemCount);
            if (loadMore && !mLoadingMore) {
                // After a failed page load the number is not advanced, so the same page is
                // requested again. The flag is cleared once a later page loads.
                if (!mErrorOnNewPageLoad) {
                    mPageNumber++;
                }
                // mLoadingMore is cleared in onLoadFinished whatever the outcome, so a failed page
                // does not block further scrolling.
                mLoadingMore = true; // Prevent automatically firing second loader if first is still running
                ViewUtils.showFirstAndHideOthers(mPageLoadingContainer, mPageErrorContainer);

                ((TextView)mPageLoadingContainer.findViewById(R.id.loading)).setText(
                  getString(R.string.plp_page_loading_format, mAdapter.getCount(), mResultsCount));
                // onCreateLoader reads mPageNumber, so the increment above must happen before this
                // call.
                loadReviewList(getArguments());
            }
        }
    }

    /**
     * Returns the loader id depending on what kind of item this is.
     *
     * @return loader id
     */
    public int getLoaderId() {
        // onCreateLoader and the handlers compare against the literal 6000, so this value has to
        // stay equal to it.
        return 6000;
    }

    /**
     * Returns true if loader should be destroyed automatically when data is loaded
     *
     * @return true if loader should be destroyed automatically when data is loaded
     */
    public boolean destroyLoaderOnLoad() {
        return true;
    }

    public void loadReviewList(Bundle arguments) {
        // initLoader on a live loader would reuse it and ignore the new page and sort.
        // restartLoader makes onCreateLoader run again, and that is where the page number and sort
        // type are read.
        Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader = getLoaderManager().getLoader(getLoaderId());

        // Check whether an active loader already exists.
        if (loader == null || loader.isReset()) {
            // Can't reuse loader, need a new one.
            getLoaderManager().initLoader(getLoaderId(), arguments, this);
        } else {
            // Reuse existing loader.
            getLoaderManager().restartLoader(getLoaderId(), arguments, this);
        }
    }

    /**
     * This callback will be called when a load has completed and the results are now ready to be displayed.  When this function returns, this Loader will be considered safe to destroy or reuse.
     * LoaderCallbacks Interface
     * @param loader The Loader that has finished.
     * @param result The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader, LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>> result) {
        // Handle exception raised during the load.
        Exception ex = result.getException();
        // When there is no exception, getData() is assumed non-null. Of several service errors,
        // only the first is shown.
        if (ex != null) {
            LogUtils.LOGD(TAG, "Service Exception: " + ex);
            handleOnLoadError(ex, loader.getId());
        }
        // Response returned an error.
        else if (result.getData().hasErrors()) {
            handleOnLoadError(result.getData().getErrors().get(0), loader.getId());
        }
        // Handle the results.
        else {
            handleOnLoadResults(result.getData().getValidData(), loader.getId());
        }

        mLoadingMore = false;
        mPageLoadingContainer.setVisibility(View.GONE);

        // Only the review list loader is destroyed here, whichever loader finished. The 6100
        // branch in handleOnLoadResults destroys its own loader.
        if (destroyLoaderOnLoad()) {
            getLoaderManager().destroyLoader(getLoaderId());
        }
    }

    protected int getContentLayoutId() {
        return R.layout.pdp_review_list;
    }

    protected int getFooterLayoutId() {
        return R.layout.pdp_review_list_footer;
    }

    protected int getHeaderRatingLayoutId() {
        return R.layout.pdp_review_list_rating_header;
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> onCreateLoader(int id, Bundle args) {
        AsyncDataLoader<ServiceResponse<? extends CustomerReviewSummaryData>> loader = null;
        String tCin = null;
        String pageNumberCount = null;

        // Any other id returns null.
        if (id == 6000) {
            tCin = args.getString("Tcin");
            pageNumberCount = Integer.toString(mPageNumber);

            // A new monitoring action is started for every page or sort load. It is closed in
            // handleOnLoadResults or in reportGomezReviewsListingError.
            reportGomezReviewsListing(TargetServices.getConfiguration().getEnvironment().getCurrentEnvironmentName(),
                    tCin,
                    pageNumberCount,
                    mSortComponent.mSortType);
            loader = new CustomerReviewLoader(getActivity(), "tcin", pageNumberCount, mSortComponent.mSortType, tCin);
        } else if (id == 6100) {
            loader = new ReportReviewAbuseLoader(getActivity(), args);
        } else if (id == 6400) {
            loader = new CheckReviewLoader(getActivity(), args);
        }

        return loader;
    }

    private void reportGomezReviewsListing(String environment, String tCin, String pageNumberCount, String sortType) {
        mReportGomezReview = ActionFactory.getNewAction("reviews action listing");
        if (mReportGomezReview.isSendingReport()) {
            String reviewUrl = TargetUrlFactory.getProductReviewUrl(tCin, pageNumberCount, sortType);
            mReportGomezReview.reportEvent("reviews event listing");
            if (mSortComponent.hasBeenSorted()) {
                mReportGomezReview.reportEvent("reviews event sorting");
            }
            if (mLoadingMore) {
                mReportGomezReview.reportEvent("reviews event loading more");
            }

            mReportGomezReview.reportValue("reviews environment", environment);
            mReportGomezReview.reportValue("reviews tcin", tCin);
            mReportGomezReview.reportValue("reviews page number", pageNumberCount);
            mReportGomezReview.reportValue("reviews sort type", sortType);
            if (reviewUrl != null) {
                mReportGomezReview.reportValue("reviews url", reviewUrl);
            }
        }
    }

    private void reportGomezReviewsListingError(String error) {
        // The error is recorded only when its text is non-null, but the action is always left and
        // released.
        if (mReportGomezReview != null) {
            if (error != null) {
                mReportGomezReview.reportError(error, -1);
            }
            mReportGomezReview.leaveAction();
        }

        mReportGomezReview = null;
    }

    public void handleOnLoadError(Exception ex, int loaderId) {
        // If this is the first page, replace list contents with error view
        String message;

        if (loaderId == 6000) {
            // Failing on the first page replaces the list with the error view. Failing on a later
            // page keeps the loaded reviews and shows the error row in the footer.
            if (mPageNumber == 1) {
                // Setup view as error page, use default error msg
                message = ErrorHelper.getErrorMessage(getActivity(), ex);
                setErrorText(message);
            } else {
                mPageErrorContainer.setVisibility(View.VISIBLE);
                mErrorOnNewPageLoad = true;
            }
        } else {
            // Errors from loaders 6100 and 6400 show as a toast; a failed report also closes its
            // progress dialog.
            if (loaderId == 6100) {
                mProgressDialog.dismiss();
            }
            message = ErrorHelper.getErrorMessage(getActivity(), ex);
            showResponseToast(message);
        }

        reportGomezReviewsListingError(ex.toString());
    }

    public void handleOnLoadError(String message, int loaderId) {
        // If this is the first page, replace list contents with error view
        if (loaderId == 6000) {
            if (mPageNumber == 1) {
                //Setup view as error page
                setErrorText(message);
            } else {
                mPageErrorContainer.setVisibility(View.VISIBLE);
                mErrorOnNewPageLoad = true;
            }
        } else {
            if (loaderId == 6100) {
                mProgressDialog.dismiss();
            }
            showResponseToast(message);
        }

        reportGomezReviewsListingError(message);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void handleOnLoadResults(CustomerReviewSummaryData data, int loaderId) {
        if (mReportGomezReview != null) {
            mReportGomezReview.leaveAction();
            mReportGomezReview = null;
        }

        if (loaderId == 6000) {
            //Review list loader

            if (mPageNumber == 1) {

                //Set list display to the first page of the reviews.
                ReviewListAdapter adapter = new ReviewListAdapter(getActivity(), data.getCustomerReviews());
                adapter.setItemClickListener(this);
                adapter.setImageClickListener(this);
                // The page-1 path also covers every reload after reset(), so sorting replaces the
                // adapter instead of appending to it.
                setListAdapter(adapter);

                //Reset the sorting flag once a sort's results are in
                if (mSortComponent.mIsSorting) {
                    mSortComponent.setSorting(false);
                }

                // On the first page the list stays behind the progress view until the
                // existing-review check decides; makeListVisible is then called from here or from
                // the 6400 branch.
                checkForExistingReviews();

            } else {

                //This is page 2 or greater: append its reviews to the ones already shown.

                //The page loaded, so clear any earlier page load error
                mErrorOnNewPageLoad = false;

                //Add reviews
                ReviewListAdapter adapter = (ReviewListAdapter) mAdapter;
                // This assumes mAdapter is the ReviewListAdapter built for page 1.
                adapter.addAll(data.getCustomerReviews());
            }

            //Update review counter
            mResultsCount = data.getTotalReviews();

            // Report the event of viewing the reviews
            reportViewReviews();

        } else if (loaderId == 6100) {

            //Report abuse: dismiss the progress dialog and based on the response
            //display success or error message.
            getLoaderManager().destroyLoader(6100);
            // The dialog is the one opened in reportReviewAbuse.
            mProgressDialog.dismiss();

            // Only status 0 counts as a successful report.
            if (data.getStatusCode() == 0) {
                showSuccessfulReportAbuse();
            } else {
                showResponseToast(getResources().getString(R.string.rr_report_failed));
            }
        } else if (loaderId == 6400) {
            // A review counts as existing only with status 1 and that message, compared ignoring
            // case. getStatusMessage() must be non-null whenever the status is 1.
            mIsReviewExists = data.getStatusCode() == 1 && data.getStatusMessage().equalsIgnoreCase("REVIEW ALREADY EXISTS") ? true : false;
            if (mIsReviewExists) {
                mCreateReviewBtn.setVisibility(View.GONE);
            }
            makeListVisible();
        }
    }

    private void showSuccessfulReportAbuse() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.rr_report_success_title))
                .setMessage(getResources().getString(R.string.rr_report_success_message));

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Do Nothing
            }
        })
        .show();
    }

    private void reportViewReviews() {
        Bundle reviewBundle = getArguments();
        // "default" is reported until the user has sorted.
        String sortType = mSortComponent.hasBeenSorted() ? mSortComponent.mSortType : "default";

        // Tracking is sent only when the arguments carry tracking data, which createBundle copies
        // only when present.
        if (reviewBundle.containsKey("trackingData")) {
            TrackProductParcel trackingData = reviewBundle.getParcelable("trackingData");
            ProductPageData pdpData = new ProductPageData(trackingData, "reviews", "reviews");
            new ReviewSortPage(pdpData, sortType, mPageNumber).trackEvent();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.review_create_btn) {
            if (mIsReviewExists) {
                String message = getResources().getString(R.string.rr_review_exists);
                showResponseToast(message);
            } else {
                // This fragment is passed as the upload listener. onUploadReviewSuccess sets
                // isReviewProcessed, and initViews applies it when this view is rebuilt.
                WriteReviewFragment writeReview = WriteReviewFragment.newInstance(getArguments(), this);
                mNavListener.showFragment(writeReview);
                MediaUploadLoaderCallbacks.initMediaAttr();
            }
        } else if (id == R.id.dismissButton) {
            this.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onUploadReviewSuccess() {
        isReviewProcessed = true;
    }

    @Override
    public void reportAbuse(String itemID) {
        showReportDialog(itemID);
    }

    private void showReportDialog(String itemID) {
        FragmentManager fm = getFragmentManager();
        final ReportReviewAbuseDialogFragment dialog = new ReportReviewAbuseDialogFragment();
        dialog.setReviewKey(itemID);
        dialog.setOnReportAbuseConfirmedListener(this);
        dialog.show(fm, "dialog");
    }

    public void reportReviewAbuse(Bundle args) {
        mProgressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loading));

        Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader = getLoaderManager().getLoader(6100);
        // Check whether an active loader already exists.
        if (loader == null || loader.isReset()) {
            // Can't reuse loader, need a new one.
            getLoaderManager().initLoader(6100, args, this);
        } else {
            // Reuse existing loader.
            getLoaderManager().restartLoader(6100, args, this);
        }
    }

    public void getExistingReviews(Bundle args) {
        Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader = getLoaderManager().getLoader(6400);
        // Check whether an active loader already exists.
        if (loader == null || loader.isReset()) {
            // Can't reuse loader, need a new one.
            getLoaderManager().initLoader(6400, args, this);
        } else {
            // Reuse existing loader.
            getLoaderManager().restartLoader(6400, args, this);
        }
    }

    private void checkForExistingReviews() {
        Auth auth = AuthHolder.getAuth();
        String profileId = Auth.getUserId(auth);
        String profileEmail = Auth.getLogonId(auth);
        // With no valid user id or logon id, the check is skipped and the list is shown at once.
        if (!StringUtils.isValid(profileId) || !StringUtils.isValid(profileEmail)) {
            makeListVisible();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("{productid}", getArguments().getString("Tcin"));
            bundle.putString("{profileid}", profileId);
            bundle.putString("{profileemail}", profileEmail);
            getExistingReviews(bundle);
        }
    }

    private void showResponseToast(String message) {
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void OnReportReviewAbuseConfirmed(boolean result, String itemID, StringBuilder reportAbuseReason) {
        if (result) {
            Bundle args = new Bundle();
            // The reason text is encoded before being passed on; the review key is passed as it
            // is.
            args.putString("{reportreason}", TargetServices.tryToEncode(reportAbuseReason.toString()));
            args.putString("{reviewkey}", itemID);
            reportReviewAbuse(args);
        } else {
            final Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.rr_report_no_selection), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onReportReviewAbuseCancelled() {
        //Do Nothing
    }

    @Override
    public void openImage(String imgSrc) {
        ZoomableProductImageFragment zoomFragment = ZoomableProductImageFragment.newInstance(ZoomableProductImageFragment.createBundle(null, imgSrc));
        mNavListener.showFragment(zoomFragment);
    }
}
