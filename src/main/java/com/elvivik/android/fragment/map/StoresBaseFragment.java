/*
 * Abstract fragment that shows one store search result both as a map (MapViewController) and as a
 * list (StoreListHelper), switched by an action bar button and narrowed by a drawer of capability
 * filters. Subclasses supply the loading through loadStores, refreshStoresWithArguments and
 * destroyLoader, and results come back through onStoresLoaded, which caches them and pushes them
 * to both displays. The fragment's arguments bundle is the shared search state: "capabilities",
 * "location" and "map_radius" are written there before each reload. The instance is retained, so
 * the controllers and cached stores outlive view recreation. onCreateView rebinds them, and
 * onStart re-renders the cached stores or starts a load.
 */
package com.elvivik.android.fragment.map;

import static com.elvivik.android.data.stores.TargetLocationUtils.findStoreByStoreNumber;
import static com.elvivik.android.util.ErrorHelper.getErrorMessage;
import static com.elvivik.android.util.LogUtils.LOGD;
import static com.elvivik.android.util.PreferencesUtils.savePreferences;
import static com.elvivik.android.util.TypeUtils.asRequiredType;
import static com.elvivik.android.util.VersionUtils.hasHoneycomb;
import static com.elvivik.android.util.VersionUtils.hasJellyBean;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.cart.CapabilityDisplay;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.stores.AddressLoaderCallbacks;
import com.elvivik.android.loaders.stores.OnStoresLoadedListener;
import com.elvivik.android.location.LocationUtils;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.MapAction;
import com.elvivik.android.omniture.StoreFinderEvent;
import com.elvivik.android.omniture.StoreSearchResultsEvent;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CustomTouchFrameLayout;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.view.ScrollListener;
import com.elvivik.android.view.Slider;
import com.elvivik.android.view.map.OnMapRefreshListener;
import com.elvivik.ui.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base Fragment that provides Stores List and Map support. Can be used to display various Store tasks that
 * include mapping or show lists of Store along with details regarding those Stores.
 */
