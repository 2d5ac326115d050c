/*
 * Lets the user pick a pick-up store for one cart order item and then writes that choice back to
 * the cart. Store searches run from a typed query, from a query passed in through the search view,
 * from a map refresh or from the device's current location. Each search writes its parameters into
 * the fragment's own arguments bundle and starts ProductStoresLoaderCallbacks, whose result
 * arrives in onStorePUISLoaded to refill the list, the map markers and the slider. Selection from
 * a list row or a map marker goes through performStoreSelection. The pick-up button then sends the
 * update through either the native cart loader or WebCartServices. The instance is retained, so
 * view-state fields are rebuilt in onCreateView and cleared in onDestroyView, while selection,
 * slider state and first-load state outlive the view.
 */
package com.elvivik.android.fragment.map;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elvivik.android.adapters.StoreClickListener;
import com.elvivik.android.adapters.StoreListAdapter3;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.helper.CartFIATSResponseHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.InvalidAccessTokenException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.handler.listresponse.FragmentPopHandler;
import com.elvivik.android.location.LocationUtils;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.location.PlayServicesUnresolvedObserver;
import com.elvivik.android.location.UnresolvedListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cart.UpdateCartFulfillmentLoaderCallbacks;
import com.elvivik.android.loaders.stores.ProductStoresLoaderCallbacks;
import com.elvivik.android.loaders.stores.StorePUISListener;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.l.SearchQueryListener;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.WebCartServices;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.LogUtils;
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
 * Fragment for choosing a pick-up store for a cart order item.
 */
