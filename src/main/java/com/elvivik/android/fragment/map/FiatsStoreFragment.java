/*
 * Shows stores on a map and in a slide-up list for one product, lets the user pick an eligible
 * store, and then adds the product to the cart for that store before leaving. The fragment's
 * arguments bundle is the shared query: the loadStores overloads write a text query or a nearby
 * location into it, then restart a store loader whose results come back through onStoresLoaded,
 * which rebuilds the list, the markers and the selected-store strip. A list row or a marker
 * selects a store, and the pick-up button saves that store as the user's store, runs add-to-cart
 * with product data read from the same bundle, and pops back. The current-location button connects
 * a LocationClient and waits up to ten seconds for a fix. The instance is retained, so view fields
 * are dropped in onDestroyView while the selection, the slider state and the query survive
 * rotation.
 */
package com.elvivik.android.fragment.map;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elvivik.android.adapters.StoreClickListener;
import com.elvivik.android.adapters.StoreListAdapter3;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.AddToCartFragment;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.handler.listresponse.FragmentPopHandler;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.loaders.AddToCartHelper;
import com.elvivik.android.loaders.AddToCartHostView;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.stores.OnStoresLoadedListener;
import com.elvivik.android.loaders.stores.StoreSearchLoaderCallbacks;
import com.elvivik.android.location.LocationUtils;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.location.PlayServicesUnresolvedObserver;
import com.elvivik.android.location.UnresolvedListener;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CustomSlider;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.view.DrawerScrollListener;
import com.elvivik.android.view.map.OnMapRefreshListener;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the Google Maps UI for users to select stores based on "Pick up at another store"
 * functionality.
 */