public abstract class StoresBaseFragment extends BaseFragment implements OnClickListener, OnKeyListener,
        OnItemClickListener, OnMapClickListener, ForceMapDisplayListener, StoreListMapHost, StoresFragmentHost,
        OnStoresLoadedListener, SignInListener, OnMapRefreshListener, DrawerClosedListener, DrawerOpenedListener,
        ScrollListener {

    private static final String TAG = LogUtils.getLogTag(StoresBaseFragment.class);

    /**
     * Argument key read once in onCreate into mForcedStoreNumber, whose store is then selected and
     * centred on the map by the next handleOnLoadResults.
     */
    protected static final String DISPLAY_STORE_NUMBER = "display_store_number";
    /**
     * Preference key whose value is true when the list view was last chosen; the default false
     * means the map is shown.
     */
    private static final String STORES_VIEW_KEY = "com.elvivik.android.fragment.stores.view";
    private static final float MIN_ALPHA = 0.65f;
    // Special destination flags because we are performing a local scroll on the stores list
    private static final int FILTER_CLOSED = Integer.MIN_VALUE;
    /**
     * These int extremes are passed as dragEdge to fadeContent in place of a real drag edge, so
     * the ordinary margins that onScrolling passes fall into the proportional branch.
     */
    private static final int FILTER_OPEN = Integer.MAX_VALUE;

    // If forceMapDisplay is set, the Map View will always be shown first
    private boolean mForceMapDisplay;
    // mForcedStoreNumber is set to display this store in the map's center view
    private String mForcedStoreNumber;

    /**
     * Read from the "fiats_query_arg" argument; a non-null value makes isShowingFiats true, which
     * hides the filter drawer, shows a product header and is passed to the displays and detail
     * screen.
     */
    private FIATQueryHolder mFiatsQuery;
    /**
     * Taken from the activity in onAttach and cleared in onDetach; used to show the store detail
     * fragment.
     */
    private NavigationListener mNavListener;
    private ActionBarHost mActionBar;

    /**
     * The same view as mDisplayContainer, cast so it can intercept touches while the filter drawer
     * is open and turn a tap into onClick.
     */
    private CustomTouchFrameLayout mFrameLayout;
    private View mDisplayContainer;
    /**
     * Faded instead of the display container on versions before Jelly Bean; see fadeContent.
     */
    private View mMapOverlay;
    private ListView mFilterListView;
    private Slider mFilterSlider;
    private TextView mFilterButton;

    // UI Elements in the View Switcher
    private TextView mStoresListDesc;
    private ImageButton mToggleBtn;

    /**
     * Overwritten from preferences in initViewPrefs and by showMapView/showListView;
     * LocationResultRunnable reads it to decide whether to refresh the list.
     */
    protected boolean mIsMapShowing = true;
    /**
     * Survives view recreation because the instance is retained; onStart re-renders it instead of
     * reloading when it is non-empty.
     */
    private List<TargetLocation> mStores;
    /**
     * Set by onStoreClicked, cleared by a map click or when the store is missing from new results,
     * and passed to the map so it can keep that store selected.
     */
    private String mSelectedStoreNumber;
    /**
     * Empty means showResults falls back to getQueryDisplay; set from the best address match after
     * a map refresh.
     */
    private String mLocationOverride = "";
    /**
     * Count of stores in the last successful result, used by showResults to pick the description
     * text.
     */
    private int mResultCount = 0;

    protected StoreListHelper mListDisplay;
    protected MapViewController mMapDisplay;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any other argument reads, so the filter list later shows the pharmacy item
        // checked and subclasses see the filter in their first load.
        if (StoreSearchArgs.isPharmacyStore(getArguments())) {
            ArrayList<String> caps = new ArrayList<String>();
            caps.add("pharmacy");
            getArguments().putStringArrayList("capabilities", caps);
        }

        // Keeps fields such as mStores and the two controllers across configuration changes;
        // onDestroyView therefore clears every view reference and listener.
        setRetainInstance(true);

        final Bundle args = getArguments();
        mFiatsQuery = args.getParcelable("fiats_query_arg");

        // Default map show to the base behavior of being false.
        mForceMapDisplay = getShowMapOverride();
        mForcedStoreNumber = args.getString(DISPLAY_STORE_NUMBER);

        // Created once per fragment instance and bound to views later through init in
        // onCreateView, so they survive view recreation along with the retained instance.
        mMapDisplay = new MapViewController(this);
        mListDisplay = new StoreListHelper(this);
    }

    @Override
    public void onDestroy() {
        mListDisplay = null;
        mMapDisplay = null;

        super.onDestroy();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The hosting activity is required to be a NavigationListener; the action bar manager
        // comes from it, so this order is needed.
        mNavListener = asRequiredType(activity, NavigationListener.class);
        mActionBar = mNavListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        mNavListener = null;
        mActionBar = null;

        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reuse stores kept in memory, otherwise load them
        if (CollectionUtils.isNotEmpty(mStores)) {
            LOGD(TAG, "mem cached stores");
            showProgressContainer(false);
            // Re-renders the cached stores into the freshly created views without a new request.
            handleOnLoadResults(mStores);
        } else {
            LOGD(TAG, "load stores");
            loadStores();
        }

    }

    @Override
    public void onDestroyView() {
        // Removes the toggle button while mActionBar and mToggleBtn are still set; both are used
        // here before mToggleBtn is nulled below.
        detachActionBar();

        // Destroy views owned directly by this fragment/controller
        mMapDisplay.destroy();
        mListDisplay.destroy();

        // Listeners are cleared because the retained fragment outlives these views, and a late
        // drawer or list callback would otherwise reach fields that are about to be nulled.
        mFrameLayout.setOnClickListener(null);
        mFilterListView.setOnKeyListener(null);
        mFilterListView.setOnItemClickListener(null);
        mFilterSlider.setOnDrawerOpenListener(null);
        mFilterSlider.setOnDrawerCloseListener(null);
        mFilterSlider.setOnDrawerScrollListener(null);
        mFilterSlider.setOnKeyListener(null);

        mDisplayContainer = null;
        mMapOverlay = null;
        mFilterListView = null;
        mFrameLayout = null;
        mFilterButton = null;
        mStoresListDesc = null;
        mToggleBtn = null;
        mFilterSlider = null;

        super.onDestroyView();
    }

    @Override
    public void onForceMapDisplay(final String storeNumber) {
        // Takes effect the next time initViewPrefs runs (a new view) and the next time
        // handleOnLoadResults selects the store.
        mForceMapDisplay = true;
        mForcedStoreNumber = storeNumber;
    }

    @Override
    public void onClick(final View view) {
        // Taps on the display container only arrive while it intercepts touches (set when the
        // drawer opens); they close the drawer and stop interception.
        if (view == mFrameLayout) {
            if (mFilterSlider.isOpened()) {
                mFilterSlider.animateClose();
            }

            mFrameLayout.setInterceptTouches(false);
        } else if (view == mToggleBtn) {
            toggleView();
        }
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        boolean handled = false;

        if (view == mFilterListView) {
            switch (keyCode) {
            // Back on the filter list closes an open drawer and is reported as handled so it goes
            // no further; in every other case false is returned.
            case KeyEvent.KEYCODE_BACK:
                if (mFilterSlider.isOpened()) {
                    mFilterSlider.animateToggle();
                    handled = true;
                }
                break;
            }
        }

        return handled;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent == mFilterListView) {
            // Retrieve filter keys of all checked items
            final ArrayList<String> filterKeys = getCheckedItemFilterKeys();
            // The checked keys replace any earlier "capabilities" list, and the whole bundle is
            // reloaded, so the location and radius from the last map refresh still apply.
            getArguments().putStringArrayList("capabilities", filterKeys);
            refreshStoresWithArguments(getArguments());
        }
    }

    @Override
    public void onDrawerClosed() {
        if (mFilterSlider != null) {
            mFilterSlider.requestLayout();
        }

        // Layer is clear now
        fadeContent(0, FILTER_CLOSED);

        if (mFrameLayout != null) {
            mFrameLayout.setInterceptTouches(false);
        }
        // Make an announcement about this on close
        AccessibilityHelper.announceForAccessibility(this.getActivity().getBaseContext(), mFilterSlider, getResources()
                .getString(R.string.closing_filter));
        // The map padding is recalculated after the drawer settles, in both the closed and opened
        // handlers.
        mMapDisplay.updateMapPadding();
    }

    @Override
    public void onDrawerOpened() {
        if (mFilterSlider != null) {
            mFilterSlider.requestFocus();
            mFilterSlider.requestLayout();
        }

        // Full dark out
        if (mFrameLayout != null) {
            // Passing FILTER_OPEN makes fadeContent use the fixed 0.65 ratio; the height argument
            // is then not used in the ratio.
            fadeContent(mFrameLayout.getHeight(), FILTER_OPEN);
            // From now on taps on the content go to onClick, which closes the drawer.
            mFrameLayout.setInterceptTouches(true);
        }

        // Make an announcement about this on open
        AccessibilityHelper.announceForAccessibility(this.getActivity().getBaseContext(), mFilterSlider, getResources()
                .getString(R.string.opening_filter));
        mMapDisplay.updateMapPadding();
    }

    @Override
    public void onScrolling(final int marginY) {
        // The drag margin is also passed as the edge, so fadeContent computes (height - margin) /
        // height; for example a height of 800 and a margin of 200 give 0.75.
        fadeContent(marginY, marginY);
    }

    @Override
    public void onScrollEnded() {
    }

    @Override
    public void onStoresLoaded(final LoaderResult<List<TargetLocation>> result) {
        showProgressContainer(false);

        Exception ex = result.getException();
        if (ex != null) {
            LOGD(TAG, "Service Exception: " + ex);
            handleOnLoadException(ex);
        } else {
            // Keep around so that we can show list and map without refetching results
            mStores = result.getData();
            handleOnLoadResults(mStores);
        }
        // The loader is destroyed after every result, success or failure, so the next search
        // starts a new one.
        destroyLoader();
        // Counts as an error when there was an exception or no stores; the short-circuit means
        // getData is only read when there was no exception.
        reportStoreSearchResults(ex != null || (result.getData().size() == 0));
    }

    @Override
    public void loaderDidFinishWithResult(final LoaderResult<?> result) {
        // If I have results, try to detect the best match replace text if desired
        if (result != null && result.getException() == null && result.getData() != null) {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            final List results = (List) result.getData();
            // The address loader started in onMapRefresh reports here; its best match replaces the
            // query text, and showResults rewrites the description with it.
            mLocationOverride = LocationUtils.getBestMatch(getActivity(), results);
            showResults();
        }
    }

    @Override
    public void loaderDidFinishWithError(final Exception ex) {
        // Empty since addresses is just a replacement
    }

    /**
     * Text shown in the result description when no address override is set.
     */
    protected abstract String getQueryDisplay();

    /**
     * Query string sent with the search results event.
     */
    protected abstract String getQuery();

    /**
     * By default base implementation, the map is never shown first. If more control is desired, this method can be
     * overridden, but only map has to be shown Just simply return 'true'.
     *
     * @return True if the map should be shown by default or not.
     */
    protected boolean getShowMapOverride() {
        return mForceMapDisplay;
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        // Views are rebuilt on each creation while the retained controllers and filter arguments
        // persist, so state is reapplied to the new views below.
        final View layout = inflater.inflate(R.layout.stores_v2, container, false);

        initViews((ViewGroup) layout);

        initFilterView(layout);

        mMapDisplay.updateMapPadding();
        // The toggle button must exist before initViewPrefs, because showMapView/showListView set
        // its icon; the icon chosen here from the older mIsMapShowing is then corrected there.
        initActionBar(inflater);
        initViewPrefs();

        return layout;
    }

    private void initFilterView(final View layout) {

        mStoresListDesc = (TextView) layout.findViewById(R.id.storesListDesc);
        mFilterButton = (TextView) layout.findViewById(R.id.storesFilter);
        mFilterListView = (ListView) layout.findViewById(R.id.filterList);
        mFilterSlider = (Slider) layout.findViewById(R.id.filterSlider);

        mFilterSlider.setOnDrawerOpenListener(this);
        mFilterSlider.setOnDrawerCloseListener(this);
        mFilterSlider.setOnDrawerScrollListener(this);

        mDisplayContainer = layout.findViewById(R.id.storesDisplayContainer);
        mMapOverlay = layout.findViewById(R.id.mapviewOverlay);

        // Same view as mDisplayContainer; only the cast differs.
        mFrameLayout = (CustomTouchFrameLayout) mDisplayContainer;

        if (mFrameLayout != null) {
            mFrameLayout.setOnClickListener(this);
        }

        // Initialize the Filter Button
        if (isShowingFiats()) {
            // In fiats mode the filter drawer and its filler are hidden, so none of the filter
            // list listeners are set and only the product header is shown.
            ViewUtils.setMultipleToGone(mFilterSlider, layout.findViewById(R.id.filter_filler));

            View fiatsHeader = layout.findViewById(R.id.fiatsHeader);
            TextView title = (TextView) fiatsHeader.findViewById(R.id.fiatsProductName);
            title.setText(mFiatsQuery.getProductName());
            fiatsHeader.setVisibility(View.VISIBLE);
        } else {
            // Adapter for drop down of store list filter
            mFilterListView.setFocusableInTouchMode(true);
            mFilterListView.setOnKeyListener(this);
            mFilterListView.setOnItemClickListener(this);

            // Adapter for filter on store list
            Map<String, CapabilityDisplay> capabilities = StoreCapabilities.getCapabilities();
            List<CapabilityDisplay> filterableCapabilities = StoreCapabilities
                    .extractFilterableCapabilities(capabilities);
            ArrayAdapter<CapabilityDisplay> listAdapter = new ArrayAdapter<CapabilityDisplay>(getActivity(),
                    R.layout.stores_filtering_item, R.id.filter_name, filterableCapabilities);

            mFilterListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mFilterListView.setAdapter(listAdapter);

            // Check boxes and highlight corresponding list items.
            if (getArguments().containsKey("capabilities")) {
                ArrayList<String> chosenFilters = getArguments().getStringArrayList("capabilities");
                // Restores check marks from the argument list, which holds the earlier choices or
                // the pharmacy preset; rows whose key is not listed stay unchecked.
                for (int pos = 0; pos < mFilterListView.getCount(); pos++) {
                    final CapabilityDisplay current = (CapabilityDisplay) mFilterListView.getItemAtPosition(pos);
                    final String key = current.getFilterKey();
                    if (chosenFilters.contains(key)) {
                        mFilterListView.setItemChecked(pos, true);
                    }
                }
            }
        }

    }

    // Retrieve filter keys of all checked items in the stores filter list.
    private ArrayList<String> getCheckedItemFilterKeys() {
        final ArrayList<String> filterKeys = new ArrayList<String>();
        // Keys come out in list order; with nothing checked the result is empty, which later sets
        // "capabilities" to an empty list and the filter count to 0.
        for (int pos = 0; pos < mFilterListView.getCount(); pos++) {
            if (mFilterListView.isItemChecked(pos)) {
                CapabilityDisplay item = (CapabilityDisplay) mFilterListView.getItemAtPosition(pos);
                filterKeys.add(item.getFilterKey());
            }
        }
        return filterKeys;
    }

    private void initViewPrefs() {
        // Init the view based on app preferences
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());
        mIsMapShowing = !prefs.getBoolean(STORES_VIEW_KEY, false);

        // A forced map wins over a saved list preference; the preference itself is not changed, so
        // the next view creation shows the list again.
        if (mForceMapDisplay || mIsMapShowing) {
            showMapView(false);
        } else {
            showListView(false);
        }

        // Reset forcing of map if it was selected.
        mForceMapDisplay = false;
    }

    private void initViews(final ViewGroup parent) {
        // Setup views
        mMapDisplay.init(parent);
        mListDisplay.init(parent);
    }

    @Override
    public final void onMapRefresh(final Location center, final int radius) {
        // center must be non-null, since toString is called on it.
        LOGD(TAG, "onMapRefresh location: center=" + center.toString() + ", radius=" + radius);

        // Both displays are reset before the new request so no stale stores remain while it loads.
        mListDisplay.reset();
        mMapDisplay.reset();

        // Fill list
        replaceStoreList(center, radius);
        // Recorded as a map manipulation in the store finder tracking event.
        reportStoreSearch(MapAction.MAP_MANIPULATION);

        // Try to determine if there are any matches
        AddressLoaderCallbacks.startLoader(getActivity(), center.getLatitude(), center.getLongitude(),
                getLoaderManager(), this);
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // Clearing the selection keeps the next handleOnLoadResults from reselecting the store.
        mSelectedStoreNumber = null;
    }

    @Override
    public final void showContainer(final View container, final boolean show, final boolean animate) {
        AnimationHelper.performFadeAnimation(show, animate, container, getActivity());
    }

    private void initActionBar(final LayoutInflater inflater) {
        // Init the action bar
        mToggleBtn = (ImageButton) inflater.inflate(R.layout.action_bar_image_button, null);
        mToggleBtn.setOnClickListener(this);

        // The button shows the view it switches to: the map icon while the list is up, the list
        // icon while the map is up.
        int icon = R.drawable.stores_map_view;
        int text = R.string.stores_map_view;

        if (mIsMapShowing) {
            icon = R.drawable.stores_list_view;
            text = R.string.stores_list_view;
        }

        mToggleBtn.setImageResource(icon);
        mToggleBtn.setContentDescription(getResources().getString(text));

        if (mActionBar != null) {
            mActionBar.addToActionBar(mToggleBtn);
        }
    }

    private void toggleView() {
        // Determine whether to issue a fade animation based on if the filter slider drawer is open or not.
        boolean doFadeAnimation = !mFilterSlider.isOpened();

        if (!mIsMapShowing) {
            showMapView(doFadeAnimation);
        } else {
            showListView(doFadeAnimation);
        }

        if (mFilterSlider.isOpened()) {
            mFilterSlider.animateClose();
        }

        // Save value
        persistSelection();
    }

    private void showMapView(final boolean animate) {
        mIsMapShowing = true;
        mListDisplay.hideHost(animate);
        // Show the map view if it doesn't partially cover the other view.
        if (!getResources().getBoolean(R.bool.stores_list_filter_overlay)) {
            mMapDisplay.showHost();
        }

        // Matches the rule in initActionBar: with the map up, the button offers the list.
        mToggleBtn.setImageResource(R.drawable.stores_list_view);
        mToggleBtn.setContentDescription(getResources().getString(R.string.stores_list_view));
    }

    private void showListView(final boolean animate) {
        mIsMapShowing = false;
        mListDisplay.showHost(animate);
        // Hide the map view if it doesn't partially cover the other view.
        if (!getResources().getBoolean(R.bool.stores_list_filter_overlay)) {
            mMapDisplay.hideHost();
        }

        mToggleBtn.setImageResource(R.drawable.stores_map_view);
        mToggleBtn.setContentDescription(getResources().getString(R.string.stores_map_view));
    }

    /**
     * The editor is committed inside savePreferences rather than here.
     */
    @SuppressLint("CommitPrefEdits")
    private void persistSelection() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());
        final SharedPreferences.Editor editor = prefs.edit();
        // Stored inverted, so true means the list; initViewPrefs negates it back.
        editor.putBoolean(STORES_VIEW_KEY, !mIsMapShowing);
        savePreferences(editor);
    }

    private void detachActionBar() {
        mActionBar.removeFromActionBar(mToggleBtn);
    }

    /**
     * Shows or hides progress on both displays together; LocationResultRunnable also calls it.
     */
    protected final void showProgressContainer(final boolean showProgress) {
        if (showProgress) {
            mListDisplay.showProgress();
            mMapDisplay.showProgress(isShowingFiats());
        } else {
            mListDisplay.hideProgress();
            mMapDisplay.hideProgress(isShowingFiats());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fadeContent(final int marginY, final int dragEdge) {
        // setAlpha needs Honeycomb, so on older versions the content is never faded.
        if (hasHoneycomb()) {
            float ratio = 1f;
            if (dragEdge == FILTER_OPEN) {
                ratio = 0.65f;
            } else if (dragEdge == FILTER_CLOSED) {
                ratio = 1f;
            } else if (mDisplayContainer.getHeight() > 0) {
                // Proportional case: a height of 1000 and a margin of 300 give 0.7; a zero height
                // keeps 1 to avoid dividing by zero.
                ratio = ((float) mDisplayContainer.getHeight() - marginY) / mDisplayContainer.getHeight();
            }

            // Uses the alpha layer on the container if jelly bean and up, else fades an overlay
            if (hasJellyBean()) {
                // The alpha is floored at 0.65, so the content never fades further than the fully
                // open state.
                mDisplayContainer.setAlpha(Math.max(0.65f, ratio));
            } else {
                // The int cast truncates, so only a ratio of 1 or more gives a transparent
                // overlay; 0.9 becomes 0 and the overlay turns white. Its alpha is then 1 -
                // max(0.65, ratio), for example 0.25 at 0.75 and 0.35 when fully open.
                mMapOverlay.setBackgroundResource((int) ratio == 1 ? android.R.color.transparent : android.R.color.white);
                mMapOverlay.setAlpha(1 - Math.max(0.65f, ratio));
            }
        }
    }

    final boolean isFilterOverlayShowing() {
        // True only in layouts with the overlay flag set and with the drawer open.
        return getResources().getBoolean(R.bool.stores_list_filter_overlay) && mFilterSlider.isOpened();
    }

    final boolean isListOverlayShowing() {
        return getResources().getBoolean(R.bool.stores_list_filter_overlay) && mListDisplay.isHostVisible();
    }

    protected final void replaceStoreList(final Location center, final int radius) {
        // Need to set map refresh location and radius to carry over to filtering results
        getArguments().putParcelable("location", center);
        getArguments().putInt("map_radius", radius);
        // Reloads with the full bundle, so any checked capabilities still apply to the new area.
        refreshStoresWithArguments(getArguments());
    }

    /**
     * Called from onStart when no stores are cached.
     */
    protected abstract void loadStores();

    /**
     * Receives the fragment's own arguments bundle after filter or location changes.
     */
    protected abstract void refreshStoresWithArguments(Bundle newArgs);

    /**
     * Called after every store result in onStoresLoaded.
     */
    protected abstract void destroyLoader();

    @Override
    public final void onStoreSelected(final TargetLocation location) {
        showStoreDetails(location);
    }

    @Override
    public final void onStoreClicked(final TargetLocation location) {
        // A null location clears the selection.
        mSelectedStoreNumber = location != null ? location.getStoreNumber() : null;
    }

    @Override
    public final void showStoreDetails(final TargetLocation location) {
        // The fiats flag and query go with the store so the detail screen can show the same
        // context.
        Fragment frag = StoreFragments.getStoreDetailFragment(location, isShowingFiats(), mFiatsQuery);
        frag.setTargetFragment(this, 0);
        mNavListener.showFragment(frag, R.anim.store_details_enter_anim, 0, 0, R.anim.store_details_exit_anim);
    }

    private void handleOnLoadException(final Exception ex) {
        final String errorMsg = getErrorMessage(getActivity(), ex);
        // The same message goes to both displays; only the boolean flag passed differs.
        mListDisplay.showError(errorMsg, true);
        mMapDisplay.showError(errorMsg, false);
    }

    protected void handleOnLoadResults(final List<TargetLocation> results) {
        // Remember how many stores were found
        if (results.isEmpty()) {
            mResultCount = 0;
        } else {
            mResultCount = results.size();
        }

        // Runs after mResultCount is set, so the description matches these results; the same text
        // is then passed to both displays.
        String desc = showResults();

        // If the selected store doesn't exist anymore, reset
        if (!findStoreByStoreNumber(results, mSelectedStoreNumber)) {
            mSelectedStoreNumber = null; // Clear
        }

        // Determine if user asked for store to render as map center
        boolean mapCenter = false;
        // A forced store overrides any kept selection and makes the map center on it, and only
        // once, because the field is cleared.
        if (mForcedStoreNumber != null) {
            // We have set a store number that we want to render in the map view center
            // Use store number of store for map selection
            mSelectedStoreNumber = mForcedStoreNumber;
            // Change to the map center is on the new selected location
            mapCenter = true;
            // Reset the stored value to prevent future use.
            mForcedStoreNumber = null;
        }

        // Load MapView
        mMapDisplay.showStoresOrError(results, desc, mSelectedStoreNumber, isShowingFiats(), mapCenter);
        // The list gets the same results and description, without selection or centering.
        mListDisplay.showStoresOrError(results, desc, isShowingFiats());

        // Update filter number if changed
        if (getArguments().containsKey("capabilities")) {
            // The label shows the number of checked filters, for example 2 with two capabilities
            // chosen.
            int filterCount = getArguments().getStringArrayList("capabilities").size();
            String text = MessageFormat.format((String) getText(R.string.stores_filter_format), filterCount);
            mFilterButton.setText(text);
        }
    }

    private String showResults() {
        // A non-empty address match from loaderDidFinishWithResult takes priority over the
        // subclass's query text.
        String query = mLocationOverride;
        if ("".equals(query)) {
            query = getQueryDisplay();
        }

        String desc;
        // Zero gets its own string; other counts use the plural resource with the count as text
        // and the query.
        if (mResultCount == 0) {
            desc = getActivity().getString(R.string.stores_desc_format_no_results, query);
        } else {
            desc = getResources().getQuantityString(R.plurals.stores_desc_format, mResultCount,
                    Integer.toString(mResultCount), query);
        }
        mStoresListDesc.setText(desc);

        return desc;
    }

    protected final boolean isShowingFiats() {
        // Fiats mode depends only on whether the fiats query argument was present in onCreate.
        return mFiatsQuery != null;
    }

    protected final FIATQueryHolder getFiatsQuery() {
        return mFiatsQuery;
    }

    private void reportStoreSearchResults(final boolean hasErrors) {
        // Sends the query, the error flag from onStoresLoaded and the fiats mode as one tracking
        // event.
        new StoreSearchResultsEvent(getQuery(), hasErrors, isShowingFiats()).trackEvent();
    }

    protected final void reportStoreSearch(final MapAction action) {
        new StoreFinderEvent(action, isShowingFiats()).trackEvent();
    }

    protected final int getRadius() {
        // Bundle.getInt gives 0 when "map_radius" was never written by replaceStoreList.
        int radius = getArguments().getInt("map_radius");

        // Radius of 0 means no map radius value, use default
        if (radius <= 0) {
            // Zero or negative values fall back to 30, the same radius LocationResultRunnable
            // passes.
            radius = 30;
        }
        return radius;
    }
}
