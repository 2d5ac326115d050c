/*
 * Shows Black Friday deals in a ViewPager above an in-store map. The deals come from the
 * arguments, and the first product of each deal feeds a ProductSelectionModel. When the user
 * selects a product on the map, the matching deal detail opens. For the cover image, a cached
 * store slug starts CoverImageLoaderCallbacks at once. With no cached slug, StoreSlugCallback
 * first resolves one and then starts the same load, whose result CoverImageCallback puts into
 * mAdapter. The helper classes read the package-private fields mMapViews, mAdapter, mStoreSlug,
 * mBlackFridayPromoCode and mCoverImageCallback directly.
 */
package com.elvivik.android.fragment.blackfriday;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torreria.products.Deal;
import com.elvivik.android.adapters.BlackFridayPagerAdapter;
import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.data.pointinside.PiDetailedProduct;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.builder.StoreSlugFragmentBuilder;
import com.elvivik.android.loaders.promotionpages.CoverImageLoaderCallbacks;
import com.elvivik.android.loaders.promotionpages.StoreNumberLoaderCallbacks;
import com.elvivik.android.mapping.MappingStateListener;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.BlackFridayMapPageData;
import com.elvivik.android.omniture.DealPageData;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BlackFridayAdFragment extends BaseFragment implements MappingStateListener {

    public static final String TAG = BlackFridayAdFragment.class.getName();

    private static final String TITLE = "black friday flyer selector";

    private static final String BLACK_FRIDAY_DEALS = "BlackFridayDeals";

    /**
     * Null when there are no arguments or no deal list in them.
     */
    private List<PiBlackFridayDeal> mBlackFridayDeals;

    /**
     * One entry per deal, in deal order: the deal's first product.
     */
    private List<PiDetailedProduct> mProducts;

    String mBlackFridayPromoCode;

    /**
     * "" means no store slug is known. A blank lookup result resets it to "".
     */
    String mStoreSlug = "";

    /**
     * Both callbacks are made with the fragment, so they outlive view recreation.
     */
    private final StoreSlugCallback mStoreSlugCallback = new StoreSlugCallback(this);

    final CoverImageCallback mCoverImageCallback = new CoverImageCallback(this);

    private ProductSelectionModel<PiDetailedProduct> mMappingController;

    MapViews mMapViews;

    private BlackFridayMapViewManager mMapViewManager;

    private AdViews mViews;

    BlackFridayPagerAdapter mAdapter;

    private final View.OnClickListener mDealClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Views whose tag is not a PiBlackFridayDeal are ignored.
            final PiBlackFridayDeal pbfd = TypeUtils.asOptionalType(view.getTag(), PiBlackFridayDeal.class);

            if (pbfd != null) {
                trackDealTap(pbfd);
                mNavigationListener.showFragment(DealDetailFragment.newInstance(pbfd), DealDetailFragment.TAG);
            }
        }
    };

    private final View.OnClickListener mAdClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Sends whatever slug is known at tap time, which is "" until one is resolved.
            mNavigationListener.showFragment(new StoreSlugFragmentBuilder(mStoreSlug, mBlackFridayPromoCode));
        }
    };

    protected NavigationListener mNavigationListener;

    public static Bundle createBundle(final ArrayList<PiBlackFridayDeal> pbfdList) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList(BLACK_FRIDAY_DEALS, pbfdList);
        args.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);

        return args;
    }

    public static BlackFridayAdFragment newInstance(final Bundle args) {
        final BlackFridayAdFragment fragment = new BlackFridayAdFragment();
        // With null args no arguments are set, so onCreate finds no deals and mBlackFridayDeals
        // stays null.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProducts = new ArrayList<>();

        if (getArguments() != null) {
            mBlackFridayDeals = getArguments().getParcelableArrayList(BLACK_FRIDAY_DEALS);

            if (mBlackFridayDeals != null) {
                for (final PiBlackFridayDeal pbfd : mBlackFridayDeals) {
                    // Each deal must have at least one product; an empty product list makes get(0)
                    // throw.
                    mProducts.add(pbfd.getProducts().get(0));
                }
            }
        }

        // Read once per fragment creation, before any cover image or ad click uses it.
        mBlackFridayPromoCode = TargetServices.getConfiguration().getWeeklyAd().getWeeklyAdBlackFridayPromoCode();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.black_friday_ad_root, container, false);
        mViews = new AdViews(this, v);

        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMappingController = new ProductSelectionModel<>();
        // The manager reads fragment.mMapViews only when called, so MapViews must be built before
        // mMapViewManager.onViewCreated and the setOpen call that follow.
        mMapViewManager = new BlackFridayMapViewManager(this, mMappingController);

        mAdapter = new BlackFridayPagerAdapter(mBlackFridayDeals, mDealClickListener, mAdClickListener, getActivity());
        mMapViews = new MapViews(this, view);

        mMapViewManager.onViewCreated(view, savedInstanceState);

        mMappingController.registerListener(this);

        mMapViewManager.setOpen(true);
        mMapViewManager.setMapViewsVisible(true);

        // May be null. Then fetchBlackFridayWeeklyAdData starts nothing and the "valid through"
        // line is hidden.
        final BaseTargetLocation storeLocation = StoreManager.getMostRelevantStore(getActivity());
        mMapViewManager.updateStoreState(storeLocation);

        fetchBlackFridayWeeklyAdData(storeLocation);
        setValidThroughString(storeLocation);

        mMappingController.setProductsWithNoSelection(mProducts);

        mMapViewManager.setDefaultzone();

        mViews.dealPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        mViews.dealPager.setOffscreenPageLimit(1);

        Analytics.trackPageView("Black Friday Maps");

        final BlackFridayMapPageData data = new BlackFridayMapPageData();
        data.trackEvent();
    }

    /**
     * Example: a cached slug "abc" starts the cover image load directly. A blank slug starts the
     * store number loader, and StoreSlugCallback starts the cover load if it returns a non-blank
     * slug.
     */
    private void fetchBlackFridayWeeklyAdData(final BaseTargetLocation store) {
        if (store != null) {
            mStoreSlug = StoreManager.getAKQAStoreSlug(getActivity());
            if (StringUtils.isNotBlank(mStoreSlug)) {
                final Bundle args = CoverImageLoaderCallbacks.createBundle(mStoreSlug, mBlackFridayPromoCode);
                CoverImageLoaderCallbacks.startLoader(getActivity(), args, getLoaderManager(), mCoverImageCallback);
            } else {
                StoreNumberLoaderCallbacks.startLoader(getActivity(), getLoaderManager(), mStoreSlugCallback);
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {
        mNavigationListener = null;

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume and cleared on pause, so the parcels apply only while this fragment
        // is in the foreground.
        mNavigationListener.registerCartClickParcel(new TrackClickParcel(
                "weekly ad:  cart icon click", TITLE));
        mNavigationListener.registerMenuClickParcel(new TrackClickParcel(
                "weekly ad:  burger icon click", TITLE));
    }

    @Override
    public void onPause() {
        super.onPause();

        mNavigationListener.registerCartClickParcel(null);
        mNavigationListener.registerMenuClickParcel(null);
    }

    @Override
    public boolean shouldPurgeFragmentBackStack() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mAdapter = null;
        // Unregistering before the model is set to null stops late mapping updates from reaching
        // this fragment.
        mMappingController.unregisterListener(this);
        mMappingController = null;
        mMapViewManager.onDestroyView();
        mMapViewManager = null;
        mMapViews = null;

        mViews = null;
    }

    @Override
    public void onMappingStateUpdate(final int state) {
        // Only HINT_SELECTED_POSITION is acted on. Other states are ignored.
        switch (state) {
            case ProductSelectionModel.HINT_SELECTED_POSITION:
                // Null when no product is selected, in which case nothing opens.
                PiDetailedProduct detailedProduct = mMappingController.getSelectedProduct();

                if (detailedProduct == null) {
                    break;
                }

                // open the first deal that matches the selected product
                for (PiBlackFridayDeal pbfd : mBlackFridayDeals) {
                    // Deals without a Deal are skipped, ids are compared ignoring case, and only
                    // the first match is opened.
                    if (pbfd.getDeal() != null && pbfd.getDeal().dealId.equalsIgnoreCase(
                            detailedProduct.getDealId())) {
                        trackDealTap(pbfd);
                        mNavigationListener.showFragment(DealDetailFragment.newInstance(pbfd), DealDetailFragment.TAG);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static and null-tolerant, so it works for both a pager tap and a map selection.
     */
    static void trackDealTap(final PiBlackFridayDeal pbfd) {
        if (pbfd != null && pbfd.getDeal() != null) {
            DealPageData data = new DealPageData(pbfd.getDeal().title);
            data.trackEvent();
        }
    }

    private void setValidThroughString(final BaseTargetLocation store) {
        // With no deals or no store the "valid through" line is hidden and the store is not read.
        if (mBlackFridayDeals == null || mBlackFridayDeals.isEmpty() || store == null) {
            ViewUtils.setVisibility(mViews.validThroughContainer, View.GONE);
            return;
        }

        final SimpleDateFormat formatter = DateFormatUtils.getWeeklyAdFormatter();

        // The first deal's start and end dates fill the line for every deal shown.
        final Deal deal = mBlackFridayDeals.get(0).getDeal();
        // Fills the string's three arguments in order: start date, end date, then store name, each
        // date formatted by the weekly ad formatter.
        final String validThrough = getString(R.string.weekly_ad_valid_through, formatter.format(deal.startDate),
                formatter.format(deal.endDate), store.getName());

        mViews.validThrough.setText(validThrough);
        ViewUtils.setVisibility(mViews.validThroughContainer, View.VISIBLE);
    }
}
