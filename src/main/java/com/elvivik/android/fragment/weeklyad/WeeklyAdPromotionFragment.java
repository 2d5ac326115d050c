/*
 * Shows a store's weekly ad as a swipeable pager of flyer pages, with a pull-up drawer that lists
 * the products on the current page. Once the activity is created, a loader fetches the promotion
 * pages. Its listener stores them, reveals the layout, fills the valid-through line and builds the
 * pager adapter, then restores the saved page, list position and drawer state. Page changes
 * rebuild the product list and the arrows, and the drawer callbacks resize the pager so its height
 * stays 1.2 times its width. Tapping a product opens its detail screen, or first resolves it by
 * slug through a second loader when it has no tcin.
 */
package com.elvivik.android.fragment.weeklyad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.PromotionPagerAdapter;
import com.elvivik.android.adapters.OnPagerTapListener;
import com.elvivik.android.adapters.WeeklyAdProductAdapter;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.data.weeklyad.AKQAAggregateStorePromotionPagesData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.data.weeklyad.AKQAPromotionData;
import com.elvivik.android.data.weeklyad.AKQAStoreData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionPagesData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionPagesHotspotData;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.promotionpages.PromotionPagesLoaderCallbacks;
import com.elvivik.android.loaders.promotionpages.ProductDetailLoaderCallbacks;
import com.elvivik.android.navigation.NavigationArgsBuilder;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.TrackingHelper;
import com.elvivik.android.omniture.weeklyad.WeeklyAdFlyerEvent;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CustomSlider;
import com.elvivik.android.view.CustomSlidingScroller;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.view.DrawerScrollListener;
import com.elvivik.android.view.OnHandleMoveListener;
import com.elvivik.android.view.OnPageScrollListener;
import com.elvivik.android.view.OnSlideListener;
import com.elvivik.android.view.OnTapListener;
import com.elvivik.android.view.PagerContainer;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeeklyAdPromotionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        DrawerClosedListener, DrawerOpenedListener, DrawerScrollListener, OnHandleMoveListener,
        OnTapListener, OnSlideListener, OnPageScrollListener {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; it is used for tracking
     * parcels and to show the zoom fragment.
     */
    protected NavigationListener mNavigationListener;
    /**
     * Told by onPageStateChanged whether the pager is moving, using the same host activity as
     * mNavigationListener.
     */
    public PagerMoveListener mOnWeeklyAdPagerMoveListener;

    /**
     * Bundle keys for the three values that survive recreation: pager page, first visible list row
     * and whether the drawer was open.
     */
    private static final String PAGER_POSITION = "mPagerPosition";
    private static final String LIST_POSITION = "mListPosition";
    private static final String SLIDER_STATE = "mSliderState";

    /**
     * Name of ViewPager's private scroller field, which setPagerScroller replaces through
     * reflection.
     */
    private static final String SCROLLER_DECLARED_FIELD = "mScroller";

    /**
     * Pager height divided by this gives its width: a 600 px height gives a 500 px wide pager.
     */
    private static final float AD_PAGES_HEIGHT_WIDTH_RATIO = 1.2F;
    /**
     * Portrait keeps two pages on each side alive and turns off child clipping, so neighbouring
     * pages can be drawn; landscape keeps one page and clips.
     */
    private static final int PORTRAIT_OFF_SCREEN_PAGE_LIMIT = 2;
    private static final int LANDSCAPE_OFF_SCREEN_PAGE_LIMIT = 1;

    private ViewPager mPager;
    private PromotionPagerAdapter mPagerAdapter;
    private TextView mPageItemsCount;
    /**
     * Current page index, kept in step by onPageScrolled and the arrow clicks, saved with the
     * instance and reapplied by loadPagerData.
     */
    private int mPagerPosition;
    /**
     * First visible product row; it is captured in onDestroyView and in item clicks, so the value
     * can be saved while the list view is gone.
     */
    int mListPosition;
    private float mDensity;
    /**
     * Pager height in pixels while the drawer is open, from getPixelFromDp in onCreate; it is also
     * the lower bound for handle-driven resizing.
     */
    private float mSliderOffSet;

    private PagerContainer mContainer;
    private LinearLayout mParentLayout;
    private LinearLayout mProgress;
    private View mErrorContainer;
    private LinearLayout mValidThroughContainer;
    private TextView mValidThrough;
    private Button mSliderHandle;
    private ImageButton mLeftIndicator;
    private ImageButton mRightIndicator;

    /**
     * Null-checked throughout, since the layout may not provide a slider; the slider listeners are
     * only attached in portrait.
     */
    CustomSlider mSlider;
    private ListView mProductListView;
    private ProductDetailLoaderCallback mProductDetailCallback;

    /**
     * Marks the page whose products are listed; it is shown only in portrait with the drawer open
     * and still and the pager idle.
     */
    private View mHighlightView;
    /**
     * Both set in setPagerValues after layout; mMaxPagerHeight is the upper bound for
     * handle-driven resizing in onHandleMove.
     */
    private int mMaxPagerWidth;
    private int mMaxPagerHeight;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Set in onCreateView from the current configuration; in landscape the drawer listeners and
     * highlight updates are skipped.
     */
    private boolean mIsLandscape = false;
    /**
     * Saved and restored so that loadPagerData reopens the drawer after recreation.
     */
    private boolean mIsDrawerOpen = false;
    /**
     * True while the pager drags or settles; onTouch uses it to swallow slider touches, and item
     * clicks are ignored while it is set.
     */
    boolean mIsPageScrolling = false;
    /**
     * At most one of these two is true; they record the gesture that opened the drawer, for
     * performOpenTrackingLink, which clears it once reported.
     */
    private boolean mLastPerformedSlide = false;
    private boolean mLastPerformedTap = false;

    private WeeklyAdProductAdapter mProductAdapter;
    /**
     * The loaded aggregate, set in processResult; every product pair references it, and so do the
     * tracking events.
     */
    AKQAAggregateStorePromotionPagesData mPromotionData;
    /**
     * Copy of the aggregate's page list, indexed by pager position in setProductsData and
     * onPageScrolled.
     */
    private List<AKQAStorePromotionPagesData> mPromotionPagesDataList;

    PdpRedirectHandler mProductDetailRedirectHandler;

    /**
     * Last formatted valid-through text, built by updateValidThroughString.
     */
    private String mValidThroughString;

    /**
     * Implement the {@link OnPagerTapListener} interface to handle page taps.
     */
    private final OnPagerTapListener mOnPagerTappedListener = new OnPagerTapListener() {
        // A page tap while the drawer is open only closes the drawer; otherwise it opens the
        // zoomed page, with the tapped offset used for its title.
        @Override
        public void onPagerTap(final String pageDescription, final int offset) {
            if (mSlider != null && mSlider.isOpened()) {
                mSlider.animateClose();
                return;
            }
            showZoomFragment(pageDescription, offset);
        }
    };

    /**
     * Creates the fragment with the store slug and promotion code as arguments, which
     * getPromotionData later reads to start loading.
     */
    public static WeeklyAdPromotionFragment newInstance(final String appLinksId, final String code) {
        final WeeklyAdPromotionFragment fragment = new WeeklyAdPromotionFragment();

        final Bundle args = createBundle(appLinksId, code);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the slug under "akqaStoreSlug" and the promotion code under "code", and flags the
     * fragment as a main content host for WisManager.
     */
    private static Bundle createBundle(final String appLinksId, final String code) {
        final Bundle args = new Bundle();
        args.putString("akqaStoreSlug", appLinksId);
        args.putString("code", code);
        args.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);
        return args;
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host activity is expected to implement both NavigationListener and
        // PagerMoveListener.
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mOnWeeklyAdPagerMoveListener = TypeUtils.asRequiredType(activity, PagerMoveListener.class);
    }

    @Override
    public void onDetach() {
        mNavigationListener = null;
        mOnWeeklyAdPagerMoveListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen metrics are cached once; the screen size is the fallback pager bound in
        // setPagerValues when the pager has not been laid out yet.
        mDensity = getResources().getDisplayMetrics().density;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mSliderOffSet = getPixelFromDp(R.dimen.weekly_ad_promo_slider_offset);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after onCreateView has bound the views that the loader
        // listener updates.
        getPromotionData();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGER_POSITION, mPagerPosition);
        // While the view exists, the list's first visible row is read directly; once the view is
        // destroyed, the value captured in onDestroyView is saved instead.
        if (mProductListView != null) {
            outState.putInt(LIST_POSITION, mProductListView.getFirstVisiblePosition());
        } else {
            outState.putInt(LIST_POSITION, mListPosition);
        }
        outState.putBoolean(SLIDER_STATE, mIsDrawerOpen);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.weekly_ad_promotion_page, container, false);
        // Restored state is only read back here; it takes effect in loadPagerData once data
        // arrives.
        if (savedInstanceState != null) {
            mPagerPosition = savedInstanceState.getInt(PAGER_POSITION);
            mListPosition = savedInstanceState.getInt(LIST_POSITION);
            mIsDrawerOpen = savedInstanceState.getBoolean(SLIDER_STATE);
        }
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIsPageScrolling = false;

        mParentLayout = (LinearLayout) v.findViewById(R.id.weekly_ad_promotion_parent);
        mContainer = (PagerContainer) v.findViewById(R.id.pager_container);
        mPager = mContainer.getViewPager();
        mProgress = (LinearLayout) v.findViewById(R.id.pageLoadingContainer);
        mErrorContainer = v.findViewById(R.id.weekly_ad_promotion_error_container);
        mValidThroughContainer = (LinearLayout) v.findViewById(R.id.validTroughContainer);
        mValidThrough = (TextView) v.findViewById(R.id.validThrough);
        mSliderHandle = (Button) v.findViewById(R.id.weekly_ad_promotion_sliding_handle);
        mProductListView = (ListView) v.findViewById(R.id.weekly_ad_promotion_products_list);
        mSlider = (CustomSlider) v.findViewById(R.id.weekly_ad_promotion_products_slider);
        mPageItemsCount = (TextView) v.findViewById(R.id.weekly_ad_promotion_number_count);
        mHighlightView = v.findViewById(R.id.weekly_ad_current_item_highlight);
        mLeftIndicator = (ImageButton) v.findViewById(R.id.weekly_ad_indicator_left);
        mRightIndicator = (ImageButton) v.findViewById(R.id.weekly_ad_indicator_right);

        // The order matters: the footer is added before any adapter is set, listeners need
        // mContainer and the slider, and the scroller swap needs mPager.
        addListFooter(inflater);
        setListeners();
        setPagerScroller();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking parcels for the cart and menu icons are registered while this screen is resumed
        // and cleared again in onPause.
        mNavigationListener.registerCartClickParcel(new TrackClickParcel("weekly ad:  cart icon click",
                "weekly ad:  flyer"));
        mNavigationListener.registerMenuClickParcel(new TrackClickParcel("weekly ad:  burger icon click",
                "weekly ad:  flyer"));
        Analytics.trackPageView("Weekly Ad");
    }

    @Override
    public void onPause() {
        super.onPause();
        mNavigationListener.registerCartClickParcel(null);
        mNavigationListener.registerMenuClickParcel(null);
    }

    @Override
    public void onClick(final View v) {
        // A hidden arrow receives no clicks, so stepping past the first or last page this way is
        // blocked by the visibility set in onPageScrolled. The right arrow keeps the page the
        // pager settles on, so on a single page (arrow still shown) the position stays 0.
        if (mLeftIndicator == v) {
            mPagerPosition--;
            mPager.setCurrentItem(mPagerPosition);
        } else if (mRightIndicator == v) {
            mPager.setCurrentItem(mPagerPosition + 1);
            mPagerPosition = mPager.getCurrentItem();
        }
    }

    /**
     * Turns a dimension into pixels by going through whole dp: with density 2, a 301 px dimension
     * becomes 150 dp and then 300 px, so the result rounds down to a multiple of the density.
     */
    private int getPixelFromDp(final int dimensionId) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (getResources()
                .getDimension(dimensionId) / mDensity),
                getResources().getDisplayMetrics());
    }

    /**
     * The footer's own progress spinner is hidden. A footer added with addFooterView carries no
     * data item, so tapping it yields null in the item click listener.
     */
    private void addListFooter(final LayoutInflater inflater) {
        final View footerView = inflater.inflate(R.layout.plp_list_footer, null);
        final LinearLayout footerProgress = ((LinearLayout) footerView.findViewById(R.id.pageLoadingContainer));
        footerProgress.setVisibility(View.GONE);
        mProductListView.addFooterView(footerView);
    }

    /**
     * Get the promotion data
     */
    private void getPromotionData() {
        // The slug is read through NavigationArgsBuilder, while the code is read directly from the
        // "code" key set in createBundle.
        final String storeSlug = NavigationArgsBuilder.getStoresSlug(getArguments());
        final String code = getArguments().getString("code");
        final Bundle loaderArgs = PromotionPagesLoaderCallbacks.createBundle(storeSlug, code);
        PromotionPagesLoaderCallbacks.startLoader(getActivity(), getLoaderManager(), loaderArgs,
                mOnLoadFinishedCallbackListener);
    }

    /**
     * In landscape, or without a slider, the highlight is left as it is.
     */
    private void changeHighlightVisibility() {
        if (!mIsLandscape && mSlider != null) {
            if (mSlider.isOpened() && !mSlider.isMoving() && !mIsPageScrolling) {
                mHighlightView.setVisibility(View.VISIBLE);
            } else {
                mHighlightView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Matches the highlight's width to the width the pager gets when the drawer is open; for
     * example, a 600 px offset gives 500 px.
     */
    private void updateHiglightParams() {
        if (mHighlightView != null) {
            final ViewGroup.LayoutParams layoutParams = mHighlightView.getLayoutParams();
            layoutParams.width = (int) (mSliderOffSet / AD_PAGES_HEIGHT_WIDTH_RATIO);
            mHighlightView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set listeners
     */
    private void setListeners() {
        // Drawer callbacks are wired only in portrait; page scrolls and arrow clicks are handled
        // in both orientations.
        if (!mIsLandscape && mSlider != null) {
            mSlider.setOnHandleMoveListener(this);
            mSlider.setOnDrawerOpenListener(this);
            mSlider.setOnDrawerCloseListener(this);
            mSlider.setOnDrawerScrollListener(this);
            mSlider.setOnTouchListener(this);
            mSlider.setOnTapListener(this);
            mSlider.setOnSlideListener(this);
        }
        mContainer.setOnPageScrollListener(this);
        ViewUtils.setOnClickListener(this, mLeftIndicator, mRightIndicator);
    }

    @Override
    public void onHandleMove(final int pointPosition) {
        changeHighlightVisibility();
        // Between the open height and the maximum height, the pager follows the handle: at 600 px
        // it becomes 600 tall and 500 wide.
        if (pointPosition > mSliderOffSet && pointPosition < mMaxPagerHeight && mPager != null) {
            setPagerDimensions(pointPosition, (int) (pointPosition / AD_PAGES_HEIGHT_WIDTH_RATIO));
        }
        // the slider reports -10001 once opened and -10002 once closed
        if (pointPosition == -10001 && mSlider != null && mSlider.isOpened()) {
            // When opening ends, the pager snaps to the open size; when closing ends, it fills its
            // parent again.
            setPagerDimensions((int) mSliderOffSet, (int) (mSliderOffSet / AD_PAGES_HEIGHT_WIDTH_RATIO));
        }

        if (pointPosition == -10002 && mSlider != null && !mSlider.isOpened()) {
            setPagerDimensions(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        }
    }

    @Override
    public void onDrawerOpened() {
        // Shrinks the pager to the slider offset height and the matching width, flips the handle
        // caret, and reports the gesture that opened the drawer.
        setPagerDimensions((int) mSliderOffSet, (int) (mSliderOffSet / AD_PAGES_HEIGHT_WIDTH_RATIO));
        mIsDrawerOpen = true;
        updateHiglightParams();
        changeHighlightVisibility();
        mSliderHandle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                R.drawable.caret_down), null);
        performOpenTrackingLink();
    }

    @Override
    public void onDrawerClosed() {
        // Restores the full-size pager and shows the up caret; the highlight hides because the
        // slider is no longer open.
        setPagerDimensions(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mIsDrawerOpen = false;
        changeHighlightVisibility();
        mSliderHandle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.drawable.caret_up), null);
    }

    @Override
    public void onScrollStarted() {
        // no-op
    }

    @Override
    public void onScrollEnded() {
        // no-op
    }

    /**
     * Returning true consumes the event, so the slider ignores touches while the pager is dragging
     * or settling.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return mIsPageScrolling;
    }

    @Override
    public void onSlide() {
        // Recorded so performOpenTrackingLink can tell a swipe open from a tap open.
        mLastPerformedSlide = true;
        mLastPerformedTap = false;
    }

    @Override
    public void onTap() {
        mLastPerformedSlide = false;
        mLastPerformedTap = true;
    }

    @Override
    public void onPageScrolled(final int position) {
        // Each page change rebuilds the product list and fires a page view event through
        // setProductsData, so it reads mPromotionPagesDataList, which processResult fills.
        mPagerPosition = position;
        setProductsData(position);
        changeHighlightVisibility();

        final int count = mPromotionPagesDataList.size();
        // Arrows are managed only for more than one page; with three pages, position 0 hides the
        // left arrow and position 2 hides the right one.
        if (count > 1 && mLeftIndicator != null && mRightIndicator != null) {
            if (position == 0) {
                mLeftIndicator.setVisibility(View.GONE);
            } else {
                mLeftIndicator.setVisibility(View.VISIBLE);
            }

            if (position == count - 1) {
                mRightIndicator.setVisibility(View.GONE);
            } else {
                mRightIndicator.setVisibility(View.VISIBLE);
            }
        }

        // announce the current page number to voice over IF available
        if (AccessibilityHelper.isFeedbackSpoken()) {
            // add one to the mPager.getCurrentItem() so the page number is 1-based
            final String announcement = (mPager.getCurrentItem() + 1) + " of " + mPagerAdapter.getCount();
            // For example, the second of three pages is announced as "2 of 3".
            AccessibilityHelper.announceForAccessibility(getActivity(), mPager, announcement);
        }
    }

    @Override
    public void onPageStateChanged(final int state) {
        // Dragging and settling both count as scrolling; the activity is told on every state
        // change, and the highlight hides until the pager is idle.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mIsPageScrolling = false;
        } else {
            mIsPageScrolling = true;
        }
        mOnWeeklyAdPagerMoveListener.onPagerMove(mIsPageScrolling);
        changeHighlightVisibility();
    }

    /**
     * Change the scroller behavior of the pager,<br>
     * using an {@link AccelerateInterpolator} via specialized {@link CustomSlidingScroller}.
     */
    private void setPagerScroller() {
        try {

            // Swaps ViewPager's private scroller for a CustomSlidingScroller with an accelerating
            // interpolator; if reflection fails, the pager keeps its default scroller.
            final Interpolator sInterpolator = new AccelerateInterpolator();
            final Field scroller = ViewPager.class.getDeclaredField(SCROLLER_DECLARED_FIELD);
            scroller.setAccessible(true);
            final Scroller customScroller = new CustomSlidingScroller(mPager.getContext(), sInterpolator);
            scroller.set(mPager, customScroller);

        } catch (final NoSuchFieldException ignored) {
            // keep the default scroller

        } catch (final IllegalArgumentException ignored) {
            // keep the default scroller

        } catch (final IllegalAccessException ignored) {
            // keep the default scroller
        }
    }

    /**
     * Show weekly ads
     */
    final void showWeeklyAds(final boolean isDisplay) {
        // INVISIBLE rather than GONE, so the layout keeps its space while hidden.
        ViewUtils.setVisibility(mParentLayout, isDisplay ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows an error
     */
    final void showError() {
        // Only the first call shows the container and sets the no-network text; later calls while
        // it is visible do nothing, and a toast from the caller may still follow.
        if (mErrorContainer.getVisibility() != View.VISIBLE) {
            ViewUtils.setToVisible(mErrorContainer);
            final TextView errorTxt = (TextView) mErrorContainer.findViewById(R.id.error);
            errorTxt.setText(R.string.error_no_network);
        }
    }

    /**
     * Updates progress
     */
    final void updateProgress(final boolean isProgress) {
        ViewUtils.setVisibility(mProgress, isProgress ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Handle loader exceptions
     */
    final void handleLoaderException(final Exception exception) {
        // Shows the error view and a long toast with the message ErrorHelper derives from the
        // exception.
        final String errorMessage = ErrorHelper.getErrorMessage(getActivity(), exception);
        showError();
        showErrorToast(errorMessage);
    }

    /**
     * Handle null responses
     */
    final void handleNullResponse() {
        // Used when the loader delivers no response at all; a response without valid data gets
        // only the error view.
        showError();
        showErrorToast(getString(R.string.error_connecting_to_target));
    }

    /**
     * Show error toast
     */
    private void showErrorToast(final String errorMessage) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Processes the network response
     */
    final void processResult(final ServiceResponse<? extends AKQAAggregateStorePromotionPagesData> response) {
        // Copies the page list into a new ArrayList, so later indexing does not go through the
        // aggregate's own list object.
        mPromotionData = response.getValidData();
        mPromotionPagesDataList = new ArrayList<AKQAStorePromotionPagesData>(
                mPromotionData.getStorePromotionPageList());
    }

    /**
     * Both dates are reparsed from the weekly ad input format; a parse failure in either one
     * leaves the text and container unchanged.
     */
    final void updateValidThroughString(final AKQAPromotionData promotion, final String storeName) {
        final SimpleDateFormat inputFormat = DateFormatUtils.getWeeklyAdWithoutTimezoneParser();
        final SimpleDateFormat destinationFormat = DateFormatUtils.getWeeklyAdFormatter();
        try {
            final String startDate = getFormattedStart(promotion, inputFormat, destinationFormat);
            final String endDate = getFormattedEnd(promotion, inputFormat, destinationFormat);
            // The format arguments are the start date, the end date and the store's display name,
            // in that order.
            mValidThroughString = getResources().getString(R.string.weekly_ad_valid_through, startDate, endDate,
                    storeName);
            mValidThrough.setText(mValidThroughString);

            mValidThroughContainer.setVisibility(View.VISIBLE);
        } catch (final ParseException ignored) {
            // leave the valid-through line hidden
        }
    }

    private static String getFormattedEnd(final AKQAPromotionData promotion, final SimpleDateFormat inputFormat,
            final SimpleDateFormat destinationFormat) throws ParseException {
        return DateFormatUtils.parseAndFormatDate(inputFormat, destinationFormat,
                promotion.getPriceGoodTo());
    }

    private static String getFormattedStart(final AKQAPromotionData promotion, final SimpleDateFormat inputFormat,
            final SimpleDateFormat destinationFormat) throws ParseException {
        return DateFormatUtils.parseAndFormatDate(inputFormat, destinationFormat,
                promotion.getPriceGoodFrom());
    }

    /**
     * Sets pager values
     */
    final void setPagerValues() {
        // Called after the data loads, when the pager may already have a size. The handle's half
        // height is taken off the maximum, so a fully pulled handle stays visible.
        mMaxPagerWidth = mPager.getWidth();
        mMaxPagerHeight = mPager.getHeight() - getPixelFromDp(R.dimen.weekly_ad_promotion_sliding_handle_height) / 2;

        if (mIsLandscape) {
            // Landscape sets the height to fill the parent and the width to the measured pager
            // width.
            setPagerDimensions(FrameLayout.LayoutParams.FILL_PARENT, mMaxPagerWidth);
            mPager.setOffscreenPageLimit(LANDSCAPE_OFF_SCREEN_PAGE_LIMIT);
            mPager.setClipChildren(true);
        } else {
            mPager.setOffscreenPageLimit(PORTRAIT_OFF_SCREEN_PAGE_LIMIT);
            mPager.setClipChildren(false);
        }
        // A pager not yet laid out reports 0, so the screen size bounds the page images instead.
        final int maxWidth = mMaxPagerWidth > 0 ? mMaxPagerWidth : mScreenWidth;
        final int maxHeight = mMaxPagerHeight > 0 ? mMaxPagerHeight : mScreenHeight;

        mPagerAdapter = PromotionPagerAdapter.newInstance(getActivity(), mPromotionPagesDataList, maxWidth,
                maxHeight);
        mPagerAdapter.setOnPagerTappedListener(mOnPagerTappedListener);
        mPager.setAdapter(mPagerAdapter);
        // The adapter must be attached before loadPagerData moves to the restored page.
        loadPagerData();
    }

    /**
     * Show Zoom Fragment
     */
    final void showZoomFragment(final String imageUrl, final int currentItem) {
        // The title is 1-based: the tapped offset 2 becomes "Page 3".
        final String description = "Page " + String.valueOf(currentItem + 1);

        final Bundle zoomBundle = WeeklyAdImageFragment.createBundle(description, imageUrl);

        final WeeklyAdImageFragment detailFragment = WeeklyAdImageFragment.newInstance(zoomBundle);

        mNavigationListener.showFragment(detailFragment, R.anim.slide_from_top_and_fade, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out);
    }

    private void loadPagerData() {
        // The left arrow is hidden directly for the first page; onPageScrolled manages both arrows
        // after later changes.
        if (mPagerPosition == 0 && mLeftIndicator != null) {
            mLeftIndicator.setVisibility(View.GONE);
        }

        mPager.setCurrentItem(mPagerPosition);
        // The products adapter is replaced before setSelection, so the restored row applies to the
        // list of the restored page.
        setProductsData(mPagerPosition);
        if (mSlider != null & mIsDrawerOpen) {
            mSlider.open();
        }
        mProductListView.setSelection(mListPosition);

    }

    private void setProductsData(final int offset) {
        // Only hotspots that carry tooltip data become list products: five hotspots with three
        // tooltips give a list of three and the plural for 3 items.
        final List<AKQAStorePromotionPagesHotspotData> hotspotDataList = mPromotionPagesDataList
                .get(offset).getHotspotDataList();
        final List<AKQAProductItemData> productList = new ArrayList<AKQAProductItemData>();
        int numberCount = 0;

        for (int i = 0; i < hotspotDataList.size(); i++) {
            if (hotspotDataList.get(i).getToolTipData() != null) {
                productList.add(hotspotDataList.get(i).getToolTipData());
                numberCount++;
            }
        }
        final String quantity = getResources().getQuantityString(R.plurals.weekly_ad_items_on_page, numberCount,
                numberCount);

        // The handle and the count label both show the 1-based page number, the page total and the
        // item phrase, for example page 2 of 6.
        final String pageNumber = String.format(getResources().getString(R.string.weekly_ad_page_number), offset + 1,
                mPromotionPagesDataList.size(), quantity);

        if (mSliderHandle != null) {
            mSliderHandle.setText(pageNumber);
        }

        if (mPageItemsCount != null) {
            mPageItemsCount.setText(pageNumber);
        }
        // A fresh adapter is made on every page change, replacing mProductAdapter, which
        // performOpenTrackingLink reads.
        mProductListView.setAdapter(getAggregateAdapter(productList));
        mProductListView.setOnItemClickListener(mProductItemClickListener);
        performPageViewEvent(offset);
    }

    /**
     * Pairs each product with the loaded aggregate, so the click handler can reach the promotion
     * code without indexing by page.
     */
    private ListAdapter getAggregateAdapter(final List<AKQAProductItemData> productList) {
        final List<StorePromoProductPair> adaptedList = new ArrayList<StorePromoProductPair>();
        for (final AKQAProductItemData product : productList) {
            adaptedList.add(new StorePromoProductPair(mPromotionData, product));
        }
        mProductAdapter = WeeklyAdProductAdapter.newInstance(getActivity(), adaptedList);
        return mProductAdapter;
    }

    /**
     * The height comes first, then the width. The cast needs the pager's parent to be a
     * FrameLayout, and centering keeps a narrowed pager in the middle.
     */
    private void setPagerDimensions(final int height, final int width) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPager.getLayoutParams();
        params.height = height;
        params.width = width;
        params.gravity = Gravity.CENTER;
        mPager.setLayoutParams(params);
    }

    @Override
    public void onDestroyView() {
        // Pending redirect messages are dropped so none arrive after the views are released.
        if (mProductDetailRedirectHandler != null) {
            mProductDetailRedirectHandler.removeCallbacksAndMessages(null);
        }
        mProductDetailRedirectHandler = null;
        mContainer.setOnPageScrollListener(null);
        mContainer = null;
        mPagerAdapter = null;
        mProductAdapter = null;
        mProgress = null;
        mErrorContainer = null;
        mValidThroughContainer = null;
        mValidThrough = null;
        mSliderHandle = null;
        // The first visible row must be read before the list view is cleared, so
        // onSaveInstanceState can still save it afterwards.
        mListPosition = mProductListView.getFirstVisiblePosition();
        mProductListView.setOnItemClickListener(null);
        mProductListView = null;
        if (mSlider != null) {
            mSlider.setOnDrawerCloseListener(null);
            mSlider.setOnDrawerOpenListener(null);
            mSlider.setOnDrawerScrollListener(null);
            mSlider.setOnKeyListener(null);
            mSlider.setOnHandleMoveListener(null);
            mSlider.setOnTouchListener(null);
            mSlider.setOnTapListener(null);
            mSlider.setOnSlideListener(null);

        }
        mSlider = null;
        // The adapter is detached from the pager before the reference is dropped.
        mPager.setAdapter(null);
        mPager = null;
        mPageItemsCount = null;
        mParentLayout = null;
        mHighlightView = null;
        mPromotionPagesDataList = null;
        mPromotionData = null;
        mRightIndicator = null;
        mLeftIndicator = null;
        super.onDestroyView();
    }

    private void performOpenTrackingLink() {
        // Does nothing when the drawer opened without a recorded swipe or tap, such as the open in
        // loadPagerData; otherwise it reports once and clears the flag.
        if (mLastPerformedSlide || mLastPerformedTap) {
            final String action;
            if (mLastPerformedSlide) {
                mLastPerformedSlide = false;
                action = "weekly ad: swipe to view products";
            } else {
                mLastPerformedTap = false;
                action = "weekly ad: tap to view products";
            }
            // The product ids come from the adapter of the current page; if no adapter has been
            // built yet, null is passed.
            final String[] pids = mProductAdapter != null ? mProductAdapter.getProductIds() : null;
            final TrackingHelper tracker = new TrackingHelper();
            tracker.trackLink(action, "", pids);
        }
    }

    /**
     * The position is passed 0-based; nothing is tracked unless both the promotion and the store
     * data are present.
     */
    private void performPageViewEvent(final int pagePosition) {
        if (mPromotionData != null) {
            final AKQAPromotionData promotion = mPromotionData.getPromotion();
            final AKQAStoreData storeData = mPromotionData.getStoreData();
            if (promotion != null && storeData != null) {
                new WeeklyAdFlyerEvent(promotion.getName(), "carousel view", pagePosition, storeData.getSlug())
                        .trackEvent();
            }
        }
    }

    /**
     * For a promotion named "Spring", the page name becomes "android: weekly ad: Spring: product
     * details" and the extra "android: weekly ad: Spring"; the data must have a promotion and
     * store data.
     */
    public static TrackProductParcel createParcel(final String tcin,
            final AKQAAggregateStorePromotionPagesData data) {
        final String baseExtra = "weekly ad: " + data.getPromotion().getName();
        final String storeName = baseExtra + ": product details";
        final String pageName = "android: " + storeName;
        final String extra = "android: " + baseExtra;
        final TrackProductParcel parcel = new TrackProductParcel("weekly ad", pageName, "android: weekly ad", tcin,
                storeName, extra, pageName, pageName);
        parcel.setStoreNumber(data.getStoreData().getSlug());
        return parcel;
    }

    /**
     * Implement the {@link LoaderCallbackListener} interface for interacting with the loader callbacks.
     */
    private final LoaderCallbackListener mOnLoadFinishedCallbackListener = new LoaderCallbackListener() {

        @Override
        public void loaderDidFinishWithResult(final ServiceResponse<?> response) {
            // A null response hides the progress, shows the error with a toast and destroys the
            // loader.
            final boolean isResponseEmpty = response == null;
            if (isResponseEmpty) {
                updateProgress(false);
                handleNullResponse();
                PromotionPagesLoaderCallbacks.destroyLoader(getLoaderManager());
                return;

            }
            // The branch is taken when the response has valid data: the pages are stored, the
            // layout revealed and the pager built, in that order, since setPagerValues reads the
            // stored list.
            final boolean isResponseError = response.hasValidData();
            if (isResponseError) {
                processResult((ServiceResponse<? extends AKQAAggregateStorePromotionPagesData>) response);
                updateProgress(false);
                showWeeklyAds(true);
                updateValidThroughString(mPromotionData.getPromotion(), mPromotionData.getStoreData()
                        .getDisplayName());
                setPagerValues();

            } else {
                updateProgress(false);
                showError();
            }
            // The loader is destroyed on every outcome, including the error callback below.
            PromotionPagesLoaderCallbacks.destroyLoader(getLoaderManager());
        }

        @Override
        public void loaderDidFinishWithError(final Exception error) {
            updateProgress(false);
            handleLoaderException(error);
            PromotionPagesLoaderCallbacks.destroyLoader(getLoaderManager());
        }
    };

    private final AdapterView.OnItemClickListener mProductItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // Clicks are ignored while the pager is moving; a null item, such as the footer row,
            // is ignored too.
            if (!mIsPageScrolling) {

                final StorePromoProductPair parcel = (StorePromoProductPair) adapterView.getAdapter().getItem(position);
                // Kept so the tapped row can be restored when the view is recreated after
                // returning.
                mListPosition = position;

                if (parcel != null) {
                    final AKQAProductItemData product = parcel.mProduct;
                    final AKQAPromotionData promotion = parcel.mStorePromo.getPromotion();
                    // With a valid tcin, the product screen opens at once, with promotion code,
                    // slug, display price and promotional tag in the bundle; the cast uses the
                    // same activity as mNavigationListener.
                    if (StringUtils.isValid(product.getTcin())) {
                        final Bundle akqaBundle = new Bundle();
                        akqaBundle.putString("akqaPromotion", promotion.getCode());
                        akqaBundle.putString("akqaListingSlug", product.getSlug());
                        akqaBundle.putString("weeklyAdPrice",
                                product.getPriceForDisplay(getActivity(), false));
                        akqaBundle
                                .putString("weeklyAdPromotionTag", product.getPromotionalTag());
                        final TrackProductParcel trackingParcel = createParcel(product.getTcin(),
                                mPromotionData);
                        final ProductFragmentBuilder builder = new ProductFragmentBuilder(product.getTcin(),
                                trackingParcel);
                        ((NavigationListener) getActivity()).showFragment(builder
                                .setAkqaBundle(akqaBundle));
                    } else {
                        // no tcin: resolve the product by its slug first
                        updateProgress(true);
                        // The ads are hidden and progress is shown while the slug lookup runs;
                        // ProductDetailLoaderCallback receives this fragment twice and the
                        // promotion code.
                        showWeeklyAds(false);
                        // Held here: the loader callbacks keep their listener only weakly.
                        mProductDetailCallback = new ProductDetailLoaderCallback(WeeklyAdPromotionFragment.this,
                                WeeklyAdPromotionFragment.this, promotion.getCode());
                        ProductDetailLoaderCallbacks.startLoader(getActivity(), mProductDetailCallback,
                                getLoaderManager(), product.getSlug(),
                                promotion.getCode());
                    }
                }
            }
        }
    };

}
