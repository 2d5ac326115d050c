/*
 * Shows one store's details (name, address, phone, opening hours, and hours and phone numbers for
 * each capability) plus an optional product-availability header, and lets the user share the
 * store, open its indoor map, start a survey or toggle it as their store. onStart takes the store
 * from the retained field, from a parcelled location in the arguments, or from a store number that
 * is loaded asynchronously. For a store number, StoresLoadListener writes mStoreData back and
 * calls onStoreDetailsShown. When a FIATS query is present and no availability was passed in, a
 * second loader reports through FiatsLoadListener, which calls showFiatsInfo. StoreMapHelper
 * handles the map, and a map or marker click pops this fragment and may open a store search. The
 * progress, error and details containers are swapped by fading, so only the one matching the
 * requested id is faded in.
 */
package com.elvivik.android.fragment.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.Capability;
import com.elvivik.android.data.stores.Hours;
import com.elvivik.android.data.stores.OperatingHours;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.AnimationDefaults;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.ResumeFocusHandler;
import com.elvivik.android.fragment.StickyHeaderComponent;
import com.elvivik.android.fragment.builder.QueryFragmentBuilder;
import com.elvivik.android.loaders.stores.StoreAvailabilityLoaderCallbacks;
import com.elvivik.android.loaders.stores.StoreLoaderCallbacks;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.SetStoreEvent;
import com.elvivik.android.omniture.ShareStoreEvent;
import com.elvivik.android.omniture.StoreDetailsEvent;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.cart.IconSize;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.survey.SurveyLauncher;
import com.elvivik.android.util.AddressClickListener;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.DialClickListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.ui.R;

import java.util.Locale;

/**
 * Retained across configuration changes (see onCreate), so fields such as mStoreData survive
 * rotation and onStart reuses them instead of reloading.
 */