public abstract class FiatsStoreFragment extends BaseFragment implements OnClickListener,
        OnEditorActionListener, ConnectionCallbacks, OnConnectionFailedListener, LocationListener,
        StoreClickListener, StoreSelectionListener, UnresolvedListener,
        AddToCartHostView, OnStoresLoadedListener, OnMapRefreshListener,
        DrawerClosedListener, DrawerOpenedListener, DrawerScrollListener {

    /**
     * Log tag used by every LOGD call in this class.
     */
    public static final String TAG = LogUtils.getLogTag(FiatsStoreFragment.class);

    /**
     * Saved-state keys: KEY_SELECTED_LOCATION and KEY_FIRST_LOAD are read back in onCreate, and
     * KEY_SLIDER_IS_OPENED is read back in onCreateView.
     */
    public static final String KEY_FIRST_LOAD = "key_first_load";
    public static final String KEY_SELECTED_LOCATION = "key_selected_location";
    public static final String KEY_SLIDER_IS_OPENED = "key_slider_is_opened";

    /**
     * Created on demand by getCurrentLocation for a single lookup, and set back to null by
     * cancelGetCurrentLocationTask and onDestroyView, so a non-null value means a lookup is under
     * way.
     */
    private LocationClient mLocationClient;

    private ImageButton mCurrentLocationSearch;

    private TextView mBackTextView;
    private TextView mSliderHandleTextView;

    private RelativeLayout mSliderSelectedStore;
    private EditText mSearchEditText;
    private TextView mStoreName;
    private TextView mFIATSTextIndicator;
    private ImageView mFIATSIconIndicator;
    private ImageView mErrorContainer;
    private Button mPickUpHere;
    private ImageButton mStoreSelectionImageButton;

    private String mProductTitle;
    boolean mIsFixingMyLocation;
    boolean mIsMyLocationSearch;

    private View mMapHost;
    private View mMapProgressContainer;
    ProgressBar mSliderHandleProgress;
    private ListView mFFListView;
    private StoreListAdapter3 mFFListViewAdapter;
    /**
     * Stores from the latest non-null loader result; list positions used by the adapter and by
     * updateMapListSelection index into this list.
     */
    List<TargetLocation> mStoreList;

    private CustomSlider mSliderView;

    private ActionBarHost mActionBar;

    /**
     * Points to the arguments bundle passed to the last loadStores call; besides the search keys
     * it carries "pdp", "variation" and the other product extras read in onStoresLoaded and
     * onUpdatePickUpButtonClicked.
     */
    private Bundle mLastQuery;

    private AddToCartHelper mAddToCartHelper;

    NavigationListener mNavigationListener;
    ProductLoadingDialogFragment mOrderItemUpdateProgressFragment;

    /**
     * True from loadStores until onStoresLoaded; while set, marker clicks are disabled and
     * onStoreSelected ignores clicks.
     */
    private boolean isFiatsLoading;
    /**
     * Starts true so the first result moves the map to the first store; a text search sets it
     * again, while a location search does not.
     */
    private boolean mIsSearchInProgress = true;
    /**
     * Makes onStoresLoaded open the slider only once per fragment; restored from saved state so a
     * rotation doesn't reopen it.
     */
    private boolean mFirstLoad = true;

    /**
     * Static, so the flag is shared by every instance and outlives the fragment; it is set to true
     * when the pick-up button is pressed.
     */
    private static boolean isStoreIdMandatory = false;

    /**
     * A no-argument Handler, bound to the looper of the thread that constructs the fragment; it
     * runs the location timeout and the new-location runnable.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by the current-location button so that the next onMapRefresh triggers a store load; it
     * is cleared right after that load.
     */
    private boolean mCurrentLocationClicked = false;

    /**
     * The pending BaseStoreLocationUpdate, kept so that a newer location or onDestroyView can
     * remove it before it runs.
     */
    private Runnable mOnNewLocationRunnable;

    MapHelper mMapHelper = new MapHelper(this);

    private TargetLocation mSelectedLocation;

    protected static final String DISPLAY_STORE_NUMBER = "display_store_number";

    private PlayServicesUnresolvedObserver mGooglePlayServicesLifecycleHelper;

    /**
     * Height in pixels of one measured list row, used as the slider's bottom offset while the
     * selected-store strip is shown.
     */
    private int mSliderBottomOffset;
    /**
     * Slider open state cached in onDestroyView, so that onCreateView and onSaveInstanceState
     * still know it while no view exists.
     */
    private boolean mSliderOpened;
    public static final int DEFAULT_SLIDER_BOTTOM_OFFSET = 0;

    /**
     * Returns the search radius stored in the arguments, or 30 when none is set.
     *
     * @return The radius to be covered.
     */
    protected final int getRadius() {
        final int radius = getArguments().getInt("map_radius");
        // Zero and negative values both fall back to 30, so a missing key (getInt returns 0) and a
        // stored -5 both give 30.
        return radius <= 0 ? 30 : radius;
    }

    @Override
    public void onMapRefresh(final Location newCenterLocation, final int radiusMiles) {
        LOGD(TAG, "onMapRefresh(" + newCenterLocation + ", " + radiusMiles + ")");

        // Map refreshes that don't follow a tap on the current-location button are ignored, so
        // panning the map never reloads stores on its own.
        if (mCurrentLocationClicked) {
            loadStores(newCenterLocation, radiusMiles);
            mCurrentLocationClicked = false;
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity must implement NavigationListener; onCreateView gets the action bar manager
        // from it, and onClick gets the search view manager.
        mNavigationListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
        mGooglePlayServicesLifecycleHelper =
                new PlayServicesUnresolvedObserver(getActivity(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationListener = null;
        // The observer is stopped before the reference is dropped, so its callbacks end when the
        // fragment detaches.
        mGooglePlayServicesLifecycleHelper.onStop();
        mGooglePlayServicesLifecycleHelper = null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cart_fiats_ff_v2, container, false);
        // The action bar is hidden while the map is shown and shown again in onDestroyView.
        mActionBar = mNavigationListener.getActionBarManager(this);
        mActionBar.hideActionBar(true);

        mErrorContainer = (ImageView) view.findViewById(R.id.fiats_error_container);
        mMapHost = view.findViewById(R.id.mapviewHost);
        mMapProgressContainer = mMapHost.findViewById(R.id.mapProgressContainer);
        mFFListView = (ListView) view.findViewById(R.id.ffListView);
        mSliderHandleProgress = (ProgressBar) view.findViewById(R.id.sliderHandleProgress);
        mSliderHandleTextView = (TextView) view.findViewById(R.id.sliderHandleTextView);
        mBackTextView = (TextView) view.findViewById(R.id.headerTitle);
        mSliderView = (CustomSlider) view.findViewById(R.id.ffSlider);
        mSliderSelectedStore = (RelativeLayout) view.findViewById(R.id.selectedStore);
        mStoreSelectionImageButton =
                (ImageButton) mSliderSelectedStore.findViewById(R.id.store_select_button);
        mStoreName = (TextView) mSliderSelectedStore.findViewById(R.id.storeName);
        mFIATSIconIndicator =
                (ImageView) mSliderSelectedStore.findViewById(R.id.fiatAvailabilityIconIndicator);
        mFIATSTextIndicator =
                (TextView) mSliderSelectedStore.findViewById(R.id.fiatAvailabilityTextIndicator);
        mPickUpHere = (Button) view.findViewById(R.id.pick_up_here);
        mSearchEditText = (EditText) view.findViewById(R.id.searchEditText);
        mCurrentLocationSearch =
                (ImageButton) view.findViewById(R.id.searchNearByCurrentLocation);

        // Because && binds tighter than ||, this reads as (saved state says open) OR
        // mSliderOpened, so a slider that was open before a view-only recreation opens again even
        // with no saved state.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_SLIDER_IS_OPENED)
                || mSliderOpened) {
            mSliderView.open();
        }

        // The slider stays locked until onStoresLoaded unlocks it, so the user can't drag an empty
        // list; each loadStores call locks it again.
        mSliderView.lock(true);
        initListeners();

        // The pick-up button is enabled only when a store is already selected, for example one
        // restored in onCreate.
        StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, mSelectedLocation != null);
        return view;
    }


    private void initLoader() {
        // The first load uses the arguments exactly as the caller supplied them.
        loadStores(getArguments());
    }

    /**
     * Measures row 0 with UNSPECIFIED specs to get its natural height; a list with no adapter
     * gives 0, and the height is then used as the bottom offset of the collapsed slider.
     */
    private static int getItemHeightofListView(ListView listView) {
        int height = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            View listItem = adapter.getView(0, null, listView);
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = listItem.getMeasuredHeight();
        }

        return height;
    }

    @Override
    public void onDrawerClosed() {
        // With the drawer closed, the selected-store strip and the space it takes are restored
        // only when a store is selected.
        final boolean hasSelectedStore = mSelectedLocation != null;
        updateSliderSelectedStoreVisibility(hasSelectedStore);
        updateSliderViewBottomOffset(hasSelectedStore);
        updateMapBottomPadding(hasSelectedStore);
    }

    @Override
    public void onDrawerOpened() {
        // An open drawer covers the strip, so the strip is hidden and both offsets fall back to
        // their defaults.
        updateSliderSelectedStoreVisibility(false);
        updateSliderViewBottomOffset(false);
        updateMapBottomPadding(false);
    }

    @Override
    public void onScrollStarted() {
        // The strip is hidden while dragging, but the bottom offset keeps its value so the slider
        // doesn't jump mid-scroll.
        final boolean hasSelectedStore = mSelectedLocation != null;
        updateSliderSelectedStoreVisibility(false);
        updateSliderViewBottomOffset(hasSelectedStore);
    }

    @Override
    public void onScrollEnded() {
        // After a scroll the strip is shown again only if a store is selected and the slider ended
        // up closed.
        updateSliderSelectedStoreVisibility(
                mSelectedLocation != null && !mSliderView.isOpened());
    }

    private void initListeners() {
        //Intercept touch on selected store so that touch on selected store wont pass down to map
        //or above
        mSliderSelectedStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mSliderView.setOnDrawerCloseListener(this);
        mSliderView.setOnDrawerOpenListener(this);
        mSliderView.setOnDrawerScrollListener(this);
        mSearchEditText.setOnEditorActionListener(this);
        // The search field is also a click target: a tap on it opens the shared search view in
        // onClick.
        ViewUtils.setOnClickListener(this, mBackTextView, mCurrentLocationSearch, mPickUpHere,
                mSearchEditText);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;
        // Only the IME search and done actions are handled; any other action returns false so the
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            // Hide the soft keyboard
            final InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Perform store search based on the input query
            if (StringUtils.isValid(mSearchEditText.getText().toString())) {
                // Setting this makes the next result move the map to its first store.
                mIsSearchInProgress = true;
                loadStores(mSearchEditText.getText().toString(), null);
            }

            v.clearFocus();
            handled = true;
        }
        return handled;
    }

    /**
     * Fills the selected-store strip; mSelectedLocation must be non-null, which every caller
     * ensures before calling.
     */
    private void setSelectedStoreUIData() {
        mStoreSelectionImageButton
                .setBackgroundResource(R.drawable.btn_check_off_circle_selected_holo_light);
        mStoreName.setText(mSelectedLocation.getName());
        StoreAvailabilityViews.showFFAvailability(getActivity(),
                mSelectedLocation.getStoreFF(),
                mFIATSIconIndicator, mFIATSTextIndicator, null, null
        );
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The map helper is set up before the loader starts, so the results have a map to draw
        // markers on.
        mMapHelper.onViewCreated((ViewGroup) view);
        initLoader();
        showContent();
        if (mSelectedLocation != null) {
            // A selection restored from saved state is shown again in the strip.
            setSelectedStoreUIData();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance, non-view fields such as mLastQuery, mSelectedLocation and
        // mSliderOpened persist across rotation, while onDestroyView clears the view fields.
        setRetainInstance(true);

        mStoreList = new ArrayList<TargetLocation>();
        if (savedInstanceState != null) {
            mSelectedLocation =
                    savedInstanceState.getParcelable(KEY_SELECTED_LOCATION);
            mFirstLoad = savedInstanceState.getBoolean(KEY_FIRST_LOAD);
        }

        // The helper gets this fragment both as its owner and as its AddToCartHostView, so its
        // results come back through the show* methods below.
        mAddToCartHelper = new AddToCartHelper(this, this);
    }

    @Override
    public void onItemClicked(final View v, final TargetLocation storeLocation, final int position) {
        // A list-row click and a marker click (onStoreSelected) both end in performStoreSelection.
        performStoreSelection(storeLocation, position);
    }

    /**
     * updateMapListSelection runs before the offsets are updated because it recomputes
     * mSliderBottomOffset, which updateSliderViewBottomOffset and updateMapBottomPadding then
     * read.
     */
    private void performStoreSelection(final TargetLocation storeLoc, final int position) {
        mFFListViewAdapter.notifyDataSetChanged();

        updateMapListSelection(position);

        // The clicked store becomes the selection even when updateMapListSelection skipped it as
        // ineligible.
        mSelectedLocation = storeLoc;

        final boolean hasSelectedStore =
                mSelectedLocation != null && !mSliderView.isOpened();
        updateSliderSelectedStoreVisibility(hasSelectedStore);
        updateSliderViewBottomOffset(hasSelectedStore);
        updateMapBottomPadding(hasSelectedStore);
        setSelectedStoreUIData();
    }

    /**
     * The first call creates the adapter and later calls refill it; position marks the highlighted
     * row, and -1 from onStoresLoaded means no row is highlighted.
     */
    private void setListData(final int position) {
        if (mStoreList != null) {
            if (mFFListViewAdapter == null) {
                mFFListViewAdapter = new StoreListAdapter3(getActivity(), mStoreList, this);
                mFFListViewAdapter.setSelectedListItemPosition(position);
            } else {
                mFFListViewAdapter.clear();
                mFFListViewAdapter.addAllItems(mStoreList);
                mFFListViewAdapter.setSelectedListItemPosition(position);
                mFFListViewAdapter.notifyDataSetChanged();
            }

            mFFListView.setAdapter(mFFListViewAdapter);
            // The offset is measured again from row 0 every time the data changes.
            mSliderBottomOffset = getItemHeightofListView(mFFListView);
        }
    }

    private void loadStores(final Location location, final int radiusMiles) {
        final Bundle bundle = getArguments();
        if (location != null) {
            // A location search replaces any text query, because the loader reads whichever key is
            // left in the bundle.
            bundle.putParcelable("nearbyLocation", location);
            bundle.remove(SearchManager.QUERY);
        }
        // The radius written here is read back by getRadius in loadStores(Bundle) from the same
        // arguments bundle; for example, radiusMiles 0 is stored, read back as 30, and stored
        // again as 30.
        bundle.putInt("map_radius", radiusMiles);

        loadStores(bundle);
    }

    private void loadStores(final String query, final Location location) {
        final Bundle bundle = getArguments();
        // If both a query and a location are given, the location wins: the location step runs
        // second and removes the query key.
        if (StringUtils.isValid(query)) {
            bundle.putString(SearchManager.QUERY, query);
            bundle.remove("nearbyLocation");
        }
        if (location != null) {
            bundle.putParcelable("nearbyLocation", location);
            bundle.remove(SearchManager.QUERY);
        }

        loadStores(bundle);
    }

    private void loadStores(final Bundle queryBundle) {
        LOGD(TAG, "loadStores(" + queryBundle + ")");

        final String searchterm =
                queryBundle.getString("searchterm");
        // A non-blank "searchterm" argument pre-fills the search box, so the box shows what the
        // results are for.
        if (StringUtils.isNotBlank(searchterm)) {
            mSearchEditText.setText(searchterm);
        }

        // These loading-state changes (progress shown, marker clicks off, pick-up disabled, slider
        // locked) are reversed in onStoresLoaded.
        ViewUtils.setToVisible(mSliderHandleProgress);
        isFiatsLoading = true;
        mMapHelper.setMarkerClickEnabled(!isFiatsLoading);
        StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, false);
        mSliderView.lock(true);

        // cache this query to handle rotation events
        mLastQuery = queryBundle;
        // Mutates the same bundle that mLastQuery points to, so the saved state also carries the
        // id type and the normalized radius.
        queryBundle.putString("idType", ProductIdType.TCIN.toString());
        queryBundle.putInt("map_radius", getRadius());

        // Results come back to onStoresLoaded through this fragment as the OnStoresLoadedListener.
        StoreSearchLoaderCallbacks.restartOrInitLoader(
                getActivity(), getLoaderManager(), queryBundle, this);
    }

    private void clearListMap() {
        mMapHelper.clearMap();
        mFFListView.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Copies every key of the last query into the saved state next to the fragment's own keys.
        if (mLastQuery != null) {
            outState.putAll(mLastQuery);
        }
        outState.putParcelable(KEY_SELECTED_LOCATION, mSelectedLocation);
        outState.putBoolean(KEY_FIRST_LOAD, mFirstLoad);
        // Reads the live slider if a view exists, or the value cached in onDestroyView if it
        // doesn't.
        outState.putBoolean(KEY_SLIDER_IS_OPENED,
                mSliderView != null ? mSliderView.isOpened() : mSliderOpened);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Play Services observer runs only between onStart and onStop.
        mGooglePlayServicesLifecycleHelper.onStart();
    }

    @Override
    public void onStop() {
        mGooglePlayServicesLifecycleHelper.onStop();
        // Stopping also ends any location lookup in progress, which disconnects the client and
        // removes its updates.
        cancelGetCurrentLocationTask();
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Pending location runnables are removed before the views are dropped, so neither the
        // timeout nor a new location runs against a torn-down view.
        mHandler.removeCallbacks(mOnLocationUpdateRequestExpiredRunnable);
        if (mOnNewLocationRunnable != null) {
            mHandler.removeCallbacks(mOnNewLocationRunnable);
        }
        mOnNewLocationRunnable = null;

        // The dialog is dismissed while ignoring state loss, because this can run after the state
        // has been saved.
        if (mOrderItemUpdateProgressFragment != null) {
            DialogHelper.dismissFragmentIgnoringStateLoss(
                    mOrderItemUpdateProgressFragment, getFragmentManager(), TAG);
        }

        mSliderView.setOnTapListener(null);
        mSliderView.setOnDrawerCloseListener(null);
        mSliderView.setOnDrawerOpenListener(null);
        mSliderView.setOnDrawerScrollListener(null);
        // Captured just before the slider reference is cleared; onCreateView and
        // onSaveInstanceState read it.
        mSliderOpened = mSliderView.isOpened();
        mSliderView = null;
        mMapProgressContainer = null;
        mMapHost = null;
        mFFListView = null;
        mFFListViewAdapter = null;
        mSliderHandleProgress = null;
        mSearchEditText = null;
        mPickUpHere = null;
        mFIATSIconIndicator = null;
        mErrorContainer = null;
        mSliderSelectedStore = null;
        mOrderItemUpdateProgressFragment = null;
        mCurrentLocationSearch = null;
        mStoreSelectionImageButton = null;
        mBackTextView = null;
        mSliderHandleTextView = null;
        mStoreName = null;
        mFIATSTextIndicator = null;
        mStoreList = null;
        mLocationClient = null;
        if (mActionBar != null) {
            // Restores the action bar that onCreateView hid.
            mActionBar.hideActionBar(false);
        }
        mActionBar = null;
        mMapHelper.onDestroyView();

        super.onDestroyView();
    }

    @Override
    public void onStoreSelected(final TargetLocation clickedItem) {
        // Marker clicks are ignored while loading, after the view is gone, or when the store is
        // not PUIS-eligible.
        if (!isFiatsLoading && mFFListView != null
                && StoreCapabilities.isPUISEligible(clickedItem)) {
            // The clicked store is located in mStoreList so the matching list row can be
            // highlighted and scrolled to.
            final int selectedItemPosition =
                    StoreFragmentUtils.findStorePosition(mStoreList, clickedItem);
            mFFListViewAdapter.setSelectedListItemPosition(selectedItemPosition);
            performStoreSelection(clickedItem, selectedItemPosition);
        }
    }

    private void updateMapListSelection(final int position) {
        // Does nothing without views or stores; position must be a valid index into mStoreList.
        if (mFFListView != null && mSliderView != null
                && !CollectionUtils.isEmpty(mStoreList)) {
            mSliderBottomOffset = getItemHeightofListView(mFFListView);
            TargetLocation newTarget = mStoreList.get(position);
            if (StoreCapabilities.isPUISEligible(newTarget)) {
                // Only an eligible store moves the map, replaces the markers with this store's
                // number as the selected one, and enables the pick-up button.
                mSelectedLocation = mStoreList.get(position);
                mFFListView.smoothScrollToPosition(position);

                mMapHelper.animateTo(mSelectedLocation, true);

                final String storeNumber = mSelectedLocation.getStoreNumber();
                mMapHelper.replaceMarkers(mStoreList, storeNumber);

                StoreFragmentUtils.updatePickUpButtonView(
                        mPickUpHere, mSelectedLocation != null);
            }
        }
    }

    private void getCurrentLocation() {

        // The handle spinner stays visible until a location search finishes or
        // showUnableToObtainLocation hides it.
        mSliderHandleProgress.setVisibility(View.VISIBLE);

        // A client is connected only when none exists, so repeated taps during one lookup reuse
        // the same connection; onConnected continues the flow.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getActivity(), this, this);
            mLocationClient.connect();
        }
    }

    /**
     * Hides both progress views and shows an error message.
     */
    void showUnableToObtainLocation() {
        ViewUtils.setMultipleToGone(mMapProgressContainer, mSliderHandleProgress);
        StoreFragmentUtils.showError(getActivity(), R.string.stores_search_no_location);
    }

    void cancelGetCurrentLocationTask() {
        if (mLocationClient != null) {
            // Updates are removed and the client disconnected only if it is connected; the
            // callbacks are unregistered in either case, so a late callback from this client is
            // not delivered here.
            if (mLocationClient.isConnected()) {
                mLocationClient.removeLocationUpdates(this);
                mLocationClient.disconnect();
            }
            mLocationClient.unregisterConnectionCallbacks(this);
            mLocationClient.unregisterConnectionFailedListener(this);
        }
        // Clearing the reference lets the next tap on the current-location button build a new
        // client.
        mLocationClient = null;
    }

    @Override
    public void showAgeVerification(final ProductDetailData productDetailData,
                                    final String storeId,
                                    final TrackProductParcel trackProductParcel,
                                    final String scanCode,
                                    final String espId,
                                    final String tcin,
                                    final String itemId,
                                    final String channel,
                                    final String source,
                                    final String issueType
    ) {
    }

    @Override
    public void showAddToCart(final ProductDetailData productDetailData,
                              final String storeId,
                              final TrackProductParcel trackProductParcel,
                              final String scanCode,
                              final String espId,
                              final String tcin,
                              final String itemId,
                              final String storeNumber,
                              final boolean requiresAgeVerification,
                              final String monetization,
                              final String gdaAuditID,
                              final String source
    ) {
        // Forwards every argument to AddToCartFragment.addToCart with the fragment manager.
        AddToCartFragment
                .addToCart(getFragmentManager(), productDetailData, espId, tcin, itemId,
                        requiresAgeVerification, gdaAuditID, storeId, storeNumber, trackProductParcel,
                        scanCode, monetization, source);
    }

    @Override
    public void showVariations(final ProductDetailData data) {
    }

    @Override
    public void dismissCartFlowLoading() {
        // purposefully do nothing
    }


    private void showContent() {
        // Hides the error image and shows the map, the list, the slider and the search controls
        // together.
        mErrorContainer.setVisibility(View.GONE);

        ViewUtils.setMultipleToVisible(mFFListView, mMapHost, mMapProgressContainer,
                mSliderHandleProgress, mSliderHandleTextView, mSliderView, mSearchEditText,
                mCurrentLocationSearch, mPickUpHere);
    }

    void popBack() {
        // Sends an empty message with what 1 to a FragmentPopHandler for this fragment; the
        // message runs on a later turn of the message loop rather than inside the current click.
        new FragmentPopHandler(this).sendEmptyMessage(1);
    }

    private void onUpdatePickUpButtonClicked() {
        // The static flag is set before the store is saved and the cart is updated.
        setStoreIdMandatory(true);
        StoreManager.setMyStore(getActivity(), mSelectedLocation, getLoaderManager());
        // Product, variation, dimensions, list id, registry, tracking data and espId all come from
        // the query bundle, and the store number comes from the selection; onClick reaches this
        // only when a store is selected.
        mAddToCartHelper.handleAddToCart((ProductDetailData) mLastQuery.getParcelable("pdp"),
                (VariationItemData) mLastQuery.getParcelable("variation"),
                mLastQuery.getBundle("dimensions"),
                mLastQuery.getString("listId"),
                (ListRegistryType) mLastQuery.getSerializable("registry"),
                (TrackProductParcel) mLastQuery.getParcelable("Omniture_Data"),
                mLastQuery.getString("espId"),
                mSelectedLocation.getStoreNumber());

        popBack();
    }

    @Override
    public void onClick(final View v) {
        // Clicks are told apart by view id; the back title pops the back stack at once.
        if (v.getId() == mBackTextView.getId()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else if (v.getId() == mSearchEditText.getId() && mNavigationListener != null) {
            mNavigationListener.getSearchViewManager().showSearch(SearchType.FIATS_PUIS);
        } else if (v.getId() == mCurrentLocationSearch.getId()) {
            // The lookup starts only if Play Services are available and location services are on;
            // otherwise the error is shown at once.
            if (PlayServicesHelper.isPlayServicesAvailable(getActivity())
                    && LocationUtils.areLocationServicesEnabled(getActivity())) {
                mIsMyLocationSearch = true;
                // Makes the next onMapRefresh load stores around the new map center.
                mCurrentLocationClicked = true;
                getCurrentLocation();
            } else {
                showUnableToObtainLocation();
            }
        } else if (v.getId() == mPickUpHere.getId() && mSelectedLocation != null) {
            onUpdatePickUpButtonClicked();
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        PlayServicesHelper.handleConnectionFailure(getActivity(), connectionResult);
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // Acts only while a client is held; cancelGetCurrentLocationTask clears it.
        if (mLocationClient != null) {
            final Location currentLocation = mLocationClient.getLastLocation();
            // If there is no cached fix, one update is requested and the 10-second expiry is
            // armed; otherwise the cached fix goes through onLocationChanged at once.
            if (currentLocation == null) {
                LocationRequest locationRequest =
                        LocationUtils.getSingleLocationRequest();
                mLocationClient.requestLocationUpdates(locationRequest, this);
                mHandler.postDelayed(mOnLocationUpdateRequestExpiredRunnable, 10000L);
            } else {
                onLocationChanged(currentLocation);
            }
        }
    }

    /**
     * The lookup is cancelled and reported as failed when the connection drops; the next tap
     * connects a new client.
     */
    @Override
    public void onDisconnected() {
        cancelGetCurrentLocationTask();
        showUnableToObtainLocation();
    }

    @Override
    public void onLocationChanged(final Location location) {
        LOGD(TAG, "onLocationChanged(" + location + ")");
        // A fix arriving cancels the 10-second expiry, and only the newest location is applied: an
        // earlier pending runnable is removed before the new one is posted.
        mHandler.removeCallbacks(mOnLocationUpdateRequestExpiredRunnable);
        if (mOnNewLocationRunnable != null) {
            mHandler.removeCallbacks(mOnNewLocationRunnable);
        }
        mOnNewLocationRunnable = new BaseStoreLocationUpdate(this, location);
        mHandler.post(mOnNewLocationRunnable);
    }

    /**
     * Posted by onConnected when it waits for a fix, and removed by onLocationChanged and
     * onDestroyView.
     */
    private final Runnable mOnLocationUpdateRequestExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            onLocationUpdateRequestExpired();
        }
    };

    void onLocationUpdateRequestExpired() {
        // The error is shown only while the fragment is resumed, so a timeout that fires in the
        // background shows nothing.
        if (isResumed()) {
            showUnableToObtainLocation();
        }
    }

    @Override
    public void onGooglePlayServicesUnresolved() {
        // Reported only while resumed, for the same reason as the timeout above.
        if (isResumed()) {
            showUnableToObtainLocation();
        }
    }

    private void updateSliderSelectedStoreVisibility(final boolean showSelectedStore) {
        final int visibility = showSelectedStore ? View.VISIBLE : View.GONE;
        mSliderSelectedStore.setVisibility(visibility);
    }

    private void updateSliderViewBottomOffset(final boolean isSliderSelectedStoreShowing) {
        // For example, with a 120 px row and the strip showing, the slider is offset by 120;
        // otherwise it is offset by 0.
        final int bottomOffset = isSliderSelectedStoreShowing ? mSliderBottomOffset
                : DEFAULT_SLIDER_BOTTOM_OFFSET;
        mSliderView.setBottomOffSet(bottomOffset);
    }

    private void updateMapBottomPadding(final boolean isSliderSelectedStoreShowing) {
        final int mapBottomPadding;
        // When open, the map's bottom padding is the slider height minus ff_slider_offset. When
        // closed, it is the strip offset plus header_height: for example, a 120 px row plus a 56
        // px header gives 176.
        if (mSliderView.isOpened()) {
            mapBottomPadding = mSliderView.getHeight()
                    - (int) getResources().getDimension(R.dimen.ff_slider_offset);
        } else {
            mapBottomPadding = (isSliderSelectedStoreShowing ? mSliderBottomOffset
                    : DEFAULT_SLIDER_BOTTOM_OFFSET)
                    + (int) getResources().getDimension(R.dimen.header_height);
        }
        mMapHelper.setPadding(0, 0, 0, mapBottomPadding);
    }

    @Override
    public void onStoresLoaded(final LoaderResult<List<TargetLocation>> result) {
        // Both spinners and the strip are hidden first, and the strip is shown again below only if
        // a selection survives.
        ViewUtils.setMultipleToGone(mSliderHandleProgress, mMapProgressContainer,
                mSliderSelectedStore);

        isFiatsLoading = false;

        // A null result keeps the previous list, so the emptiness check below runs on the old
        // data.
        if (result != null) {
            mStoreList = result.getData();
        }

        // No stores: the error is shown, the list and map are cleared, the selection is dropped,
        // the slider stays locked, and the method returns before the slider is unlocked.
        if (CollectionUtils.isEmpty(mStoreList)) {
            StoreFragmentUtils.showError(getActivity(), R.string.fiats_search_error);
            clearListMap();
            mSliderView.lock(true);
            StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, false);
            mSelectedLocation = null;
            final boolean hasSelectedStore =
                    mSelectedLocation != null && !mSliderView.isOpened();
            updateSliderSelectedStoreVisibility(hasSelectedStore);
            updateSliderViewBottomOffset(hasSelectedStore);
            updateMapBottomPadding(hasSelectedStore);
            return;
        }

        // The slider handle shows the title of the product passed in the arguments under "pdp".
        mProductTitle = ((ProductDetailData) mLastQuery
                .getParcelable("pdp")).getTitle();
        mSliderHandleTextView.setText(mProductTitle);

        // Retaining the previously selected marker
        final int selectedPosition =
                StoreFragmentUtils.findStorePosition(mStoreList, mSelectedLocation);
        // Find previous selected location id
        final String locationId;
        // A previous selection missing from the new results is dropped; otherwise its store number
        // marks the selected marker.
        if (selectedPosition == -1) {
            mSelectedLocation = null;
            locationId = null;
        } else {
            locationId = mStoreList.get(selectedPosition).getStoreNumber();
        }

        // reset list data
        setListData(selectedPosition);


        mMapHelper.replaceMarkers(mStoreList, locationId);
        // isFiatsLoading is false here, so marker clicks are enabled again.
        mMapHelper.setMarkerClickEnabled(!isFiatsLoading);

        final boolean hasSelectedStore =
                mSelectedLocation != null && !mSliderView.isOpened();
        updateSliderSelectedStoreVisibility(hasSelectedStore);
        updateSliderViewBottomOffset(hasSelectedStore);
        updateMapBottomPadding(hasSelectedStore);

        // The slider opens only on the first successful load, and because the flag is saved, a
        // rotation doesn't repeat it.
        if (mFirstLoad) {
            mFirstLoad = false;
            mSliderView.open();
        }

        StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, mSelectedLocation != null);

        // After the first load or a text search, the map moves to the first store and the pick-up
        // button is disabled again, even if a selection was retained.
        if (mIsSearchInProgress) {
            mIsSearchInProgress = false;
            final TargetLocation firstLocation = mStoreList.get(0);
            mMapHelper.animateTo(firstLocation, true);
            StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, false);
        }

        // The slider unlocks only when the load returned at least one store.
        mSliderView.unlock();
    }

    /**
     * Reads the process-wide flag set by the pick-up button.
     */
    public static boolean isStoreIdMandatory() {
        return isStoreIdMandatory;
    }

    public static void setStoreIdMandatory(final boolean storeIdMandatory) {
        isStoreIdMandatory = storeIdMandatory;
    }
}
