package com.elvivik.android.fragment.blackfriday;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreria.maps.PILocation;
import com.torreria.products.Deal;
import com.elvivik.android.adapters.DealProductAdapter;
import com.elvivik.android.adapters.OnDealProductClickListener;
import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.data.pointinside.PiDetailedProduct;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.mapping.MappingStateListener;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Black Friday deal detail page: a map of the deal's first product with a sliding list of the deal's products.
 */

public class DealDetailFragment extends BaseFragment implements OnDealProductClickListener, MappingStateListener,
        DrawerClosedListener, DrawerOpenedListener {

    /**
     * The fully qualified class name, so the tag cannot clash with a fragment of the same simple
     * name in another package.
     */
    public static final String TAG = DealDetailFragment.class.getName();

    /**
     * Argument key for the black friday deal
     */
    private static final String BLACK_FRIDAY_DEAL = "PiBlackFridayDeal";

    /**
     * Saved Instance KEY
     */
    private static final String SLIDER_STATE = "mSliderState";

    /**
     * deal to be displayed
     */
    private PiBlackFridayDeal mBlackFridayDeal;

    /**
     * product list to be displayed
     */
    private List<PiDetailedProduct> mProducts;

    private float mDensity;

    private ProductSelectionModel<PiDetailedProduct> mMappingController;
    private DealProductAdapter mProductAdapter;
    private DealMapViewManager mMapViewManager;
    private NavigationListener mNavigationListener;
    private List<PiDetailedProduct> mProductToMapList;
    private boolean mIsDrawerOpen;

    /* Time zone for all black friday */
    private static final String TIMEZONE_CST = "US/Central";

    /* November 27, 2014, 3:00 CST */
    private static final int BF_OPEN_YEAR = 2014;
    /**
     * Calendar months are zero-based, so 10 is November.
     */
    private static final int BF_OPEN_MONTH = 10;
    private static final int BF_OPEN_DAY = 27;
    private static final int BF_OPEN_HOUR = 3;
    
    /**
     * Package-private so DealMapViewManager can compare it with the zone on screen. It is null
     * when the first product has no supported map location.
     */
    String mProductZone;

    /**
     * Index of the product selected by default.
     */
    private static final int DEFAULT_SELCETION = 0;

    /**
     * create a new instance for the given deal
     *
     * @return a new fragment instance to use
     */
    public static DealDetailFragment newInstance(PiBlackFridayDeal details) {
        DealDetailFragment fragment = new DealDetailFragment();
        fragment.setArguments(createBundle(details));
        return fragment;
    }

    private static Bundle createBundle(PiBlackFridayDeal details) {
        Bundle args = new Bundle();
        args.putParcelable(BLACK_FRIDAY_DEAL, details);
        // The deal is read back in onCreate under BLACK_FRIDAY_DEAL.
        args.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationListener. onResume, onPause and
        // onDealProductClicked call it with no null check.
        this.mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {
        mNavigationListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // mProducts stays null when there is no deal or the deal has no product list.
            // onCreateView then shows the error path.
            mBlackFridayDeal = (PiBlackFridayDeal) getArguments().get(BLACK_FRIDAY_DEAL);
            if (mBlackFridayDeal != null && mBlackFridayDeal.getProducts() != null) {
                mProducts = mBlackFridayDeal.getProducts();
                if (!mProducts.isEmpty()) {
                    // Only the first product goes on the map. With an empty product list,
                    // mProductToMapList stays null.
                    mProductToMapList = new ArrayList<PiDetailedProduct>();
                    PiDetailedProduct product = mProducts.get(DEFAULT_SELCETION);
                    IProductLocation location = product.getProductLocation();

                    PILocation piLocation = null;
                    if (location != null && location.isMapLocationSupported()) {
                        piLocation = location.getMapLocation();
                    }
                    // The zone is kept so onZoneChange can select the product only while its zone
                    // is displayed.
                    mProductZone = (piLocation != null) ? piLocation.zone : null;
                    mProductToMapList.add(product);
                }
            }
        }
        // Cached for getPixelFromDp, which divides by it.
        mDensity = getResources().getDisplayMetrics().density;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back into mIsDrawerOpen in onCreateView.
        outState.putBoolean(SLIDER_STATE, mIsDrawerOpen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.black_friday_deal_details, container, false);

        if (savedInstanceState != null) {
            mIsDrawerOpen = savedInstanceState.getBoolean(SLIDER_STATE);
        }

        // Before the launch time the adapter gets no click listener, so tapping a product does not
        // open product details.
        if (enableNavigateToPDP()) {
            mProductAdapter = new DealProductAdapter(getActivity(), mProducts, this);
        } else {
            mProductAdapter = new DealProductAdapter(getActivity(), mProducts, null);
        }

        /* initialize controllers */
        mViews = new DealViews(this, view);
        // These are created even without a deal, because onDestroyView dereferences
        // mMappingController and mMapViewManager unconditionally.
        mMappingController = new ProductSelectionModel<PiDetailedProduct>();
        mMapViewManager = new DealMapViewManager(this, mMappingController);
        if (mBlackFridayDeal != null && mProducts != null) {
            // mMapViews exists only when there is a deal. DealMapViewManager and the drawer
            // callbacks depend on it.
            mMapViews = new DealMapViews(this, view);
            mMapViewManager.onViewCreated(view, savedInstanceState);
            // Registering lets onMappingStateUpdate pop this fragment when the mapping state
            // reaches 0.
            mMappingController.registerListener(this);

            mMapViewManager.setOpen(true);
            mMapViewManager.setMapViewsVisible(true);

            final BaseTargetLocation nearestStore = StoreManager.getMostRelevantStore(getActivity());

            mMapViewManager.updateStoreState(nearestStore);

            setListeners();

            setProductsData();

            mMappingController.setProducts(mProductToMapList, DEFAULT_SELCETION);
            mMapViewManager.setDefaultzone();

            // The store name shown here is also why DealMapViewManager.setStoreName does nothing.
            updateValidThroughString(StoreManager.getMostRelevantStore(getActivity()));
            updateProgress(false);
            ViewUtils.setVisibility(mViews.parentLayout, View.VISIBLE);

        } else {
            // Reached when the argument had no deal or the deal had no product list. It shows the
            // error view and a toast.
            handleNullResponse();
        }

        return view;
    }

    /**
     * Registers the tracking parcels for the cart and menu icons.
     */
    @Override
    public void onResume() {
        super.onResume();
        final TrackClickParcel cartIconClick = new TrackClickParcel(
                "weekly ad:  cart icon click",
                "weekly ad:  flyer");
        // Registered in onResume and cleared in onPause, so these tracking parcels apply only
        // while this page is in the foreground.
        mNavigationListener.registerCartClickParcel(cartIconClick);
        final TrackClickParcel menuIconClick = new TrackClickParcel(
                "weekly ad:  burger icon click",
                "weekly ad:  flyer");
        mNavigationListener.registerMenuClickParcel(menuIconClick);
    }

    @Override
    public void onPause() {
        super.onPause();
        mNavigationListener.registerCartClickParcel(null);
        mNavigationListener.registerMenuClickParcel(null);
    }

    /**
     * Get the pixel value from dp value
     *
     * @param resId dimension resource id
     * @return the converted pixel value
     */
    private int getPixelFromDp(int resId) {
        // Converts the dimension to whole dp, truncating the fraction, then back to pixels. For
        // example, 151px at density 2 gives 75.5dp, truncated to 75, returned as 150px.
        int dp = (int) (getResources().getDimension(resId) / mDensity);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Sets the listeners
     */
    private void setListeners() {
        if (mViews.slider != null) {
            mViews.slider.setOnDrawerOpenListener(this);
            mViews.slider.setOnDrawerCloseListener(this);
        }
    }

    /**
     * Adding the drawable to the right of sliderHandle when it is open and resize map
     */
    @Override
    public void onDrawerOpened() {
        mIsDrawerOpen = true;
        // Open drawer: the map shrinks to a fixed height and the zone selector is hidden.
        mViews.sliderHandle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                R.drawable.caret_down), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getPixelFromDp(R.dimen.black_friday_deal_detail_deal_map_size));
        mMapViews.mapContainer.setLayoutParams(lp);
        ViewUtils.setVisibility(mMapViews.zoneSelector, View.GONE);
    }

    /**
     * Adding the drawable to the right of sliderHandle when it is closed and resize map
     */
    @Override
    public void onDrawerClosed() {
        mIsDrawerOpen = false;
        // Closed drawer: the map fills the parent except for a bottom margin of the handle height,
        // so the handle does not cover it.
        mViews.sliderHandle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                R.drawable.caret_up), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = getPixelFromDp(R.dimen.black_friday_deal_sliding_handle_height);
        mMapViews.mapContainer.setLayoutParams(lp);
        ViewUtils.setVisibility(mMapViews.zoneSelector, View.VISIBLE);
    }

    /**
     * Displays the error view.
     */
    private void showError() {
        // Set only on the first call, so repeated errors do not reset the view.
        if (mViews.errorContainer.getVisibility() != View.VISIBLE) {
            ViewUtils.setToVisible(mViews.errorContainer);
            ((TextView) mViews.errorContainer.findViewById(R.id.error)).setText(R.string.error_no_network);
        }
    }

    /**
     * Additional helper method for controlling when loading indicator is displayed.
     *
     * @param loading True if the view is loading. False otherwise.
     */
    private void updateProgress(boolean loading) {
        if (loading) {
            ViewUtils.setVisibility(mViews.progress, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's layout space.
            ViewUtils.setVisibility(mViews.progress, View.INVISIBLE);
        }
    }

    /**
     * Pop up an error toast if there is no deal to show.
     */
    private void handleNullResponse() {
        showError();
        showErrorToast(getString(R.string.error_connecting_to_target));
    }

    /**
     * Shows an error toast using the given message.
     * @param message error message to show in the toast.
     */
    private void showErrorToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Update the valid through string.
     * @param location the store whose name is shown
     */
    private void updateValidThroughString(BaseTargetLocation location) {
        String validThrough;
        if (mBlackFridayDeal == null) {
            // Bad data, don't bother showing the validThrough
            ViewUtils.setVisibility(mViews.validThroughContainer, View.GONE);
        }
        // The start date, end date and store name fill the weekly_ad_valid_through string.
        // location must be non-null because getName() is called on it.
        final SimpleDateFormat df = DateFormatUtils.getWeeklyAdFormatter();
        final Deal deal = mBlackFridayDeal.getDeal();
        validThrough = getString(R.string.weekly_ad_valid_through,
                df.format(deal.startDate),
                df.format(deal.endDate),
                location.getName());
        mViews.validThrough.setText(validThrough);
        ViewUtils.setVisibility(mViews.validThroughContainer, View.VISIBLE);
    }

    /**
     * Shows the product count on the slider handle and binds the product list.
     */
    private void setProductsData() {
        // The count picks the plural form and also fills the number in the text.
        String productCount = getResources().getQuantityString(R.plurals.black_friday_deal_items_on_page,
                mProducts.size(), mProducts.size());
        if (mViews.sliderHandle != null) {
            mViews.sliderHandle.setText(productCount);
        }

        mViews.productListView.setAdapter(mProductAdapter);
    }

    /**
     * Enable to navigate to PDP after the Black Friday is launched
     *
     * @return true if it is eligible to navigate products to PDP.
     */
    private boolean enableNavigateToPDP() {
        // The launch is fixed in US/Central. Comparing epoch milliseconds makes the result
        // independent of the device's time zone.
        Calendar black_friday_launch = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CST), Locale.ENGLISH);
        black_friday_launch.set(BF_OPEN_YEAR, BF_OPEN_MONTH, BF_OPEN_DAY, BF_OPEN_HOUR, 0);

        // Device clock in the default zone. Only its absolute time is used.
        Calendar currentDateTime = Calendar.getInstance();

        return (currentDateTime.getTimeInMillis() >= black_friday_launch.getTimeInMillis());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mProductAdapter = null;
        // Unregister before dropping the controller so it keeps no reference to this fragment. A
        // new controller is created in each onCreateView.
        mMappingController.unregisterListener(this);
        mMappingController = null;
        // The manager's view teardown runs before mMapViews is cleared, since the manager reads
        // the fragment's map views.
        mMapViewManager.onDestroyView();
        mMapViewManager = null;
        mMapViews = null;
        mViews = null;
    }

    @Override
    public void onDealProductClicked(PiDetailedProduct detailedProduct) {
        // A product without a valid DPCI is ignored. Otherwise product details open, looked up by
        // DPCI.
        String origin = detailedProduct.getDpci();
        if (StringUtils.isValid(origin)) {
            ProductFragmentBuilder builder = new ProductFragmentBuilder(origin, ProductIdType.DPCI,
                    createParcel(origin));
            mNavigationListener.showFragment(builder);
        }
    }

    /**
     * Create custom parcel with necessary context for item.
     *
     * @param dpci string id for product
     * @return return trackProductParcel with black friday and dpci sc var
     */
    private static TrackProductParcel createParcel(String dpci) {
        // Produces "black friday maps: product details" and the page name "android: black friday
        // maps: product details".
        String linkName = "black friday maps" + ": product details";
        String pageName = "android: " + linkName;
        return new TrackProductParcel("black friday maps", pageName,
                "android: weekly ad",
                dpci, linkName, "android: " +
                "black friday maps",
                pageName, pageName);
    }

    /**
     * Pop fragment back stack when the mapping state is HINT_SELECTED_POSITION.
     */
    @Override
    public void onMappingStateUpdate(int hint) {
        // Any other hint leaves the fragment in place.
        if (hint == ProductSelectionModel.HINT_SELECTED_POSITION) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean shouldPurgeFragmentBackStack() {
        return true;
    }

    /**
     * Collection of views for easy access.
     */
    private DealViews mViews;

    /**
     * Collection of the map views for easy access.
     */
    DealMapViews mMapViews;

}
