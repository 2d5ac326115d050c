/*
 * Runs an abstract product list page with a sliding filter drawer, a grid or list toggle in the
 * action bar, and a cart flow state that dims the list. Filter choices from the child
 * ProductFilterFragment come back through onFilterSelected or onFilterCleared. They are stored in
 * the fragment's arguments bundle through ProductFilterBundles, and then the products are
 * reloaded. The drawer's open, close and scroll callbacks fade the list, move focus and rebuild
 * the action bar buttons. The loaded products and cartwheel offers are kept from onDestroyView to
 * the next onCreateView, where the adapter is rebuilt in the current grid or list mode. Subclasses
 * supply grid toggle tracking and the ad unit, position and network extras for the sponsored ad
 * wrapper.
 */
package com.elvivik.android.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.adapters.GridItemClickListener;
import com.elvivik.android.adapters.ProductGridAdapter;
import com.elvivik.android.adapters.ProductItemListAdapter;
import com.elvivik.android.adapters.ProductListItemAdapter;
import com.elvivik.android.adapters.SponsoredAdAdapter;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.collection.CollectionComponent;
import com.elvivik.android.collection.ProductLoadingHost;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.fragment.products.FilterListener;
import com.elvivik.android.fragment.products.FiltersUpdateListener;
import com.elvivik.android.fragment.products.ProductFilterBundles;
import com.elvivik.android.fragment.products.ProductFilterFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.omniture.RefinementType;
import com.elvivik.android.view.CustomTouchFrameLayout;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.view.ScrollListener;
import com.elvivik.android.view.Slider;
import com.elvivik.ui.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class FilterableProductListPageFragment extends
        ProductListFragment<ProductListPageData> implements OnClickListener,
        OnKeyListener, OnItemClickListener, GridItemClickListener,
        ProductLoadingHost, GridModeListener, FilterListener,
        DrawerClosedListener, DrawerOpenedListener, ScrollListener {

    /**
     * Passed as the tag argument when the product loading dialog is dismissed.
     */
    private static final String TAG = "AFilterableProductListPageFragment";

    /**
     * Tag under which initFacetView places the child filter fragment in the filter_content
     * container.
     */
    private static final String FILTER_FRAGMENT_TAG = "plp_filter_fragment";

    /**
     * Sentinel limit for fadeContent that forces full opacity.
     */
    private static final int FILTER_CLOSED = Integer.MIN_VALUE;

    /**
     * Sentinel limit for fadeContent that forces the list straight to MIN_ALPHA.
     */
    private static final int FILTER_OPEN = Integer.MAX_VALUE;

    /**
     * Lowest opacity the list is faded to; fadeContent clamps every computed alpha to at least
     * this.
     */
    private static final float MIN_ALPHA = 0.65f;

    /**
     * Made fresh in each onCreateView, and destroyed and nulled in onDestroyView; item clicks on
     * collection parents load through it.
     */
    protected CollectionComponent mComponent;

    /**
     * Taken from the host activity in onAttach and cleared in onDetach; every button add and
     * remove goes through it.
     */
    protected ActionBarHost mActionBar;

    /**
     * Lives from onCreate to onDestroy, so the chosen mode outlasts view recreation; it decides
     * between the grid and list adapters.
     */
    protected GridModeToggle mGridModeToggle;

    protected int mSuppressedResultsCount;

    /**
     * These four view references are bound in onViewCreated and nulled in onDestroyView, so they
     * are only usable while the view exists.
     */
    private ImageView mFilterDivider;

    private TextView mFilterText;

    private Slider mFilterSlider;

    private ProgressBar mFilterProgress;

    /**
     * True only after setFilterVisible received View.VISIBLE; setupCartFlowState unlocks the
     * slider only when this is set.
     */
    private boolean mFilterEnabled;

    /**
     * Read from a boolean resource; when true, updateResults forces the slider visible and closes
     * it on an empty result.
     */
    private boolean mSelfContainedFilter;

    /**
     * Set by onCartFlowStateChanged; while true the slider is locked, the list is dimmed, and the
     * grid toggle is left out of the action bar.
     */
    private boolean mIsCartFlowActive;

    /**
     * Track when a grid view item is clicked to avoid double clicks. Reset on
     * each resume.
     */
    private boolean mGridClicked = false;

    /** Re-create products from list adapter on onCreateView(). */
    private ArrayList<ProductItemData> mProducts;

    /** Re-create cart wheel offers from list adapter on onCreateView(). */
    private Collection<String> mOfferDpcis;

    /**
     * Clear-filters button, inflated per view; initActionBar adds it to the action bar only while
     * the slider is open.
     */
    private Button mResetButton;

    /**
     * Target of postLoadFacetView's messages; its queue is emptied in onDestroyView so no message
     * is handled after the view is gone.
     */
    private final FacetViewHandler mFacetLoaderHandler = new FacetViewHandler(
            this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement NavigationListener; the action bar manager it returns
        // is kept for adding and removing buttons.
        final NavigationListener navigationListener = TypeUtils.asRequiredType(
                getActivity(), NavigationListener.class);
        mActionBar = navigationListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        mActionBar = null;

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the slider lock and list fade on every resume, because onCartFlowStateChanged
        // applies them only when the fragment is resumed.
        setupCartFlowState();
        // Re-enables grid item taps; handleOnGridViewItemClicked sets the flag when it leaves for
        // a collection or product details.
        mGridClicked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGridModeToggle = new GridModeToggle(this);
        mSelfContainedFilter = getResources().getBoolean(
                R.bool.plp_self_contained_filter);
    }

    @Override
    public void onDestroy() {
        mGridModeToggle = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; it gets one only when added to the action bar, which is what
        // detachActionBar checks before removing it.
        mResetButton = (Button) inflater.inflate(R.layout.action_bar_button,
                null);
        mResetButton.setText(R.string.clear_filters);
        mResetButton.setOnClickListener(this);
        // Runs before the slider is bound, when mFilterSlider is null (never set yet, or nulled by
        // onDestroyView), so only the grid toggle can be added here, never the reset button.
        initActionBar();

        final View view = super.onCreateView(inflater, container,
                savedInstanceState);
        // A new component for each view, handed to createComponents together with the view.
        mComponent = new CollectionComponent(this);
        createComponents(view, mComponent);

        // restore the products saved in onDestroyView(), if any
        if (mProducts != null) {
            // Rebuilds the adapter from the list kept in onDestroyView, in whatever grid or list
            // mode is current now; the offers are reapplied to the new adapter, and both fields
            // are cleared so a later view cannot reuse them.
            setListAdapter(listAdapterFrom(mProducts));
            if (mOfferDpcis != null) {
                getProductListItemAdapter().appendCartwheelOffers(mOfferDpcis);
                mOfferDpcis = null;
            }
            mProducts = null;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFilterDivider = (ImageView) view.findViewById(R.id.plpFilterDivider);

        mFilterText = (TextView) view.findViewById(R.id.plpFilter);
        // The label shows the facet count stored in the arguments, so it survives view recreation;
        // onFilterSelected and onFilterCleared update both together.
        mFilterText.setText(getFilterWithCountString(ProductFilterBundles
                .getSelectedFacetCount(getArguments())));

        mFilterSlider = (Slider) view.findViewById(R.id.filterSlider);
        mFilterSlider.setOnDrawerCloseListener(this);
        mFilterSlider.setOnDrawerOpenListener(this);
        mFilterSlider.setOnDrawerScrollListener(this);
        // The slider starts locked; setFilterVisible or setupCartFlowState unlocks it only when
        // facets are present.
        mFilterSlider.lock(true);
        // Focusable and keyed to this fragment so that onKey can close an open drawer on back.
        mFilterSlider.setFocusableInTouchMode(true);
        mFilterSlider.setOnKeyListener(this);

        mFilterProgress = (ProgressBar) mFilterSlider
                .findViewById(R.id.filterProgressBar);

        // Taps on the list container reach onClick, which treats them as a touch behind the open
        // drawer.
        if (mListContainer != null) {
            mListContainer.setOnClickListener(this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of back while the drawer is open is consumed, and it closes the drawer;
        // any other key, or back with the drawer closed, returns false so it is handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && mFilterSlider.isOpened()) {
            mFilterSlider.animateToggle();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Removes the action bar buttons first, because detachActionBar still needs mResetButton
        // and the toggle button before they are dropped below.
        detachActionBar();
        mGridModeToggle.destroyView();
        // Drops any pending facet load so it cannot touch the slider after it is nulled.
        mFacetLoaderHandler.removeCallbacksAndMessages(null);

        // Clearing the slider's listeners leaves it no references back to this fragment.
        mFilterSlider.setOnDrawerCloseListener(null);
        mFilterSlider.setOnDrawerOpenListener(null);
        mFilterSlider.setOnDrawerScrollListener(null);
        mFilterSlider.setOnKeyListener(null);

        mFilterDivider = null;
        mFilterText = null;
        mFilterSlider = null;
        mFilterProgress = null;

        mResetButton = null;

        destroyComponents(mComponent);
        mComponent = null;

        // keep products & cartwheel offers for the next onCreateView()
        final ProductItemListAdapter<ProductItemData> adapter = getProductListItemAdapter();
        mProducts = adapter != null ? adapter.getItems() : null;
        mOfferDpcis = adapter != null ? adapter.getCartwheelOffers() : null;

        // release adapter now that its contents are kept
        releaseAdapter();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter label is shown and the filter fragment is built only when the arguments carry
        // facets; otherwise the slider stays locked from onViewCreated.
        if (ProductFilterBundles.hasFacets(getArguments())) {
            setFilterVisible(View.VISIBLE);
            initFacetView();
        }
    }

    @Override
    public void showProductLoadingDialog(int messageResourceId) {
        ProductLoadingDialogFragment.showProductLoadingDialog(
                getFragmentManager(), getString(messageResourceId));
    }

    @Override
    public void dismissProductLoadingDialog() {
        ProductLoadingDialogFragment.dismissProductLoadingDialog(
                getFragmentManager(), TAG);
    }

    @Override
    public void onClick(View view) {
        // The reset button clears the stored filters and reloads products, then rebuilds the
        // filter fragment so it shows no selections.
        if (view == mResetButton) {
            onFilterCleared();
            initFacetView();
        } else if (view == mListContainer) {
            handleBackgroundListTouch();
            ((CustomTouchFrameLayout) mListContainer)
                    .setInterceptTouches(false);
        }
    }

    @Override
    public void onGridModeToggled() {
        // Grid mode can be toggled when no activity is attached; the reload and tracking are
        // skipped then.
        if (getActivity() != null) {
            reloadProducts();
            trackGridModeToggle();
        }
    }

    @Override
    protected OnItemClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Null items are ignored; any other item is cast to ProductItemData.
        final Object o = parent.getAdapter().getItem(position);
        if (o != null) {
            final ProductItemData data = ((ProductItemData) o);
            // Collection parents load in place through the component, virtual bundles open the
            // bundle cart without tracking data, and everything else opens product details.
            if (data.isCollectionParent()) {
                final String tcin = ProductDisplayUtils.getTCINForPDP(data);
                mComponent.loadCollection(tcin, getTrackingData(tcin));
            } else if (ProductDisplayUtils.isVirtualBundle(data)) {
                // virtual bundles open the bundle cart
                final String tcin = ProductDisplayUtils.getTCINForPDP(data);
                showBundleCart(tcin);
            } else {
                // other products open the product details
                final String tcin = ProductDisplayUtils.getTCINForPDP(data);
                showProductDetails(tcin, getTrackingData(tcin));
            }
        }
    }

    private void initActionBar() {
        // Does nothing while the slider is moving; the scroll start and end callbacks call
        // invalidateActionBar again, so the buttons are rebuilt after the motion.
        if (mFilterSlider == null || !mFilterSlider.isMoving()) {
            if (showGridModeToggle()) {
                final ImageButton b;
                // Re-adds a toggle button that still exists; otherwise it inflates a new one, and
                // on first use the saved grid preference is loaded as well.
                if (mGridModeToggle != null
                        && mGridModeToggle.getToggleButton() != null) {
                    b = mGridModeToggle.initToggleButton(false, null);
                } else {
                    final LayoutInflater inflator = getActivity()
                            .getLayoutInflater();
                    b = mGridModeToggle.initToggleButton(true, inflator);
                }

                mActionBar.addToActionBar(b);
            }
            // The reset button is shown only while the drawer is open.
            if (mFilterSlider != null && mFilterSlider.isOpened()) {
                mActionBar.addToActionBar(mResetButton);
            }
        }
    }

    private void detachActionBar() {
        if (mGridModeToggle != null && mGridModeToggle.getToggleButton() != null) {
            mActionBar.removeFromActionBar(mGridModeToggle.getToggleButton());
        }
        // A parent means the reset button is currently in the action bar.
        if (mResetButton != null && mResetButton.getParent() != null) {
            mActionBar.removeFromActionBar(mResetButton);
        }
    }

    /**
     * Removes and then re-adds the buttons, so they match the current drawer and cart flow state
     * without duplicates.
     */
    private void invalidateActionBar() {
        detachActionBar();
        initActionBar();
    }

    private void initFacetView() {
        final Bundle bundle = getArguments();
        if (ProductFilterBundles.hasFacets(bundle)) {
            // The filter fragment is built from the current arguments, sort type, page number and
            // result count; replace swaps out any earlier filter fragment in the same container.
            final ProductFilterFragment filterFragment = ProductFilterFragment
                    .newInstance(bundle, mSortComponent.getSortType(),
                            getPageNumber(), mResultsCount);
            final FragmentTransaction ft = getChildFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.filter_content, filterFragment,
                    FILTER_FRAGMENT_TAG);
            ft.commit();
        }
    }

    private void handleBackgroundListTouch() {
        // Closes the drawer if it is open and always ends the cart flow.
        if (mFilterSlider.isOpened()) {
            mFilterSlider.animateClose();
        }
        finishCartFlow();
    }

    /**
     * Builds a grid adapter or a list adapter from the toggle's mode, with only the grid adapter
     * getting the grid item listener. When ads are enabled and the list is non-empty, it is
     * wrapped in a sponsored ad adapter. With an empty or null list, the plain adapter is
     * returned.
     */
    protected final ListAdapter listAdapterFrom(
            List<ProductItemData> productList) {
        final GridItemClickListener gridListener = this;

        final ProductListItemAdapter adapter;
        if (mGridModeToggle.shouldShowGridView()) {
            final ProductGridAdapter gridAdapter = ProductGridAdapter
                    .newInstance(getActivity(), productList, true);
            adapter = gridAdapter;
            gridAdapter.setOnProductActionClickListener(this);
            gridAdapter.setOnGridViewItemClickListener(gridListener);
        } else {
            final ProductListItemAdapter listItemAdapter = ProductListItemAdapter
                    .newInstance(getActivity(), productList, true);
            adapter = listItemAdapter;
            listItemAdapter.setOnProductActionClickListener(this);
        }

        if (FeatureFlags.isAdsEnabled()
                && CollectionUtils.isNotEmpty(productList)) {
            return SponsoredAdAdapter.newInstance(getActivity(),
                    getAdPosition(), getAdUnitId(), getAdNetworkExtras(),
                    adapter);
        } else {
            return adapter;
        }
    }

    @Override
    public void handleOnGridViewItemClicked(View v, ProductItemData data,
            int position) {
        // The flag blocks repeat taps until the next onResume; virtual bundles do not set it, so a
        // bundle tap does not block later taps.
        if (!mGridClicked) {
            final String tcin = ProductDisplayUtils.getTCINForPDP(data);
            if (data.isCollectionParent()) {
                mGridClicked = true;
                mComponent.loadCollection(tcin, getTrackingData(tcin));
            } else if (ProductDisplayUtils.isVirtualBundle(data)) {
                showBundleCart(tcin);
            } else {
                mGridClicked = true;
                showProductDetails(tcin, getTrackingData(tcin));
            }
        }
    }

    /**
     * Gives the list focus, stops touch interception, and restores full opacity through the
     * FILTER_CLOSED sentinel.
     */
    private void setListInForeground() {
        final CustomTouchFrameLayout customTouchFrameLayout = (CustomTouchFrameLayout) mListContainer;
        if (customTouchFrameLayout != null) {
            customTouchFrameLayout.requestFocus();
            customTouchFrameLayout.setInterceptTouches(false);
        }
        fadeContent(0, FILTER_CLOSED);
    }

    private void setListInBackground() {
        // FILTER_OPEN makes fadeContent ignore the passed height and go straight to MIN_ALPHA.
        fadeContent(mList.getHeight(), FILTER_OPEN);
        final CustomTouchFrameLayout customTouchFrameLayout = (CustomTouchFrameLayout) mListContainer;
        if (customTouchFrameLayout != null) {
            customTouchFrameLayout.setInterceptTouches(true);
        }
    }

    /**
     * During the cart flow, the slider is locked and the list dimmed. Otherwise the slider is
     * unlocked only if filters are enabled, so a page without facets stays locked.
     */
    private void setupCartFlowState() {
        if (mIsCartFlowActive) {
            mFilterSlider.lock();
            setListInBackground();
        } else {
            if (mFilterEnabled) {
                mFilterSlider.unlock();
            }
            setListInForeground();
        }
    }

    private boolean showGridModeToggle() {
        return !mIsCartFlowActive;
    }

    protected abstract void trackGridModeToggle();

    protected final void setFilterSliderRegionToIgnoreTouchEvents(Rect rect) {
        mFilterSlider.setRegionToIgnoreTouchEvents(rect);
    }

    /**
     * Any visibility other than VISIBLE (INVISIBLE or GONE) disables the filter and locks the
     * slider.
     */
    protected final void setFilterVisible(int visibility) {
        mFilterDivider.setVisibility(visibility);
        mFilterText.setVisibility(visibility);
        mFilterEnabled = visibility == View.VISIBLE ? true : false;
        if (mFilterEnabled) {
            mFilterSlider.unlock();
        } else {
            mFilterSlider.lock(true);
        }
    }

    /**
     * With a self-contained filter, the slider is forced visible, and an open drawer is closed
     * when the results count is 0.
     */
    @Override
    protected final void updateResults(int resultsCount) {
        super.updateResults(resultsCount);
        if (mSelfContainedFilter) {
            mFilterSlider.setVisibility(View.VISIBLE);
            if (resultsCount == 0 && mFilterSlider.isOpened()) {
                mFilterSlider.animateClose();
            }
        }
    }

    /**
     * Posts a message to the handler instead of loading directly, so the load runs on a later turn
     * of the handler's looper.
     */
    protected final void postLoadFacetView() {
        Message.obtain(mFacetLoaderHandler).sendToTarget();
    }

    /**
     * An open drawer keeps its filter fragment and only updates it; a closed drawer gets a new
     * filter fragment.
     */
    final void loadFacetView() {
        if (mFilterSlider.isOpened()) {
            updateFacetViewIfNecessary();
        } else {
            initFacetView();
        }
    }

    @Override
    public void onFilterSelected(String facetValue,
            Set<String> selectedRefinements, String minPriceRefinement,
            String maxPriceRefinement, RefineCategoryData refineCategory,
            Bundle refineCategoryTree, List<RefinementType> omnitureRefinements) {
        // Counts one for each selected refinement, one for a refine category, and one if either
        // price bound is set; for example, 2 refinements, a category and a minimum price give 4.
        showProgress(true);
        // NB: the refine category is counted as a facet
        int refinementCount = selectedRefinements.size();
        refinementCount = refineCategory != null ? ++refinementCount
                : refinementCount;
        if (StringUtils.isNotBlank(minPriceRefinement)
                || StringUtils.isNotBlank(maxPriceRefinement)) {
            // NB: the price filter is counted as a facet
            refinementCount++;
        }
        mFilterText.setText(getFilterWithCountString(refinementCount));
        // Every selection is written into the arguments, which is where initFacetView builds the
        // next filter fragment from.
        ProductFilterBundles.setSelectedFacetCount(getArguments(),
                refinementCount);
        ProductFilterBundles.setSelectedFacets(getArguments(),
                selectedRefinements);
        ProductFilterBundles.setMinPrice(getArguments(), minPriceRefinement);
        ProductFilterBundles.setMaxPrice(getArguments(), maxPriceRefinement);
        ProductFilterBundles.setFacetValue(getArguments(), facetValue);
        ProductFilterBundles.setRefineCategorySelected(getArguments(),
                refineCategory);
        ProductFilterBundles.setCategoryTree(getArguments(),
                refineCategoryTree);
        // Without a view, the arguments are still updated but nothing is reloaded.
        final View view = getView();
        if (view != null) {
            hideResultsView(view);
            reloadProducts();
        }
    }

    @Override
    public void onFilterCleared() {
        showProgress(true);
        mFilterText.setText(getFilterWithCountString(0));
        // The reset flag is passed on once by updateFacetViewIfNecessary and then cleared there.
        ProductFilterBundles.clearFilters(getArguments());
        ProductFilterBundles.setReset(getArguments(), true);

        final View view = getView();
        if (view != null) {
            hideResultsView(view);
            reloadProducts();
        }
    }

    @Override
    public void onDrawerClosed() {
        // Rebuilds the action bar so the reset button is removed, brings the list back, and
        // announces the close for accessibility.
        invalidateActionBar();
        setListInForeground();
        final Activity a = getActivity();
        final Resources r = getResources();
        AccessibilityHelper.announceForAccessibility(a.getBaseContext(),
                mFilterSlider, r.getString(R.string.closing_filter));
    }

    @Override
    public void onDrawerOpened() {
        invalidateActionBar();
        if (mFilterSlider != null) {
            mFilterSlider.requestFocus();
        }
        // Dims the list and lets its container intercept touches so a tap on it closes the drawer.
        setListInBackground();
    }

    @Override
    public void onScrolling(int top) {
        // While the drawer is not yet open, each scroll callback repeats the opening announcement
        // and the action bar rebuild.
        if (!mFilterSlider.isOpened()) {
            final Resources r = getResources();
            AccessibilityHelper.announceForAccessibility(getActivity()
                    .getBaseContext(), mFilterSlider,
                    r.getString(R.string.opening_filter));

            invalidateActionBar();
        }

        // mList top is 0 when closed and list height when open. There are 2
        // other values that we can use here: FILTER_CLOSED and
        // FILTER_OPEN. FILTER_CLOSED is equal to MIN_INT and FILTER_OPEN
        // is equal to MAX_INT.
        fadeContent(top, top);
    }

    /**
     * Only acts on ICS and later. FILTER_OPEN gives MIN_ALPHA and FILTER_CLOSED gives 1; any other
     * limit scales alpha by how far top is down the list. For a 1000 px list, top 200 gives 0.8,
     * and top 500 gives 0.5, clamped to 0.65. A list of height 0 keeps alpha 1.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fadeContent(int top, int limit) {
        if (VersionUtils.hasICS()) {
            float alpha = 1;
            if (limit == FILTER_OPEN) {
                alpha = MIN_ALPHA;
            } else if (limit != FILTER_CLOSED) {
                if (mList.getHeight() > 0) {
                    alpha = (float) (mList.getHeight() - top)
                            / (float) mList.getHeight();
                }
            }
            mList.setAlpha(alpha > MIN_ALPHA ? alpha : MIN_ALPHA);
        }
    }

    @Override
    public void onScrollStarted() {
        invalidateActionBar();
    }

    @Override
    protected final int getCurrentItemCount() {
        final int currentItemCount;
        // In grid mode, each adapter entry counts as plp_grid_columns items; for example, 10
        // entries with 3 columns give 30.
        if (mGridModeToggle.shouldShowGridView() && getListAdapter() != null) {
            final int columnCount = getResources().getInteger(
                    R.integer.plp_grid_columns);
            currentItemCount = columnCount * getListAdapter().getCount();
        } else {
            currentItemCount = super.getCurrentItemCount();
        }
        return currentItemCount;
    }

    @Override
    protected final int getNumberOfItemsPerRow() {
        // Grid mode uses the configured column count; list mode uses the parent's value.
        return !mGridModeToggle.isGridModeShowing() ? super
                .getNumberOfItemsPerRow() : getResources().getInteger(
                R.integer.plp_grid_columns);
    }

    @Override
    public void onScrollEnded() {
        invalidateActionBar();
    }

    @Override
    public final void showProgress(boolean show) {
        super.showProgress(show);
        // The filter's own progress bar is shown only while the drawer is open; any other call
        // hides it.
        if (show && mFilterSlider.isOpened()) {
            mFilterProgress.setVisibility(View.VISIBLE);
        } else {
            mFilterProgress.setVisibility(View.GONE);
        }
    }

    protected abstract String getAdUnitId();

    protected abstract int getAdPosition();

    protected abstract Bundle getAdNetworkExtras();

    @Override
    protected void handleNoResultsFound() {
        // Clears the adapter. Without a facet value it shows the search message with the title,
        // left-aligned; with one it shows the filter message, centered, and sets the title count
        // to 0.
        setListAdapter(null);
        showProgress(false);
        if (!ProductFilterBundles.hasFacetValue(getArguments())) {
            setNoResultsText(
                    Html.fromHtml(getString(R.string.no_search_results,
                            getTitle())), Gravity.LEFT, true);
        } else {
            setNoResultsText(getString(R.string.no_filter_results),
                    Gravity.CENTER, false);
            updateTitle(0);
        }
    }

    @Override
    public void onCartFlowStateChanged(boolean isCartFlowActive) {
        super.onCartFlowStateChanged(isCartFlowActive);
        // The state is stored first, so a paused fragment applies it in onResume; the slider and
        // list are changed now only if resumed.
        mIsCartFlowActive = isCartFlowActive;
        invalidateActionBar();
        if (isResumed()) {
            setupCartFlowState();
        }
    }

    /**
     * Formats the count into the filter label resource through MessageFormat, which inserts the
     * number with locale formatting.
     */
    private String getFilterWithCountString(Integer numFilters) {
        return MessageFormat.format(
                (String) getText(R.string.filter_with_count_format), numFilters);
    }

    protected final void updateFacetViewIfNecessary() {
        final Bundle bundle = getArguments();
        final boolean reset = ProductFilterBundles.isReset(bundle);
        // The child in filter_content is assumed to implement FiltersUpdateListener; if there is
        // none, no update is sent, but the reset flag is still cleared.
        final FiltersUpdateListener filterFragment = (FiltersUpdateListener) getChildFragmentManager()
                .findFragmentById(R.id.filter_content);
        if (filterFragment != null) {
            filterFragment.updateFilters(mResultsCount, reset);
        }

        if (reset) {
            ProductFilterBundles.setReset(bundle, false);
        }
    }

    /** Method supports type-safe access to list adapter */
    @SuppressWarnings("unchecked")
    public final ProductItemListAdapter<ProductItemData> getProductListItemAdapter() {
        // Returns null when no adapter is set; otherwise the adapter must be a
        // ProductItemListAdapter.
        final ListAdapter adapter = getListAdapter();
        return adapter != null ? (ProductItemListAdapter<ProductItemData>) TypeUtils
                .asRequiredType(adapter, ProductItemListAdapter.class) : null;
    }
}