public class OrderItemFragment extends BaseFragment
        implements View.OnClickListener, TextView.OnEditorActionListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener, StoreClickListener, StoreSelectionListener, UnresolvedListener, SearchQueryListener,
        StorePUISListener, OnMapRefreshListener, DrawerClosedListener, DrawerOpenedListener, DrawerScrollListener {

    /**
     * Log tag passed to every LogUtils and dialog-dismiss call in this class.
     */
    public static final String TAG = LogUtils.getLogTag(OrderItemFragment.class);

    /**
     * Argument key for the cart order item id; initLoader requires it, and it is copied into the
     * response holder and into the native-cart request.
     */
    private static final String ORDER_ITEM_ID = "orderItemId";
    /**
     * Argument key whose value is copied into the response holder and checked by
     * StoreFragmentUtils.isDeliveryPage after a successful update.
     */
    public static final String FP = "fp";
    /**
     * Argument key for a boolean that picks "all" or "single" for apply_on in the native-cart
     * request and is copied into the response holder.
     */
    private static final String SPU = "spu";
    /**
     * Bottom offset used for the slider and the map padding when the selected-store header is
     * hidden.
     */
    public static final int DEFAULT_SLIDER_BOTTOM_OFFSET = 0;
    /**
     * The three strings below are matched as substrings of an order item update error message to
     * decide whether to send the user to the auth redirect.
     */
    private static final String SCOPE_ACCESS_LEVEL_REQUIRED = "SCOPE_1_ACCESS_LEVEL_REQUIRED";
    private static final String FORBIDDEN = "Forbidden";
    private static final String INVALID_ACCESS_TOKEN_ERROR_MESSAGE = "Invalid access token";

    /**
     * Host activity seen as a NavigationListener; the source of the action bar manager, the search
     * view, the cart manager and the cart pane, and null while detached.
     */
    NavigationListener mNavigationListener;
    /**
     * Stores from the latest successful search; it is replaced by the loader result and set to
     * null when the view is destroyed.
     */
    List<TargetLocation> mStoreList;
    /**
     * Created on every attach, started and stopped with the fragment, and dropped on detach;
     * reports unresolved Play Services problems back through onGooglePlayServicesUnresolved.
     */
    private PlayServicesUnresolvedObserver mGooglePlayServicesLifecycleHelper;

    private CustomSlider mSliderView;
    private ImageView mErrorContainer;
    private View mMapHost;
    private ListView mFFListView;
    private StoreListAdapter3 mFFListViewAdapter;
    private Button mPickUpHere;
    private ImageButton mCurrentLocationSearch;
    private View mMapProgressContainer;
    ProgressBar mSliderHandleProgress;
    private EditText mSearchEditText;
    /**
     * Measured height of one list row, set by setListData and updateMapListSelection; it lifts the
     * closed slider and the map padding so the selected-store header fits.
     */
    private int mSliderBottomOffset;
    /**
     * Latest non-null loader response; it supplies the product for later searches and the ids used
     * by the pick-up update.
     */
    private CartFIATSResponseHolder mResponseHolder;
    /**
     * Parameters of the latest search; onSaveInstanceState copies all of them into the saved
     * state.
     */
    private Bundle mLastQuery;
    /**
     * True until the first successful search result, which opens the slider once; saved across
     * recreation under KEY_FIRST_LOAD.
     */
    private boolean mFirstLoad = true;
    private TargetLocation mSelectedLocation;
    /**
     * Pending runnable that searches around the newest location; it is kept so a newer location or
     * view teardown can cancel it.
     */
    private Runnable mOnNewLocationRunnable;
    /**
     * Runs the location timeout and the search-per-location runnables; both are removed in
     * onDestroyView so they do not touch views that are already null.
     */
    private final Handler mHandler = new Handler();
    private RelativeLayout mSliderSelectedStore;

    /**
     * Set by a typed or passed-in text search; the next successful result moves the map to the
     * first store and clears the flag.
     */
    private boolean mIsSearchInProgress;

    private ImageButton mStoreSelectionImageButton;
    private TextView mBackTextView;
    private TextView mSliderHandleTextView;
    private TextView mStoreName;
    private ImageView mFIATSIconIndicator;
    private TextView mFIATSTextIndicator;

    /**
     * Progress dialog shown while the order item update request runs.
     */
    ProductLoadingDialogFragment mOrderItemUpdateProgressFragment;
    /**
     * Strong reference to the update listener, kept for as long as the fragment lives.
     */
    private WebCartServices.MobileOrderItemUpdateListener mOrderItemUpdateListener;
    /**
     * True between starting a store search and getting its result; while set, list and marker
     * selection are ignored and marker clicks are disabled.
     */
    private boolean isFiatsLoading;
    /**
     * Slider open state kept in the retained instance when the view is destroyed, used when no
     * saved state is present.
     */
    private boolean mSliderOpened;

    /**
     * Key used to save the selected location across rotation events.
     */
    public static final String KEY_SELECTED_LOCATION = "key_selected_location";
    /**
     * Key used to save the first load flag across rotation events.
     */
    public static final String KEY_FIRST_LOAD = "key_first_load";
    /**
     * Key used to save the slider open state across rotation events.
     */
    public static final String KEY_SLIDER_IS_OPENED = "key_slider_is_opened";

    /**
     * The ActionBar manager to use for this fragment.
     */
    private ActionBarHost mActionBar;

    /**
     * The handler that redirects when the order item update is rejected for authorization reasons.
     */
    final CartAuthHandler redirectHandler = new CartAuthHandler(this);

    /**
     * Connected only on demand by getCurrentLocation; null whenever no location lookup is active,
     * so the next lookup builds a fresh client.
     */
    private LocationClient mLocationClient;

    /**
     * Owns the map view, its markers, camera moves and padding; it receives onViewCreated and
     * onDestroyView from this fragment.
     */
    MapHelper mMapHelper = new MapHelper(this);

    /**
     * Shows a location error if no location update arrived in time.
     */
    private final Runnable mOnLocationUpdateRequestExpiredRunnable = new Runnable() {
        // Scheduled 10000 ms after a single location update is requested, and removed as soon as
        // any location arrives.
        @Override
        public void run() {
            onLocationUpdateRequestExpired();
        }
    };

    /**
     * Called by the map with its current centre and a radius; a non-null location replaces any
     * text query before the search restarts.
     */
    @Override
    public void onMapRefresh(Location location, int radius) {
        LogUtils.LOGD(TAG, "onMapRefresh(" + location + ", " + radius + ")");
        loadStores(location, radius);
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param platformProductId the product's TCIN
     * @return an instance of OrderItemFragment
     */
    public static OrderItemFragment newInstance(final String platformProductId, final String orderItemId, final boolean spu, final String fp) {

        // The instance is built empty and all of its inputs travel in the arguments bundle, so
        // they are still there when the system recreates the fragment.
        final OrderItemFragment fragment = new OrderItemFragment();
        fragment.setArguments(createBundle(platformProductId, orderItemId, spu, fp));
        return fragment;
    }

    /**
     * Every search helper later reads and writes this same bundle through getArguments, adding
     * "query", "nearbyLocation", "map_radius", "idType" and "productDetailObject" to it.
     */
    private static Bundle createBundle(String platformProductId, String orderItemId, boolean spu, String fp) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", platformProductId);
        bundle.putString(ORDER_ITEM_ID, orderItemId);
        bundle.putBoolean(SPU, spu);
        bundle.putString(FP, fp);
        return bundle;
    }

    /**
     * Resolves the navigation host and builds a fresh Play Services observer for each attachment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNavigationListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
        mGooglePlayServicesLifecycleHelper = new PlayServicesUnresolvedObserver(getActivity(), this);
    }

    /**
     * Stops the observer before dropping it, because onStop may not run again after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationListener = null;
        mGooglePlayServicesLifecycleHelper.onStop();
        mGooglePlayServicesLifecycleHelper = null;
    }

    /**
     * Registers this fragment as the receiver of cart store searches, which come back through
     * onSearchQuery.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNavigationListener.getSearchViewManager().setCartFIATSSearchQuery(this);
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    /**
     * Inflates the layout, hides the action bar (shown again in onDestroyView) and looks up every
     * view reference that onDestroyView later clears.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.cart_fiats_ff_v2, container, false);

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
        mStoreSelectionImageButton = (ImageButton) mSliderSelectedStore.findViewById(R.id.store_select_button);
        mStoreName = (TextView) mSliderSelectedStore.findViewById(R.id.storeName);
        mFIATSIconIndicator = (ImageView) mSliderSelectedStore.findViewById(R.id.fiatAvailabilityIconIndicator);
        mFIATSTextIndicator = (TextView) mSliderSelectedStore.findViewById(R.id.fiatAvailabilityTextIndicator);
        mPickUpHere = (Button) view.findViewById(R.id.pick_up_here);
        mSearchEditText = (EditText) view.findViewById(R.id.searchEditText);
        mCurrentLocationSearch = (ImageButton) view.findViewById(R.id.searchNearByCurrentLocation);

        // Reopens the slider from saved state after recreation, or from mSliderOpened when the
        // retained instance only rebuilt its view without a saved bundle.
        if ((savedInstanceState != null && savedInstanceState.getBoolean(KEY_SLIDER_IS_OPENED)) || mSliderOpened) {
            mSliderView.open();
        }

        // Locked until a search result arrives; onStorePUISLoaded unlocks it only on success.
        mSliderView.lock(true);

        initListeners();

        // On a rebuilt view with a retained selection, the pick-up button starts enabled;
        // otherwise it stays disabled.
        StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, mSelectedLocation != null);

        return view;
    }

    /**
     * Only should be called from onViewCreated.
     */
    private void initLoader() {
        // Chooses how to start from what the arguments hold: a bundle that already holds "query"
        // or "nearbyLocation" reruns that search, a bundle with only the product and order item
        // ids starts from the device location, and anything else is an error.
        final Bundle mLoaderBundle = getArguments();
        final boolean hasPlatformProductId = mLoaderBundle.containsKey("productId")
                && StringUtils.isValid(mLoaderBundle.getString("productId"));
        final boolean hasOrderItemId = mLoaderBundle.containsKey(ORDER_ITEM_ID)
                && StringUtils.isValid(mLoaderBundle.getString(ORDER_ITEM_ID));
        // Search keys are present only after an earlier loadStores call wrote them into the
        // arguments, for example before the view was rebuilt.
        final boolean hasSearchParams = mLoaderBundle.containsKey("query")
                || mLoaderBundle.containsKey("nearbyLocation");

        if (hasPlatformProductId && hasOrderItemId && hasSearchParams) {
            loadStores(mLoaderBundle);
        } else if (hasPlatformProductId && hasOrderItemId) {
            // Only asks for a location fix when Play Services are usable and location services are
            // on; otherwise the user only sees the location error.
            if (PlayServicesHelper.isPlayServicesAvailable(getActivity()) && LocationUtils.areLocationServicesEnabled(getActivity())) {
                mIsFixingMyLocation = true;
                getCurrentLocation();
            } else {

                showUnableToObtainLocation();
            }

        } else {
            // Without a valid product id or order item id nothing can be searched, so the error is
            // shown and the cart pane is brought forward.
            StoreFragmentUtils.showError(getActivity(), R.string.error_getting_data_from_target);
            onMobileOrderItemError();
        }
    }


    /**
     * Helper function to find the height of an item in a list view.
     *
     * @param listView the list view in question.
     * @return the height of one of the items in the list view, in pixels.
     */
    private static int getItemHeightofListView(final ListView listView) {
        // Returns 0 when no adapter is set yet.
        int listViewHeight = 0;
        final ListAdapter adapter = listView.getAdapter();

        if (adapter != null) {
            // Builds a standalone view for the first row and measures it with unspecified width
            // and height, giving its natural height in pixels without laying it out in the list.
            final View listItemView = adapter.getView(0, null, listView);
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            listItemView.measure(widthSpec, heightSpec);
            listViewHeight = listItemView.getMeasuredHeight();
        }
        return listViewHeight;
    }

    /**
     * Changes the UI when the bottom drawer gets closed
     */
    @Override
    public void onDrawerClosed() {
        // With the drawer closed, the selected-store header, the slider offset and the map padding
        // are all shown only when a store is selected.
        final boolean showSelectedStore = mSelectedLocation != null;
        updateSliderSelectedStoreVisibility(showSelectedStore);
        updateSliderViewBottomOffset(showSelectedStore);
        updateMapBottomPadding(showSelectedStore);
    }

    /**
     * Changes the UI when the bottom drawer gets opened
     */
    @Override
    public void onDrawerOpened() {
        // An open drawer covers the header, so the header is hidden and both offsets go back to
        // the default.
        updateSliderSelectedStoreVisibility(false);
        updateSliderViewBottomOffset(false);
        updateMapBottomPadding(false);
    }

    /**
     * Changes the UI when the bottom drawer starts to scroll
     */
    @Override
    public void onScrollStarted() {
        // The header is hidden while dragging, but the slider keeps the offset it had when closed
        // with a selection, so its resting position does not jump.
        final boolean showSelectedStore = mSelectedLocation != null;
        updateSliderSelectedStoreVisibility(false);
        updateSliderViewBottomOffset(showSelectedStore);
    }

    /**
     * Changes the UI when the bottom drawer ends scrolling
     */
    @Override
    public void onScrollEnded() {
        // Shows the header again only when the drag settled with the drawer closed and a store is
        // selected.
        final boolean showSelectedStore = mSelectedLocation != null && !mSliderView.isOpened();
        updateSliderSelectedStoreVisibility(showSelectedStore);
    }

    /**
     * Sets button listeners.
     */
    private void initListeners() {

        // Consuming every touch on the selected-store header keeps it from passing through to the
        // layout beneath it.
        mSliderSelectedStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        // This fragment handles all three drawer events; onDestroyView unregisters them.
        mSliderView.setOnDrawerCloseListener(this);
        mSliderView.setOnDrawerOpenListener(this);
        mSliderView.setOnDrawerScrollListener(this);

        mSearchEditText.setOnEditorActionListener(this);
        // A tap on the search field goes to onClick, which opens the app's search view instead of
        // typing inline.
        ViewUtils.setOnClickListener(this, mBackTextView, mCurrentLocationSearch, mPickUpHere, mSearchEditText);
    }

    /**
     * OnEditorActionListener callback. Performs the search
     * when the search or done key is pressed on the keyboard.
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

        // Only the search and done keys act; the keyboard is hidden and focus cleared even when
        // the text is blank, in which case no search starts.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)) {

            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            if (StringUtils.isValid(mSearchEditText.getText().toString())) {
                mIsSearchInProgress = true;
                loadStores(mSearchEditText.getText().toString(), null);
            }
            v.clearFocus();
            // Returning true marks the key as handled; other actions return false and keep their
            // default behaviour.
            return true;
        }

        return false;
    }

    /**
     * Helper method for displaying a 'checkbox' next to the selected store.
     */
    private void setSelectedStoreUIData() {
        // Requires mSelectedLocation to be non-null; it fills the header's check icon, store name
        // and availability indicators.
        mStoreSelectionImageButton.setBackgroundResource(R.drawable.btn_check_off_circle_selected_holo_light);
        mStoreName.setText(mSelectedLocation.getName());
        StoreAvailabilityViews.showFFAvailability(getActivity(), mSelectedLocation.getStoreFF(),
                mFIATSIconIndicator, mFIATSTextIndicator, null, null);
    }

    /**
     * The map helper gets the root view first, so the search that initLoader may start can later
     * place markers on it.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        mMapHelper.onViewCreated((ViewGroup) view);

        initLoader();
        showContent();

        // Refills the header when a retained or restored selection survived the view rebuild.
        if (mSelectedLocation != null) {
            setSelectedStoreUIData();
        }
    }

    /**
     * The retained instance keeps its fields across rotation; saved state supplies the selection
     * and first-load flag when the instance itself was rebuilt.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        // Starts with an empty list so setListData and position lookups have a list before the
        // first result arrives.
        mStoreList = new ArrayList<>();

        if (savedInstanceState != null) {
            mSelectedLocation = savedInstanceState.getParcelable(KEY_SELECTED_LOCATION);
            mFirstLoad = savedInstanceState.getBoolean(KEY_FIRST_LOAD);

        }
    }

    /**
     * When a store is selected
     */
    @Override
    public void onItemClicked(final View view, final TargetLocation store, final int position) {
        // Row taps and marker taps both end in performStoreSelection.
        performStoreSelection(store, position);
    }

    /**
     * Perform store selection
     *
     * @param location location of selected store
     * @param position of store
     */
    private void performStoreSelection(TargetLocation location, int position) {
        // Ignored while a search is loading, because the list and markers are about to be
        // replaced.
        if (!isFiatsLoading) {
            mFFListViewAdapter.notifyDataSetChanged();
            // Scrolls the list, moves the map and redraws the markers only for a PUIS-eligible
            // store; the line after it then records the location as selected either way.
            updateMapListSelection(position);
            mSelectedLocation = location;

            // The header appears only when the drawer is closed; its data is refreshed below in
            // either case.
            final boolean showSelectedStore = mSelectedLocation != null && !mSliderView.isOpened();
            updateSliderSelectedStoreVisibility(showSelectedStore);
            updateSliderViewBottomOffset(showSelectedStore);
            updateMapBottomPadding(showSelectedStore);
            setSelectedStoreUIData();
        }
    }

    /**
     * Sets the store list
     *
     * @param selectedPosition of the selected store
     */
    private void setListData(int selectedPosition) {
        // Builds the adapter once and afterwards refills it in place, marking the selected row; -1
        // from the caller means no row is marked.
        if (mStoreList != null) {
            if (mFFListViewAdapter == null) {
                mFFListViewAdapter = new StoreListAdapter3(getActivity(), mStoreList, this);
                mFFListViewAdapter.setSelectedListItemPosition(selectedPosition);
            } else {
                mFFListViewAdapter.clear();
                mFFListViewAdapter.addAllItems(mStoreList);
                mFFListViewAdapter.setSelectedListItemPosition(selectedPosition);
                mFFListViewAdapter.notifyDataSetChanged();
            }

            // The adapter is set again each time because clearListMap may have detached it from
            // the list.
            mFFListView.setAdapter(mFFListViewAdapter);
            // Row height is measured after the adapter is attached, since getItemHeightofListView
            // reads it from the list view.
            mSliderBottomOffset = getItemHeightofListView(mFFListView);
        }
    }

    /**
     * Performs a new search around the given location with the given radius.
     *
     * @param location nearby location of search
     * @param radius   of search
     */
    private void loadStores(final Location location, final int radius) {
        // A null location keeps whatever query or location is already in the arguments and only
        // changes the radius. For example, location L with radius 5000 stores nearbyLocation L,
        // drops "query" and sets map_radius to 5000.
        final Bundle loaderArgs = getArguments();
        if (location != null) {
            loaderArgs.putParcelable("nearbyLocation", location);
            loaderArgs.remove("query");
        }
        loaderArgs.putInt("map_radius", radius);
        loadStores(loaderArgs);
    }

    /**
     * Helper method to perform fiats search.
     *
     * @param storeZipOrCity If the storeZipOrCity is not null the search is performed for this.
     * @param location       If not null, the search is performed for the lat
     *                       long of this location instead.
     */
    private void loadStores(final String storeZipOrCity, final Location location) {
        // A valid text replaces any stored location, and a non-null location replaces any stored
        // text; when both are given the location wins, because its block runs second and removes
        // "query".
        final Bundle loaderArgs = getArguments();

        if (StringUtils.isValid(storeZipOrCity)) {
            loaderArgs.putString("query", storeZipOrCity);
            loaderArgs.remove("nearbyLocation");
        }
        if (location != null) {
            loaderArgs.putParcelable("nearbyLocation", location);
            loaderArgs.remove("query");
        }
        loadStores(loaderArgs);
    }

    /**
     * Method to perform fiats search.
     *
     * @param bundle bundle containing parameters
     */
    private void loadStores(final Bundle bundle) {
        // Shared entry point for every search: it marks the fragment as loading, shows progress,
        // disables marker clicks and the pick-up button, then starts the loader that reports to
        // onStorePUISLoaded.
        LogUtils.LOGD(TAG, "loadStores(" + bundle + ")");

        ViewUtils.setToVisible(mSliderHandleProgress);
        isFiatsLoading = true;
        mMapHelper.setMarkerClickEnabled(!isFiatsLoading);
        StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, false);

        // Lock the slider while loading
        mSliderView.lock(true);

        // Keeps a reference to the live arguments bundle, so the idType and product keys added
        // next are also saved in onSaveInstanceState.
        mLastQuery = bundle;
        bundle.putString("idType", ProductIdType.TCIN.toString());
        // After the first response, the already-loaded product object is passed along with each
        // later search.
        if (mResponseHolder != null) {
            bundle.putParcelable("productDetailObject", mResponseHolder.getProduct());
        }
        ProductStoresLoaderCallbacks.initLoader(getActivity(), getLoaderManager(), bundle, this);
    }

    /**
     * Clears list of stores from view.
     */
    private void clearListMap() {
        // Removes markers and detaches the list adapter, leaving both empty after a failed search.
        mMapHelper.clearMap();
        mFFListView.setAdapter(null);
    }

    /**
     * Loader callback for a store search. It clears the loading state and then either shows the
     * error state or rebuilds the list, the markers and the selection from the new stores.
     */
    @Override
    public void onStorePUISLoaded(final LoaderResult<CartFIATSResponseHolder> result) {
        // Progress and the header are hidden first; the header is shown again further down if a
        // selection survives.
        ViewUtils.setMultipleToGone(mSliderHandleProgress, mMapProgressContainer, mSliderSelectedStore);

        isFiatsLoading = false;
        // A null result keeps the previous response; a result whose data is null sets the response
        // to null and leads to the error branch.
        if (result != null) {
            mResponseHolder = result.getData();
        }
        if (mResponseHolder != null){
            mStoreList = mResponseHolder.getListTargetLocation();
        }

        // Error state: no result, no response or no stores. The slider stays locked, the selection
        // is cleared, and the header and offsets go back to their defaults.
        if (result == null || mResponseHolder == null || CollectionUtils.isEmpty(mStoreList)) {
            StoreFragmentUtils.showError(getActivity(), R.string.fiats_search_error);
            clearListMap();
            mSliderView.lock(true);
            StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, false);
            mSelectedLocation = null;

            final boolean showSelectedStore = mSelectedLocation != null && !mSliderView.isOpened();
            updateSliderSelectedStoreVisibility(showSelectedStore);
            updateSliderViewBottomOffset(showSelectedStore);
            updateMapBottomPadding(showSelectedStore);
            return;
        } else {
            // Copies the order item id, SPU flag and fp value from the arguments into the
            // response, so the web-cart update can read them later.
            mResponseHolder.setOrderItemId(getArguments().getString(ORDER_ITEM_ID));
            mResponseHolder.setSPU(getArguments().getBoolean(SPU));
            mResponseHolder.setFP(getArguments().getString(FP));
        }

        mSliderHandleTextView.setText(mResponseHolder.getProduct().getTitle());


        String selectedStoreId = null;
        // Keeps the earlier selection only if the same store is in the new list; a position of -1
        // clears it, and no marker or row is then marked.
        final int selectedStorePosition = StoreFragmentUtils.findStorePosition(mStoreList, mSelectedLocation);
        if (selectedStorePosition == -1) {
            mSelectedLocation = null;
        } else {
            selectedStoreId = mStoreList.get(selectedStorePosition).getStoreNumber();
        }

        setListData(selectedStorePosition);
        mMapHelper.replaceMarkers(mStoreList, selectedStoreId);
        mMapHelper.setMarkerClickEnabled(!isFiatsLoading);

        final boolean slectedStoreEnabled = mSelectedLocation != null && !mSliderView.isOpened();
        updateSliderSelectedStoreVisibility(slectedStoreEnabled);
        updateSliderViewBottomOffset(slectedStoreEnabled);
        updateMapBottomPadding(slectedStoreEnabled);

        // The drawer opens automatically on the first successful result only; the flag is saved,
        // so a rebuilt view does not reopen it.
        if (mFirstLoad) {
            mFirstLoad = false;
            mSliderView.open();
        }

        StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, mSelectedLocation != null);

        // After a text search the map moves to the first store. The list is not empty here,
        // because the empty case returned above. The pick-up button is also disabled again, even
        // if a selection survived.
        if (mIsSearchInProgress) {
            mIsSearchInProgress = false;
            final TargetLocation targetLocation = mStoreList.get(0);
            mMapHelper.animateTo(targetLocation, true);
            StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, false);
        }

        // Unlocking last means the user can drag the slider only after the list, the markers and
        // the offsets are consistent.
        mSliderView.unlock();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The last search parameters go into the saved state along with the selection, the
        // first-load flag and the slider state; with no view, the slider state comes from the
        // value kept in onDestroyView.
        if (mLastQuery != null) {
            outState.putAll(mLastQuery);
        }
        outState.putParcelable(KEY_SELECTED_LOCATION, mSelectedLocation);
        outState.putBoolean(KEY_FIRST_LOAD, mFirstLoad);
        outState.putBoolean(KEY_SLIDER_IS_OPENED, mSliderView != null ? mSliderView.isOpened() : mSliderOpened);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Starts the Play Services observer in step with the fragment.
        mGooglePlayServicesLifecycleHelper.onStart();

    }

    @Override
    public void onStop() {
        // Leaving the screen also ends any location lookup, so no location callback arrives while
        // stopped.
        mGooglePlayServicesLifecycleHelper.onStop();
        cancelGetCurrentLocationTask();
        super.onStop();
    }


    @Override
    public void onDestroyView() {

        // Pending timeout and location-search runnables are removed before the view references are
        // cleared, so neither can run against null views.
        mHandler.removeCallbacks(mOnLocationUpdateRequestExpiredRunnable);
        if (mOnNewLocationRunnable != null) {
            mHandler.removeCallbacks(mOnNewLocationRunnable);
        }

        mOnNewLocationRunnable = null;

        // Dismisses a still-visible update dialog without raising an error if state was already
        // saved.
        if (mOrderItemUpdateProgressFragment != null) {
            DialogHelper.dismissFragmentIgnoringStateLoss(mOrderItemUpdateProgressFragment, getFragmentManager(), TAG);
        }

        mSliderView.setOnTapListener(null);
        mSliderView.setOnDrawerCloseListener(null);
        mSliderView.setOnDrawerOpenListener(null);
        mSliderView.setOnDrawerScrollListener(null);

        // The retained instance keeps the slider state here so the next onCreateView can reopen
        // it.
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
        // The store list and response are dropped with the view, and the location client reference
        // is cleared as well.
        mStoreList = null;
        mResponseHolder = null;
        mLocationClient = null;

        // Shows the action bar again, since onCreateView hid it.
        if (mActionBar != null) {
            mActionBar.hideActionBar(false);
        }
        mActionBar = null;
        mMapHelper.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Interface StoreSelectionListener, called when a store is selected.
     */
    @Override
    public void onStoreSelected(final TargetLocation location) {
        // Marker selection is ignored while loading, after the view is gone, or for a store that
        // is not PUIS-eligible.
        if (!isFiatsLoading && mFFListView != null && StoreCapabilities.isPUISEligible(location)) {
            // Finds the store's row so the list marks it before the shared selection path runs.
            int selectedPosition = StoreFragmentUtils.findStorePosition(mStoreList, location);
            mFFListViewAdapter.setSelectedListItemPosition(selectedPosition);
            performStoreSelection(location, selectedPosition);
        }
    }

    /**
     * Updates the list of selection on the map
     *
     * @param position to make selected
     */
    private void updateMapListSelection(final int position) {
        // Does nothing without a list, a slider or stores; otherwise it refreshes the row height
        // before moving the list and the map.
        if (mFFListView != null && mSliderView != null && !CollectionUtils.isEmpty(mStoreList)) {

            mSliderBottomOffset = getItemHeightofListView(mFFListView);
            final TargetLocation location = mStoreList.get(position);
            // Only PUIS-eligible stores become selected, scroll into view, get the camera moved to
            // them and are drawn as the selected marker.
            if (StoreCapabilities.isPUISEligible(location)) {
                mSelectedLocation = location;
                mFFListView.smoothScrollToPosition(position);
                mMapHelper.animateTo(mSelectedLocation, true);
                final String id = mSelectedLocation.getStoreNumber();
                mMapHelper.replaceMarkers(mStoreList, id);
                StoreFragmentUtils.updatePickUpButtonView(mPickUpHere, mSelectedLocation != null);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Compares ids because one listener serves the back title, the search field, the location
        // button and the pick-up button.
        if (view.getId() == mBackTextView.getId()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else if (view.getId() == mSearchEditText.getId() && mNavigationListener != null) {
            // Opens the shared search view in CARTFIATS mode; the chosen query returns through
            // onSearchQuery.
            mNavigationListener.getSearchViewManager().showSearch(SearchType.CARTFIATS);
        } else if (view.getId() == mCurrentLocationSearch.getId()) {
            if (PlayServicesHelper.isPlayServicesAvailable(getActivity()) && LocationUtils.areLocationServicesEnabled(getActivity())) {
                mIsMyLocationSearch = true;
                getCurrentLocation();
            } else {

                showUnableToObtainLocation();
            }

        } else if (view.getId() == mPickUpHere.getId() && mSelectedLocation != null) {
            onUpdatePickUpButtonClicked();
        }
    }

    /**
     * Set to true before a current-location search started from the location button or the
     * location search query.
     */
    boolean mIsMyLocationSearch;
    /**
     * Set to true before the first location fix that initLoader asks for when the arguments hold
     * no search parameters.
     */
    boolean mIsFixingMyLocation;

    /**
     * Fetches current GPS location.
     */
    private void getCurrentLocation() {
        // Shows progress right away; a new client is created and connected only when none exists,
        // so a second tap during a lookup only shows the progress again.
        mSliderHandleProgress.setVisibility(View.VISIBLE);
        if (mLocationClient == null) {
            // This fragment is both the connection callback and the failure listener, so the
            // result arrives in onConnected or onConnectionFailed.
            mLocationClient = new LocationClient(getActivity(), this, this);
            mLocationClient.connect();
        }
    }

    /**
     * Hides the progress indicators and shows a location error.
     */
    void showUnableToObtainLocation() {
        // Hides both progress indicators so the loading state does not stay on screen after a
        // location failure.
        ViewUtils.setMultipleToGone(mMapProgressContainer, mSliderHandleProgress);
        StoreFragmentUtils.showError(getActivity(), R.string.stores_search_no_location);
    }

    /**
     * Cancels ongoing location services requests.
     */
    void cancelGetCurrentLocationTask() {
        // Location updates are removed and the client disconnected only while it is connected, but
        // the callbacks are always unregistered; clearing the field lets getCurrentLocation build
        // a new client next time.
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                mLocationClient.removeLocationUpdates(this);
                mLocationClient.disconnect();
            }
            mLocationClient.unregisterConnectionCallbacks(this);
            mLocationClient.unregisterConnectionFailedListener(this);
        }
        mLocationClient = null;
    }

    /** Display data. */
    private void showContent() {
        // Hides the error image and makes the list, the map, the slider and the search controls
        // visible.
        mErrorContainer.setVisibility(View.GONE);
        ViewUtils.setMultipleToVisible(mFFListView, mMapHost, mMapProgressContainer, mSliderHandleProgress,
                mSliderHandleTextView, mSliderView, mSearchEditText, mCurrentLocationSearch, mPickUpHere);
    }

    /**
     * Pops this fragment off the back stack.
     */
    void popBack() {
        // Pops through a handler message rather than popping inside the update callback.
        new FragmentPopHandler(this).sendEmptyMessage(1);
    }

    /**
     * Listener called when the user clicks "pick up here" button.
     */
    @SuppressWarnings("ConstantConditions")
    private void onUpdatePickUpButtonClicked() {
        // Without a loaded response there are no product or order item ids to send, so the error
        // is shown and the cart pane brought forward.
        if(mResponseHolder == null) {
            StoreFragmentUtils.showError(getActivity(), R.string.error_connecting_to_target);
            onMobileOrderItemError();
            return;
        }

        mOrderItemUpdateProgressFragment = ProductLoadingDialogFragment.newInstance("",
                getString(R.string.cart_updating_message));
        final WebCartServices.MobileOrderItemUpdateListener listener = new WebCartServices.MobileOrderItemUpdateListener() {

            @Override
            public void onSuccess() {
                // On success the dialog closes, the cart is reloaded for the delivery page or
                // refreshed otherwise, the cart pane is shown and this fragment is popped.
                DialogHelper.dismissFragmentIgnoringStateLoss(mOrderItemUpdateProgressFragment, getFragmentManager(), TAG);

                if (StoreFragmentUtils.isDeliveryPage(getArguments(), FP)) {
                    onMobileOrderItemUpdatedForDeliveryPage();
                } else {
                    onMobileOrderItemUpdatedSuccessfully();
                }
                popBack();
            }

            @Override
            public void onError(final String errorMessage) {
                DialogHelper.dismissFragmentIgnoringStateLoss(mOrderItemUpdateProgressFragment, getFragmentManager(), TAG);
                // Unauthorized is checked before invalid token. For example, a message that
                // contains "Forbidden" sends the redirect; a message that only contains "Invalid
                // access token" first records the current signed-in state as an invalid-cookie
                // flag and then sends it.
                boolean isUnauthorized = StringUtils.isValid(errorMessage) &&
                        (errorMessage.contains(UnauthorizedException.class.getName()) || errorMessage.contains(FORBIDDEN) || errorMessage.contains(SCOPE_ACCESS_LEVEL_REQUIRED));
                boolean isInvalidAccessToken = StringUtils.isValid(errorMessage) &&
                        (errorMessage.contains(InvalidAccessTokenException.class.getName()) || errorMessage.contains(INVALID_ACCESS_TOKEN_ERROR_MESSAGE));

                if (isUnauthorized) {
                    redirectHandler.sendEmptyMessage(1);
                } else if(isInvalidAccessToken){
                    AuthHolder.setIsSignedInInvalidCookie(AuthHolder.isSignedIn());
                    redirectHandler.sendEmptyMessage(1);
                }
                // Every error, redirected or not, destroys the fulfillment loader and shows the
                // store-setting error.
                UpdateCartFulfillmentLoaderCallbacks.destroyLoader(getLoaderManager());
                StoreFragmentUtils.showError(getActivity(), getString(R.string.error_store_setting));
            }

            @Override
            public void onOrderItemUpdateRequested() {
                // The update path calls this when its request starts, and the progress dialog
                // shows at that point.
                mOrderItemUpdateProgressFragment.show(getFragmentManager(), "");
            }
        };
        // Held here: the fulfillment loader's callbacks keep their listener only weakly.
        mOrderItemUpdateListener = listener;

        try {
            // The debug setting or the remote configuration can each turn on the native cart path;
            // reading the configuration may throw AppException, which ends in the error message
            // below.
            boolean useNativeCart = DebugSettings.isNativeCartEnabled() || TargetServices.getConfiguration().getNativeCart().isEnabled();
            if(useNativeCart) {
                Bundle args = new Bundle();
                args.putString(ORDER_ITEM_ID, mResponseHolder.getOrderItemId());
                args.putString("store_id", mSelectedLocation.getStoreNumber());
                // The boolean saved under SPU picks "all" when true and "single" when false.
                args.putString("apply_on", (getArguments().getBoolean(SPU) ? "all" : "single"));
                args.putString("fulfillment_method", "store");
                UpdateCartFulfillmentLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), args, listener);
            } else {
                // The web-cart request takes its ids and the SPU and fp values from the response
                // holder, which onStorePUISLoaded filled from the arguments.
                WebCartServices.getInstance().mobileOrderItemInCart(getActivity(),
                        mPickUpHere.getHandler(), listener, TargetServices.getConfiguration(),
                        mSelectedLocation.getStoreNumber(), mResponseHolder.getProduct().getTcin(),
                        mResponseHolder.getOrderItemId(), mResponseHolder.getSPU(), "", mResponseHolder.getProduct().getCatalogNumber(), mResponseHolder.getFp());
            }
        } catch (AppException ex) {
            StoreFragmentUtils.showError(getActivity(), R.string.error_getting_data_from_target);
        }
    }

    /**
     * Receives the query chosen in the shared search view; a blank query does nothing.
     */
    @Override
    public void onSearchQuery(String query) {
        if (StringUtils.isValid(query)) {
            // The localized "current location" entry starts a location lookup, provided Play
            // Services and location services are available.
            if (query.equals(getString(R.string.stores_search_location))) {
                if (PlayServicesHelper.isPlayServicesAvailable(getActivity()) && LocationUtils.areLocationServicesEnabled(getActivity())) {

                    mIsMyLocationSearch = true;
                    getCurrentLocation();
                } else {

                    showUnableToObtainLocation();
                }
            } else {
                // Any location lookup still running is stopped before the text search starts, and
                // the text is shown in the field.
                cancelGetCurrentLocationTask();

                mSearchEditText.setText(query);
                mIsSearchInProgress = true;
                loadStores(query, null);
            }
        }
    }

    /**
     * Refreshes the cart view and shows the cart pane, only when a cart manager is present.
     */
    void onMobileOrderItemUpdatedSuccessfully() {
        if (mNavigationListener != null && mNavigationListener.getCartManager() != null) {
            mNavigationListener.getCartManager().refreshCartView();
            mNavigationListener.showCartPane();
        }
    }

    /**
     * Brings the cart pane forward after a failure, when the fragment is still attached.
     */
    private void onMobileOrderItemError() {
        if (mNavigationListener != null) {
            mNavigationListener.showCartPane();
        }
    }

    /**
     * Delivery-page variant of the success path; it calls reloadCartView instead of
     * refreshCartView.
     */
    void onMobileOrderItemUpdatedForDeliveryPage() {
        if (mNavigationListener != null && mNavigationListener.getCartManager() != null) {
            // Let the cart manager know the cart
            // has been modified and must be reloaded
            mNavigationListener.getCartManager().reloadCartView();

            mNavigationListener.showCartPane();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure handling is handed to PlayServicesHelper with the host activity.
        PlayServicesHelper.handleConnectionFailure(getActivity(), connectionResult);
    }

    /**
     * Uses the last known location immediately when there is one; otherwise it asks for one update
     * and starts the 10-second timeout.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The client may have been cancelled between connect and this callback.
        if (mLocationClient != null) {
            final Location lastLocation = mLocationClient.getLastLocation();
            if (lastLocation == null) {
                final LocationRequest singleLocationRequest = LocationUtils.getSingleLocationRequest();
                mLocationClient.requestLocationUpdates(singleLocationRequest, this);

                mHandler.postDelayed(mOnLocationUpdateRequestExpiredRunnable, 10000);
            } else {
                onLocationChanged(lastLocation);
            }
        }
    }

    @Override
    public void onDisconnected() {
        // The client is dropped, so the next location tap connects a new one.
        cancelGetCurrentLocationTask();
        // Shows the location error after the client is dropped.
        showUnableToObtainLocation();
    }

    /**
     * Called when a new location is available; posts a runnable that
     * searches for stores around it.
     */
    @Override
    public void onLocationChanged(Location location) {
        LogUtils.LOGD(TAG, "onLocationChanged(" + location + ")");

        // A location arrived, so the timeout is cancelled; an older pending search runnable is
        // replaced so only the newest location leads to a search.
        mHandler.removeCallbacks(mOnLocationUpdateRequestExpiredRunnable);
        if (mOnNewLocationRunnable != null) {
            mHandler.removeCallbacks(mOnNewLocationRunnable);
        }
        mOnNewLocationRunnable = new StoreListLocationUpdate(this, location);
        // The search for this location is queued on mHandler rather than run inside the location
        // callback.
        mHandler.post(mOnNewLocationRunnable);
    }

    /**
     * Called when the location update request expired without delivering a location.
     */
    void onLocationUpdateRequestExpired() {
        // The error is shown only while resumed, so a late timeout does not raise it on a screen
        // that is not in the foreground.
        if (isResumed()) {
            showUnableToObtainLocation();
        }
    }

    /**
     * Play Services could not be resolved, so the location error is shown while the fragment is
     * resumed.
     */
    @Override
    public void onGooglePlayServicesUnresolved() {
        if (isResumed()) {
            showUnableToObtainLocation();
        }
    }

    /**
     * Sets the visibility of the selected store text and checkbox
     *
     * @param visible Whether should be visible or not
     */
    private void updateSliderSelectedStoreVisibility(final boolean visible) {
        // Hidden rather than invisible, so the header takes no space when no store is shown.
        final int visibility = visible ? View.VISIBLE : View.GONE;
        mSliderSelectedStore.setVisibility(visibility);
    }

    /**
     * Sets the drawer offset when selected store is being shown
     *
     * @param offset when to show/hide
     */
    private void updateSliderViewBottomOffset(final boolean offset) {
        // True lifts the slider by one measured row height; false puts it back to
        // DEFAULT_SLIDER_BOTTOM_OFFSET.
        final int bottomOffset = offset ? mSliderBottomOffset : DEFAULT_SLIDER_BOTTOM_OFFSET;
        mSliderView.setBottomOffSet(bottomOffset);
    }

    /**
     * Sets the map bottom padding according to whether drawer is being opened and closed plus selected store header
     *
     * @param selectedStoreVisible whether the selected store header is visible or not
     */
    private void updateMapBottomPadding(final boolean selectedStoreVisible) {
        // Check to see if the drawer is open
        final int padding = mSliderView.isOpened() ? mSliderView.getHeight() - (int) getResources().getDimension(R.dimen.ff_slider_offset) :
                (selectedStoreVisible ? mSliderBottomOffset : DEFAULT_SLIDER_BOTTOM_OFFSET) + (int) getResources().getDimension(R.dimen.header_height);
        // Open drawer: padding is the slider height minus ff_slider_offset. Closed drawer: the row
        // height (or 0 without a shown header) plus header_height. For example, a 120 px row with
        // a 56 px header gives 176 px, and with no header gives 56 px.
        mMapHelper.setPadding(0, 0, 0, padding);
    }

}