public class StoreDetailsFragment extends BaseFragment implements OnClickListener, OnMapClickListener, OnMarkerClickListener,
        ResumeFocusHandler, AnimationDefaults {
    private static final String TAG = LogUtils.getLogTag(StoreDetailsFragment.class);
    /**
     * Argument key for an AvailabilityInStore supplied up front; when its value is non-null, the
     * availability loader is skipped and the header is filled straight from it.
     */
    public static final String FIATS_AVAILABILITY_ARG = "fiatsAvailability";

    private View mProgressContainer;
    /**
     * Package-private so FiatsLoadListener can find the availability header inside it; it is null
     * between onDestroyView and the next onCreateView.
     */
    View mDetailsContainer;
    private View mErrorContainer;
    private NavigationListener mNavListener;

    private StickyHeaderComponent mStickyHeaderComponent;

    // Action bar stuff
    private ActionBarHost mActionBar;
    private ImageButton mShareBtn;

    // details container children
    private View mIndoorMap;
    private View mSetMyStore;
    private View mStoreSurvey;

    // data
    TargetLocation mStoreData;
    /**
     * Read once in onCreate from the arguments; non-null means availability mode (isShowingFiats),
     * which changes the header, the tracked section and where a map click navigates.
     */
    private FIATQueryHolder mFiatsQuery;
    /**
     * Set only on the store-number path from the arguments; when non-null it fills the header
     * directly and also makes loadStoreData show that header.
     */
    private AvailabilityInStore mStoreProductAvailability;

    /**
     * Created here and again in each onCreateView, because onDestroyView nulls both listeners;
     * loaders started after the view is recreated receive the fresh instances.
     */
    private FiatsLoadListener mFiatsListener = new FiatsLoadListener(this);
    private StoresLoadListener mStoresListener = new StoresLoadListener(this);
    /**
     * Receives an empty message on resume with focus; its pending messages are dropped in
     * onDestroyView.
     */
    private final HideSoftInputHandler mHandler = new HideSoftInputHandler(this);

    /**
     * Driven by this fragment's onCreateView and onDestroyView, and told to update through
     * updateLocationTearDrop whenever the store is shown or the my-store state changes.
     */
    private final StoreMapHelper mMapHelper = new StoreMapHelper(this);

    //
    // Static convenience methods
    //

    public static Fragment newInstance(String storeNumber) {
        // Store-number path: onStart shows progress and loads the store by this number.
        Bundle arguments = createBundle(storeNumber);
        StoreDetailsFragment fragment = new StoreDetailsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Location path: the store is already known, so onStart shows it without loading.
     */
    public static Fragment newInstance(TargetLocation location) {
        Bundle arguments = createBundle(location);
        StoreDetailsFragment fragment = new StoreDetailsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Adds a FIATS query, which turns on availability mode; the location is still shown at once,
     * and setAndShowFiatsHeader starts the availability loader.
     */
    public static Fragment newInstance(TargetLocation location, FIATQueryHolder fiatQuery) {
        Bundle arguments = createBundle(location, fiatQuery);
        StoreDetailsFragment fragment = new StoreDetailsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Store-number path with a query and optional pre-fetched availability; a null availability
     * leaves the availability loader to run.
     */
    public static StoreDetailsFragment newInstance(String storeNumber, FIATQueryHolder fiatQuery, AvailabilityInStore availableInStore) {
        Bundle arguments = createBundle(storeNumber, fiatQuery, availableInStore);
        StoreDetailsFragment fragment = new StoreDetailsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The key names written here (storeNumber, storedata, fiats_query_arg) must match those read
     * in onCreate, onStart and showStoreList.
     */
    private static Bundle createBundle(String storeNumber) {
        Bundle results = new Bundle();
        results.putString("storeNumber", storeNumber);
        return results;
    }

    private static Bundle createBundle(TargetLocation location) {
        Bundle results = new Bundle();
        results.putParcelable("storedata", location);
        return results;
    }

    private static Bundle createBundle(TargetLocation location, FIATQueryHolder fiatsQuery) {
        Bundle results = createBundle(location);
        results.putParcelable("fiats_query_arg", fiatsQuery);
        return results;
    }

    private static Bundle createBundle(String storeNumber, FIATQueryHolder fiatsQuery, AvailabilityInStore fiatsAvailability) {
        Bundle results = createBundle(storeNumber);
        results.putParcelable("fiats_query_arg", fiatsQuery);
        // Storing a null availability still creates the key, so onStart's containsKey check passes
        // and getParcelable returns null, which leaves the loader to run.
        results.putParcelable(FIATS_AVAILABILITY_ARG, fiatsAvailability);
        return results;
    }

    //
    // Life cycle methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mStoreData, mFiatsQuery and the availability across
        // rotation, so onStart can redisplay the store without reloading.
        setRetainInstance(true);

        // A missing key yields null, which means plain store-details mode.
        mFiatsQuery = (FIATQueryHolder) getArguments().get("fiats_query_arg");
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_details_v2, container, false);
        // Rebuilt because onDestroyView nulled them; a retained fragment keeps its fields but gets
        // a new view.
        mFiatsListener = new FiatsLoadListener(this);
        mStoresListener = new StoresLoadListener(this);

        mProgressContainer = view.findViewById(R.id.progressContainer);
        mErrorContainer = view.findViewById(R.id.errorContainer);
        mDetailsContainer = view.findViewById(R.id.storeDetailContainer);
        mStickyHeaderComponent = new StickyHeaderComponent();
        mStickyHeaderComponent.init(view, R.id.scrollView, R.id.stores_header, R.id.placeHolderHeader);
        // Inflated without a parent because initActionBar places it in the action bar, not in this
        // layout.
        mShareBtn = (ImageButton) inflater.inflate(R.layout.action_bar_image_button, null);
        mShareBtn.setImageResource(R.drawable.action_bar_share);
        mShareBtn.setContentDescription(getString(R.string.share_button));
        mIndoorMap = mDetailsContainer.findViewById(R.id.storeIndoorMap);
        mSetMyStore = mDetailsContainer.findViewById(R.id.storeSetMyStoreText);
        mStoreSurvey = mDetailsContainer.findViewById(R.id.storeSurvey);

        // Uses mActionBar, which onAttach sets before the view is created.
        initActionBar();
        mMapHelper.onCreateView((ViewGroup) view);

        return view;
    }

    /**
     * Shows the container and hides the others
     *
     * @param id
     * @param animate
     */
    private void showContainer(int id, boolean animate) {
        // Each container is compared with the id, so one is faded in and the other two faded out;
        // an id matching none of them hides all three.
        showContainer(mErrorContainer, (id == R.id.errorContainer), animate);
        showContainer(mDetailsContainer, (id == R.id.storeDetailContainer), animate);
        showContainer(mProgressContainer, (id == R.id.progressContainer), animate);
    }

    /**
     * Fades the view appropriately
     *
     * @param view
     * @param isVisible
     * @param animate
     */
    private void showContainer(View view, boolean isVisible, boolean animate) {
        AnimationHelper.performFadeAnimation(isVisible, animate, view, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked first so a retained fragment, after rotation or after StoresLoadListener filled
        // the field, redisplays without reading the arguments or reloading.
        if (mStoreData != null) {
            onStoreDetailsShown();
        } else if (getArguments().containsKey("storedata")) {
            // Parcelled location from newInstance(TargetLocation ...), shown at once.
            mStoreData = getArguments().getParcelable("storedata");
            onStoreDetailsShown();
        } else if (getArguments().containsKey("storeNumber")) {
            // Read before the loader starts, because onStoreDetailsShown, when called from
            // StoresLoadListener, uses it to decide whether to show the header.
            if(getArguments().containsKey(FIATS_AVAILABILITY_ARG)){
                mStoreProductAvailability = getArguments().getParcelable(FIATS_AVAILABILITY_ARG);
            }
            // Progress stays visible until StoresLoadListener calls onStoreDetailsShown or
            // showError.
            showContainer((R.id.progressContainer), true);
            StoreLoaderCallbacks.startLoader(getActivity(), getArguments().getString("storeNumber"), getLoaderManager(),
                    mStoresListener);

        } else {
            // With no usable arguments, the error is shown with a null exception.
            showError(null);
        }

    }

    /**
     * Called by StoresLoadListener on an empty result or a loader error, and by onStart;
     * ErrorHelper turns the exception, which may be null, into the message text.
     */
    void showError(Exception exception) {
        TextView errorMessage = (TextView) mErrorContainer.findViewById(R.id.error);
        errorMessage.setText(ErrorHelper.getErrorMessage(getActivity(), exception));

        showContainer((R.id.errorContainer), true);
    }

    /**
     * Requires mStoreData to be set; onStart and StoresLoadListener call it once the store is
     * known. Click listeners are attached only here, after the store exists, because every click
     * handler reads mStoreData.
     */
    void onStoreDetailsShown() {
        showContainer((R.id.storeDetailContainer), true);

        mMapHelper.updateLocationTearDrop(mStoreData);

        ViewUtils.setOnClickListener(this, mShareBtn, mIndoorMap, mSetMyStore, mStoreSurvey);

        showStoreDetails();

        // Record the store as viewed
        StoreManager.handleStoreViewed(mStoreData, getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must act as NavigationListener; it supplies the action bar manager,
        // nav pane, store manager and fragment navigation used throughout.
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mActionBar = mNavListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        // Clear our listeners and references
        ViewUtils.clearOnClickListener(mShareBtn, mIndoorMap, mSetMyStore, mStoreSurvey);
        // After detach, code that reads mNavListener, such as the guard in setMyStore, sees null.
        mNavListener = null;

        mActionBar = null;

        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops pending messages so none is handled once the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Runs before mShareBtn is nulled below, since removal needs the same button instance that
        // initActionBar added; mActionBar is still set because onDetach comes later.
        detachActionBar();
        ViewUtils.clearOnClickListener(mShareBtn);

        mFiatsListener=null;
        mStoresListener=null;

        mStickyHeaderComponent.destroy();
        mStickyHeaderComponent = null;

        mStoreSurvey = null;
        mSetMyStore = null;
        mIndoorMap = null;
        mErrorContainer = null;
        mProgressContainer = null;
        mDetailsContainer = null;
        mShareBtn = null;

        // Map teardown mirrors the mMapHelper.onCreateView call in onCreateView.
        mMapHelper.onDestroyView();

        super.onDestroyView();
    }

    @Override
    public void handleOnResumeWithFocus(Bundle savedInstanceState) {
        if (mHandler != null) {
            // Posts an empty message; the handling lives in HideSoftInputHandler.
            mHandler.sendMessage(Message.obtain());
        }
    }

    private void initActionBar() {
        mActionBar.addToActionBar(mShareBtn);
    }

    private void detachActionBar() {
        mActionBar.removeFromActionBar(mShareBtn);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The share button is matched by reference because it sits in the action bar rather than
        // in this layout; the other targets are matched by id.
        if (view == mShareBtn) {
            shareStore();
        } else if (id == R.id.storeIndoorMap){
            showIndoorMap();
        } else if (id == R.id.storeSetMyStoreText) {
            toggleMyStoreSelection();
        } else if (id == R.id.storeSurvey) {
            showStoreSurvey();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        showStoreList();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showStoreList();
        // Returning true consumes the marker click, so the map's default marker behaviour does not
        // run.
        return true;
    }

    /**
     * Passes the store number to the target fragment when that fragment implements
     * ForceMapDisplayListener, then pops this fragment. When the page was opened by store number,
     * it also opens a fresh search around the store's zip code. The search keeps the product query
     * in availability mode and is a plain store search otherwise.
     */
    private void showStoreList() {
        // let the target fragment know to force the map display for this store
        if(getTargetFragment() != null && getTargetFragment() instanceof ForceMapDisplayListener) {
            ((ForceMapDisplayListener)getTargetFragment()).onForceMapDisplay(mStoreData.getStoreNumber());
        }
        
        getFragmentManager().popBackStack();
        // Only the store-number path opens a new search; pages opened with a location just return
        // to whatever lies below them on the back stack.
        if (getArguments().containsKey("storeNumber")) {
            String zipCode = mStoreData.getZipcode();
            String storeNumber = mStoreData.getStoreNumber();
            
            if (mFiatsQuery != null) {
                mNavListener.showFragment(new QueryFragmentBuilder(zipCode, mFiatsQuery, storeNumber));
            } else {
                mNavListener.showFragment(StoreFragments.getStoreSearchFragment(zipCode, true, storeNumber, false,
                        getString(R.string.stores_search_location)));
            }
        }
    }

    private void shareStore() {
        // The share text is the store link followed directly by the body, with no separator added
        // here, so any spacing must come from the string resources.
        String subject = getResources().getString(R.string.share_store_title, mStoreData.getName());
        String intentData = getString(R.string.store_share_url, mStoreData.getStoreNumber());
        String body = getString(R.string.store_email_msg_start, mStoreData.getName(), mStoreData.getMainContactNumber().getNumber(), mStoreData
                .getAddress().getAddressLine1(), mStoreData.getAddress().getCity(), mStoreData.getAddress().getSubDivision(), mStoreData
                .getZipcode());
        String chooserTitle = getResources().getString(R.string.share_store);

        IntentHelper.shareText(getActivity(), subject, intentData + body, chooserTitle);

        reportShareStore();
    }
    
    private void showIndoorMap() {
        // The indoor map receives the store under the same storedata key that this fragment's own
        // arguments use.
        Bundle args = new Bundle();
        args.putParcelable("storedata", mStoreData);
        Fragment fragment = StoreIndoorMapFragment.newInstance(args);
        mNavListener.showFragment(fragment);
    }

    private void toggleMyStoreSelection() {
        // Toggles: if this store is already my store it is unset, and any other store becomes my
        // store.
        if (StoreManager.isThisMyStore(getActivity(), mStoreData)) {
            unsetMyStore();
        } else {
            setMyStore();
        }
    }

    private void showStoreSurvey() {
        SurveyLauncher.launchWebViewSurvey(this, SurveyLauncher.getStoreSurveyUrl(mStoreData.getStoreNumber()));
    }

    /**
     * Refreshes the button, tells the nav pane whether availability mode is on, and updates the
     * map helper so it matches the new state.
     */
    private void unsetMyStore() {
        StoreManager.unsetMyStore(getActivity());
        updateMyStoreButton();
        mNavListener.getNavPane().handleMyStoreChanged(isShowingFiats());
        
        mMapHelper.updateLocationTearDrop(mStoreData);
    }

    private void setMyStore() {
        // Tracked before the change, so reportSetStore still sees the previous my store as
        // current. The UI refreshes only when the store manager reports success; a missing nav
        // listener or store manager leaves only the tracking.
        reportSetStore();
        if (mNavListener != null && mNavListener.getStoreManager() != null) {
            if (mNavListener.getStoreManager().setMyStore(mStoreData)) {
                LogUtils.LOGD(TAG, "My store set to: " + mStoreData);
                updateMyStoreButton();
                mMapHelper.updateLocationTearDrop(mStoreData);
                mNavListener.getNavPane().handleMyStoreChanged(isShowingFiats());
            }
        }
    }

    private void showStoreDetails() {
        loadStoreData(mStoreData);
    }

    private void loadStoreData(TargetLocation store) {
        // Only the my-store case updates the button here; otherwise the button keeps whatever look
        // it already has.
        if (StoreManager.isThisMyStore(getActivity(), store)) {
            updateMyStoreButton();
        }

        // Header
        if (isShowingFiats()||mStoreProductAvailability!=null) {
            // Shown in availability mode or when availability was passed in; otherwise the header
            // keeps the visibility it already has.
            setAndShowFiatsHeader(mDetailsContainer.findViewById(R.id.fiatsHeader));
        }

        // store name
        TextView storeNameTextView = (TextView) mDetailsContainer.findViewById(R.id.storeName);
        storeNameTextView.setText(store.getName());

        // address
        TextView addressTitleTextView = (TextView) mDetailsContainer.findViewById(R.id.addressHeader).findViewById(R.id.subHeaderText);
        TextView addressTextView = (TextView) mDetailsContainer.findViewById(R.id.addressText);
        addressTitleTextView.setText(R.string.store_address);
        
        // Example: first line L, city C, subdivision S and zip Z give "L " followed by a new line
        // and then "C, S, Z".
        String addressStr = String.format("%s \n%s, %s, %s", store.getAddress().getAddressLine1(),store.getAddress().getCity(), store.getAddress().getSubDivision(),
                store.getZipcode());
        addressTextView.setText(addressStr);
        // The spoken description prefixes the address with an address label for screen readers.
        String description = getResources().getString(R.string.stores_content_desc_address) + ", " + addressStr;
        addressTextView.setContentDescription(description);
        
        View mAddressContainer = mDetailsContainer.findViewById(R.id.addressContainer);
        // Tapping the address uses StoreCapabilities' navigation address for the store and carries
        // the directions page data for tracking.
        mAddressContainer.setOnClickListener(new AddressClickListener(StoreCapabilities.getNavigationAddress(store), generateOmnitureData()));

        // phone
        TextView phoneTitleTextView = (TextView) mDetailsContainer.findViewById(R.id.phoneHeader).findViewById(R.id.subHeaderText);
        phoneTitleTextView.setText(R.string.store_phone);
        // A null capability name gives the plain phone description with no prefix.
        setPhoneNumber(store.getMainContactNumber().getNumber(), (TextView) mDetailsContainer.findViewById(R.id.phoneText), mDetailsContainer
                .findViewById(R.id.phoneContainer), null);

        // main hours
        TextView hoursTitleTextView = (TextView) mDetailsContainer.findViewById(R.id.hoursHeader).findViewById(R.id.subHeaderText);
        hoursTitleTextView.setText(R.string.store_hours);

        LinearLayout hoursContainer = (LinearLayout) mDetailsContainer.findViewById(R.id.hoursContainer);
        // Cleared first because onStart calls this again on each start while the same view may be
        // kept, so rows would otherwise repeat.
        hoursContainer.removeAllViews();

        // A null name selects the store-hours wording for the spoken descriptions.
        showsOperatingHours(hoursContainer, store.getOperatingHours(), null);

        // message
        TextView altHoursMessage = (TextView) mDetailsContainer.findViewById(R.id.altHoursMessage);
        String altHoursDefaultMessage = store.getAlternateOperatingHours().getDefaultTextMessage();
        // Shown only when valid and hidden otherwise, so a message from an earlier pass over the
        // same view does not linger.
        if (StringUtils.isValid(altHoursDefaultMessage)) {
            ViewUtils.setTextAndMakeVisible(altHoursMessage, altHoursDefaultMessage);
        } else {
            altHoursMessage.setVisibility(View.GONE);
        }

        // capabilities hours
        LinearLayout capabilityContainer = (LinearLayout) mDetailsContainer.findViewById(R.id.capabilitiesContainer);
        // Cleared for the same reason as hoursContainer above.
        capabilityContainer.removeAllViews();

        for (Capability capability : store.getCapabilities()) {
            // Capabilities that StoreCapabilities does not support for display are skipped
            // entirely, with no header, phone or hours.
            if (StoreCapabilities.supportsCapabilityDisplay(capability.getName())) {

                // Capability header
                LinearLayout hourTimingContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.store_details_sub_header,
                        null);
                TextView hourTimingTextView = (TextView) hourTimingContainer.findViewById(R.id.subHeaderText);
                ImageView hourLeftIcon = (ImageView) hourTimingContainer.findViewById(R.id.subHeaderLeftIcon);

                hourTimingTextView.setText(StoreCapabilities.getCapabilityDisplayString(getActivity(), capability.getName()));
                int resourceId = StoreCapabilities.getCapabilityIconResource(capability.getName(), IconSize.LARGE);
                // -1 means there is no icon for this capability; the icon view is still made
                // visible below, keeping whatever image the layout gives it.
                if (resourceId != -1) {
                    hourLeftIcon.setImageResource(resourceId);
                }

                hourLeftIcon.setVisibility(View.VISIBLE);
                capabilityContainer.addView(hourTimingContainer);

                // capability phone number

                if ((StringUtils.isValid(capability.getPrimaryContactNumber().getNumber()))) {
                    // The phone row and a grey divider are added only when the capability has a
                    // valid number.
                    LinearLayout phoneContainerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.store_details_phone, null);

                    // set the number and click handler
                    setPhoneNumber(capability.getPrimaryContactNumber().getNumber(), (TextView) phoneContainerView.findViewById(R.id.phoneText),
                            phoneContainerView, capability.getName());
                    capabilityContainer.addView(phoneContainerView);

                    // add the divider:
                    ImageView divider = new ImageView(getActivity());
                    divider.setScaleType(ScaleType.FIT_XY);
                    divider.setImageResource(R.drawable.divider_grey_lt);
                    capabilityContainer.addView(divider);
                }

                // The capability's hours follow its header, and its phone row if any, in the same
                // container; the capability name goes into each row's spoken description.
                showsOperatingHours(capabilityContainer, capability.getOperatingHours(), capability.getName());
            }
        }
        
        // Tracked every time the details load, including each redisplay from onStart.
        reportPageView();
    }

    /**
     * Adds one timing row for each Hours entry whose default period has both a valid begin time
     * and a valid thru time; entries missing either are skipped. fragmentName carries the
     * capability name, or null for the store's main hours, and only changes the spoken
     * description.
     */
    private void showsOperatingHours(LinearLayout container, OperatingHours operatingHours, String fragmentName) {
        for (Hours hours : operatingHours.getHours()) {
                
            String beginTime = hours.getDefaultTimePeriod().getBeginTime();
            String thruTime = hours.getDefaultTimePeriod().getThruTime();

            if (StringUtils.isValid(beginTime) && StringUtils.isValid(thruTime)) {
                LinearLayout hourTimingContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.store_details_timing_container, null);

                TextView hoursFullNameTextView = (TextView) hourTimingContainer.findViewById(R.id.hoursName);
                hoursFullNameTextView.setText(StoreCapabilities.getIntervalDisplay(getActivity(), hours.getShortName()));
                
                StringBuilder builder = new StringBuilder();
                if(fragmentName != null) {
                    builder.append(fragmentName).append(" ").append(getString(R.string.stores_content_desc_hours));
                } else {
                    builder.append(getString(R.string.stores_content_desc_store_hours));
                }
                // Example: fragmentName X and full name Monday give "X <hours label> Monday,
                // <formatted time>"; with null, the store-hours label starts the text.
                builder.append(" ").append(hours.getFullName()).append(", ");
                
                TextView hoursTimePeriod = (TextView) hourTimingContainer.findViewById(R.id.hoursTimePeriod);
                // The same formatted text is displayed and appended to the description, so screen
                // readers speak what is shown.
                String formattedOperatingHours = StoreCapabilities.getFormattedOperatingHours(beginTime, thruTime);
                hoursTimePeriod.setText(formattedOperatingHours);
                
                builder.append(formattedOperatingHours);
                hourTimingContainer.setContentDescription(builder.toString());

                container.addView(hourTimingContainer);
            }
        }
    }

    /**
     * Picks between the yellow-star my-store look and the white-star set-as-my-store look from
     * StoreManager's current answer, so it is called after each set or unset.
     */
    private void updateMyStoreButton() {
        Button mySelButton = (Button) mDetailsContainer.findViewById(R.id.storeSetMyStoreText);
        if (StoreManager.isThisMyStore(getActivity(), mStoreData)) {
            mySelButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stores_star_yellow, 0, 0, 0);
            mySelButton.setText(R.string.store_my_store);
            mySelButton.setTextColor(getResources().getColor(R.color.store_my_store_text_color));
        } else {
            mySelButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stores_star_white, 0, 0, 0);
            mySelButton.setText(R.string.store_set_as_my_store);
            mySelButton.setTextColor(Color.WHITE);
        }
    }

    private void setPhoneNumber(String phoneNumber, TextView phoneTextView, View phoneContainerView, String capabilityName) {
        // An invalid number leaves the text, click handler and description untouched, so the row
        // keeps whatever the layout shows.
        if (StringUtils.isValid(phoneNumber)) {
            phoneTextView.setText(phoneNumber);

            // When no app can handle a dial intent, the call icon and its divider are hidden and
            // no click listener is attached.
            if (IntentHelper.supportsIntentAction(getActivity(), Intent.ACTION_DIAL)) {
                phoneContainerView.setOnClickListener(new DialClickListener(phoneNumber));
            } else {
                phoneContainerView.findViewById(R.id.phoneCallIconDivider).setVisibility(View.GONE);
                phoneContainerView.findViewById(R.id.phoneCallIcon).setVisibility(View.GONE);
            }
            
            StringBuilder builder = new StringBuilder();
            // Example: capability X and number N give "X <phone label>, N"; without a capability
            // the text starts with the label.
            if(capabilityName != null) {
                builder.append(capabilityName).append(" ");
            }
            builder.append(getActivity().getResources().getString(R.string.stores_content_desc_phone)).append(", ").append(phoneNumber);
            phoneTextView.setContentDescription(builder.toString());
        }
    }

    //
    //
    // FIATS info
    private void setAndShowFiatsHeader(View fiatsHeader) {
        ((TextView) fiatsHeader.findViewById(R.id.fiatsProductName)).setText(mFiatsQuery.getProductName());
        Bundle fiatsExtras = new Bundle(getArguments());
        fiatsExtras.putString("storeNumber", mStoreData.getStoreNumber());
        // Without pre-fetched availability, the status carried in mStoreData is shown first.
        // Unless the configuration's FIATS shutdown flag is set, a loader then fetches fresh
        // details, which FiatsLoadListener passes to showFiatsInfo.
        if(mStoreProductAvailability==null) {
            StoreAvailabilityViews.showAvailability(getActivity(), mStoreData.getAvailabilityInStore().getAvailabilityStatus(),
                    (ImageView) fiatsHeader.findViewById(R.id.fiatAvailabilityIconIndicator),
                    (TextView) fiatsHeader.findViewById(R.id.fiatAvailabilityTextIndicator));
            if(TargetServices.getConfiguration().getShutdown().getFiats()) {
                // With the loader skipped, the progress indicator is hidden here, since
                // FiatsLoadListener will never be called to do it.
                fiatsHeader.findViewById(R.id.fiatsProgress).setVisibility(View.GONE);
            } else {
                StoreAvailabilityLoaderCallbacks.startLoader(getActivity(), mFiatsQuery, mStoreData.getStoreNumber(), getLoaderManager(),
                        mFiatsListener);
            }
        }
        else {
            // Pre-fetched availability is used as is: no loader runs and the progress indicator is
            // hidden at once.
            fiatsHeader.findViewById(R.id.fiatsProgress).setVisibility(View.GONE);
            showFiatsInfo(mStoreProductAvailability, fiatsHeader);
        }
        // Made visible in every branch, after its contents are set.
        fiatsHeader.setVisibility(View.VISIBLE);
    }

    private boolean isShowingFiats() {
        return mFiatsQuery != null;
    }

    /**
     * Package-private so the FIATS loader listener can call it.
     */
    void showFiatsInfo(AvailabilityInStore fiatsInfo, View fiatsHeader) {
        // Builds the aisle text from the prefix and aisle, then a space, then the lowercased
        // department. Example: aisle A12 and department Toys give "<prefix>A12 toys"; with no
        // aisle the result is just "toys"; with neither it is empty.
        StringBuilder aisleSection = new StringBuilder();
        if (StringUtils.isValid(fiatsInfo.getAisleDisplayString())) {
            aisleSection.append(getResources().getString(R.string.fiats_aisle_prefix));
            aisleSection.append(fiatsInfo.getAisleDisplayString());
        }
        if (aisleSection.length() > 0) {
            aisleSection.append(" ");
        }
        if (StringUtils.isValid(fiatsInfo.getDepartment())) {
            // Locale.US keeps the lowercasing the same whatever the device locale.
            aisleSection.append(fiatsInfo.getDepartment().toLowerCase(Locale.US));
        }
        StoreAvailabilityViews.showAvailability(getActivity(), fiatsInfo.getAvailabilityStatus(), (ImageView) fiatsHeader
                .findViewById(R.id.fiatAvailabilityIconIndicator), (TextView) fiatsHeader.findViewById(R.id.fiatAvailabilityTextIndicator),
                                                aisleSection.toString(), (TextView) fiatsHeader.findViewById(R.id.fiatsAisleInfo));
    }

    
    private void reportPageView() {
        String storeName = null;
        String section;

        // In availability mode the section is fiats and no store number is sent; otherwise the
        // store number goes along under store finder.
        if (isShowingFiats()) {
            section = "fiats";
        } else {
            section = "store finder";
            if (mStoreData != null && mStoreData.getStoreNumber() != null) {
                storeName = mStoreData.getStoreNumber();
            }
        }
        
        boolean isMyStore = StoreManager.isThisMyStore(getActivity(), mStoreData);
        
        StoreDetailsEvent gse = new StoreDetailsEvent(section, storeName, isShowingFiats(), isMyStore);
        gse.trackEvent();
    }
    
    private void reportSetStore() {
        // Both store numbers default to an empty string when unknown, so the event never receives
        // null for them.
        String currStore = "";
        BaseTargetLocation targetLocation = StoreManager.getCurrentMyStore(getActivity());

        if(targetLocation != null && targetLocation.getStoreNumber() != null) {
            currStore = targetLocation.getStoreNumber();
        }
        
        String selStore = "";
        if (mStoreData != null && mStoreData.getStoreNumber() != null) {
            selStore = mStoreData.getStoreNumber();            
        }
        
        SetStoreEvent sse = new SetStoreEvent(selStore, currStore, isShowingFiats());
        sse.trackEvent();
    }

    private void reportShareStore() {
        String storeName = "";
        if (mStoreData != null && mStoreData.getStoreNumber() != null) {
            storeName = mStoreData.getStoreNumber();            
        }
        
        String section = isShowingFiats() ? "fiats" : "store finder";
        String subSection = "store details";
        // The channel is sent as the fixed value unknown; the share target chosen in the chooser
        // is not reported back here.
        String channel = "unknown";
        String title = "share store details";
        
        PageData2 pgData = new PageData2(section, subSection, title);
        
        ShareStoreEvent sse = new ShareStoreEvent(pgData, storeName, channel);
        sse.trackEvent();
    }    
    
    /**
     * Page data handed to the address click listener in loadStoreData, naming the directions page
     * within store details.
     */
    private PageData2 generateOmnitureData() {
        String section = isShowingFiats() ? "fiats" : "store finder"; 
        String subSection = "store details";
        String pageName = "directions"; 
        return new PageData2(section, subSection, pageName);
    }
    
    //
    // AnimationDefaults
    //

    @Override
    public int getDefaultExitAnimation() {
        return R.anim.store_details_exit_anim;
    }

    @Override
    public int getDefaultEnterAnimation() {
        return 0;
    }
}
