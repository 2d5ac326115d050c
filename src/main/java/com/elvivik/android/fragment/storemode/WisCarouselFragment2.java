/*
 * Shows the in-store carousel screen: onStart starts a loader for the active carousel items in the
 * current config, and when it delivers, one view per carousel is built through CarouselViewFactory
 * and stacked into the container inflated in onCreateView. Click listeners attached to those views
 * route the user: "view more" opens a carousel fragment or the weekly ad section, a product opens
 * its detail page, and a weekly ad product first loads its detail and then opens it through a task
 * posted to mHandler. mViews is only set between onCreateView and onDestroyView, and mNavigation
 * only between onAttach and onDetach, so UI work and navigation depend on those lifecycle windows.
 * A load failure is passed on to the optional listener from setOnWisLoaderFailedListener.
 */
package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationManager;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.data.wis.WisWeeklyAdProduct;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.builder.WeeklyAdProductFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.home.CarouselItem;
import com.elvivik.android.handler.home.HomeContent;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.promotionpages.ProductDetailLoaderCallbacks;
import com.elvivik.android.loaders.wis.WisCarouselListener;
import com.elvivik.android.loaders.wis.WisCarouselLoaderCallbacks;
import com.elvivik.android.loaders.wis.WisLoadFailureListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.navigation.TopLevelMenuType;
import com.elvivik.android.omniture.ProductParcelFactory;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.WhatsInStoreCarouselPage;
import com.elvivik.android.omniture.WhatsInStorePageTypes;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class WisCarouselFragment2 extends Fragment implements WisCarouselListener {
    private static final String LOG_TAG = LogUtils.getLogTag(WisCarouselFragment2.class);
    public static final String FRAGMENT_TAG = WisCarouselFragment2.class.getName();
    NavigationListener mNavigation;
    private CarouselViews mViews;
    /**
     * The handler is bound to the looper of the thread that creates the fragment; posting
     * ShowWeeklyAdDetailTask through it means navigation runs after the loader callback has
     * returned, not inside it.
     */
    final Handler mHandler = new Handler();
    private WisLoadFailureListener onWisLoaderFailedListener;
    /**
     * Expects the clicked view's tag to be the WisCarousel it belongs to. Promoted, clearance and
     * today's deals carousels get a plain WisCarouselFragment, trending also gets a sort options
     * provider, and weekly ad switches the top-level navigation instead of pushing a fragment.
     */
    private final View.OnClickListener mViewMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            WisCarousel carousel = (WisCarousel) v.getTag();
            WisCarouselFragment fragment;

            switch (carousel.getType()) {

            case PROMOTED_PRODUCTS: // fall through to Builder call...
            case CLEARANCE:
                fragment = WisCarouselFragment.getInstance(carousel);
                break;
            case TRENDING:
                fragment = WisCarouselFragment.getInstance(carousel, new SortOptionsProvider(getActivity()));
                break;
            case TODAYS_DEALS:
                fragment = WisCarouselFragment.getInstance(carousel);
                break;
            case WEEKLY_AD:
                TopLevelNavigationManager.from(getActivity()).handleEnterTopLevelNav(TopLevelMenuType.WEEKLYAD);
                fragment = null;
                break;

            default:
                fragment = null;
                break;
            }

            // Track View More clicks for every carousel type except trending.
            final CarouselType carouselType = carousel.getType();
            if (carouselType != CarouselType.TRENDING) {
                trackCarouselEvent(carousel.getLabel(), carousel.getTrackingId(), null);
            }

            // The fragment is null for weekly ad and for any unlisted type, so in those cases only
            // the tracking call above has an effect.
            if (fragment != null) {
                mNavigation.showFragment(fragment);
            }
        }
    };

    /**
     * Views tagged with anything other than a WisWeeklyAdProduct are ignored. The detail is
     * requested by the product's slug, and the result arrives in mWeeklyAdProductDetailListener.
     */
    private final View.OnClickListener mWeeklyAdProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            WisCarouselProduct tag = (WisCarouselProduct) v.getTag();
            if (tag instanceof WisWeeklyAdProduct) {
                final WisWeeklyAdProduct product = (WisWeeklyAdProduct) tag;
                final AKQAProductItemData weeklyAdData = product.getWeeklyAdProductData();
                ProductDetailLoaderCallbacks.startLoader(getActivity(), mWeeklyAdProductDetailListener,
                        getLoaderManager(), weeklyAdData.getSlug(), "");
            }
        }
    };

    private final View.OnClickListener mProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            WisCarouselProduct product = (WisCarouselProduct) v.getTag();
            final String dpci = product.getDpci();
            final TrackProductParcel trackingInfo =
                    getProductTrackingParcel(dpci, product.getCarouselLabel(), product.getCarouselTrackingId());
            mNavigation.showFragment(new ProductFragmentBuilder(dpci, ProductIdType.DPCI, trackingInfo, true));
        }
    };

    /**
     * Errors are ignored, so a failed detail load leaves the screen as it is, with no message.
     */
    final LoaderCallbackListener mWeeklyAdProductDetailListener = new LoaderCallbackListener() {
        @Override
        public void loaderDidFinishWithError(final Exception theException) {
            // no-op
        }

        @Override
        public void loaderDidFinishWithResult(final ServiceResponse<?> serviceResponse) {
            // The loader is destroyed on every result, before the data type is checked.
            ProductDetailLoaderCallbacks.destroyLoader(getLoaderManager());
            final Object data = serviceResponse.getValidData();
            // Any response whose valid data is not an AKQAProductDetailData is dropped without
            // navigating.
            if (data instanceof AKQAProductDetailData) {
                AKQAProductDetailData productData = (AKQAProductDetailData) data;
                mHandler.post(new ShowWeeklyAdDetailTask(WisCarouselFragment2.this, productData));
            }
        }
    };

    public static WisCarouselFragment2 getInstance() {
        return new WisCarouselFragment2();
    }

    @Override
    public void loaderDidFinishWithError(final Exception theException) {
        // Nothing else reacts to a failed carousel load here; with no listener set, the failure
        // has no visible effect.
        if (null != onWisLoaderFailedListener) {
            onWisLoaderFailedListener.onCarouselsLoadFailed();
        }
    }

    @Override
    public void loaderDidFinishWithResult(final LoaderResult<List<WisCarousel>> serviceResponse) {
        // The list goes straight to onCarouselsLoaded, which iterates it whenever the views exist,
        // so the result's data must be a non-null list.
        final List<WisCarousel> carousels = serviceResponse.getData();
        this.onCarouselsLoaded(carousels);

        getLoaderManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.wis_featured_products_root, parent, false);

        // Keeps the carousel container so that results delivered later can fill it.
        mViews = new CarouselViews(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a result arriving after the view is destroyed is skipped by the null
        // check in onCarouselsLoaded, instead of touching a detached hierarchy.
        mViews = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If we have carousel data, request Service call to load each carousel. Note the initLoader
        // because it won't restart an existing loader.
        final List<CarouselItem> carousels;
        final HomeContent content = TargetApplication.getWisConfigManager().getWisConfig();
        // With no config, or no carousels in it, no loader is started and the container stays
        // empty. Only the items that HomeContent reports as active are requested.
        if ((null != content) && (null != content.getCarousels())) {
            carousels = HomeContent.getActiveWisItems(content.getCarousels());
            final LoaderManager lm = getLoaderManager();
            // The fragment itself is the listener, so results come back to
            // loaderDidFinishWithError and loaderDidFinishWithResult.
            WisCarouselLoaderCallbacks.initLoader(getActivity(), carousels, lm, this);
        }
    }

    /**
     * Initialize instance members on {@code Activity} attach.
     *
     * @param theActivity {@link Activity} hosting this {@code Fragment}
     */
    @Override
    public void onAttach(final Activity theActivity) {
        super.onAttach(theActivity);
        // The hosting activity must implement NavigationListener; every click path and
        // showWeeklyAdDetail navigates through this reference.
        mNavigation = TypeUtils.asRequiredType(theActivity, NavigationListener.class);
    }

    /**
     * Null out instance references to avoid memory leak.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, mNavigation is null, so a click or posted detail task that still runs at
        // that point has no navigator.
        mNavigation = null;
    }

    public void setOnWisLoaderFailedListener(WisLoadFailureListener onWisLoaderFailedListener) {
        this.onWisLoaderFailedListener = onWisLoaderFailedListener;
    }

    private void onCarouselsLoaded(final List<WisCarousel> theCarousels) {
        // if this is valid init the carousels
        if (null != mViews) {
            // Clearing first makes a repeated delivery replace the carousels rather than append to
            // them; for example, three carousels delivered twice give three views, not six.
            mViews.carousels.removeAllViews();
            for (WisCarousel carousel : theCarousels) {
                final View carouselView = initCarouselView(carousel);
                // Carousels whose type yields no view are left out rather than added as empty
                // entries.
                if (null != carouselView) {
                    mViews.carousels.addView(carouselView);
                }
            }
        }
    }

    /**
     * Returns null for any type not listed in the switch. All listed types are inflated into
     * mViews.carousels as parent, so this is only called while mViews is set.
     */
    private View initCarouselView(WisCarousel carousel) {
        View carouselView = null;

        final CarouselType type = carousel.getType();
        switch (type) {
        case PROMOTED_PRODUCTS: // fall through.
        case CLEARANCE:
        case TODAYS_DEALS:
        case TRENDING:
            carouselView = CarouselViewFactory.getCarouselView(getActivity(), carousel, mViews.carousels,
                    mViewMoreClickListener, mProductClickListener);
            break;

        // Weekly ad carousels differ only in their product click listener, which loads the weekly
        // ad detail instead of opening a product page by DPCI.
        case WEEKLY_AD:
            carouselView = CarouselViewFactory.getCarouselView(getActivity(), carousel, mViews.carousels,
                    mViewMoreClickListener, mWeeklyAdProductClickListener);
            break;

        default:
            // should never get here, do nothing if we do
            break;
        }

        return carouselView;
    }

    /**
     * Launch the weekly ad detail view.
     *
     * @param theProductDetail Weekly ad product detail
     */
    final void showWeeklyAdDetail(final AKQAProductDetailData theProductDetail) {
        // Weekly ad items have no DPCI here, so an empty one is passed; the label is the weekly ad
        // carousel title and the tracking ID is fixed.
        final TrackProductParcel trackingInfo =
                getProductTrackingParcel("", getString(CarouselType.WEEKLY_AD.titleResId),
                        "WIS_weekly_ad_carousel");
        final WeeklyAdProductFragmentBuilder fragmentBuilder =
                new WeeklyAdProductFragmentBuilder(theProductDetail, "", trackingInfo);
        final Fragment fragment = fragmentBuilder.getFragment();
        Bundle extras = fragment.getArguments();
        // The builder may return a fragment without arguments, so a bundle is created and attached
        // before the host flag is put into it.
        if (null == extras) {
            extras = new Bundle();
            fragment.setArguments(extras);
        }
        // Sets WisManager's main-content-host flag to true in the detail fragment's arguments
        // before it is shown.
        extras.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);
        mNavigation.showFragment(fragment);
    }

    /**
     * Method for generating a product tracking parcel.
     *
     * @param theDpci DPCI of product to be tracked.
     * @param theTrackingLabel Label for the parcel.
     * @param theTrackingId Tracking ID for the parcel.
     * @return Product tracking parcel for the WIS carousel.
     */
    protected TrackProductParcel getProductTrackingParcel(final String theDpci, final String theTrackingLabel,
            final String theTrackingId) {
        // The page type is derived from the carousel label alone, with null as the second
        // argument.
        return ProductParcelFactory.getProductTrackingParcel(theDpci,
                        WhatsInStorePageTypes.getTrackingPageType(theTrackingLabel, null), theTrackingId);
    }

    /**
     * The view-more path passes null as the category label, so those events carry only the
     * carousel label and tracking ID.
     */
    final void trackCarouselEvent(final String theLabel, final String theTrackingId, final String theCategoryLabel) {
        final WhatsInStoreCarouselPage omniture =
                new WhatsInStoreCarouselPage(theLabel, theTrackingId, theCategoryLabel);
        omniture.trackEvent();
    }
}
