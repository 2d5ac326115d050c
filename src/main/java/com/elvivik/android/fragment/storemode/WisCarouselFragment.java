/*
 * Shows a list or grid of in-store carousel products, taken either directly from a carousel
 * argument or loaded for the geofenced store from a hero product list. Once products are in the
 * adapter, onProductsLoaded collects their DPCIs and starts two follow-up loads, offers and store
 * prices, whose listeners enrich the same adapter. An optional sort header drives a loader whose
 * results replace the products and repeat those follow-up loads. The adapter is rebuilt with each
 * view and set to null in onDestroyView, so the offer and price listeners check it before use;
 * checked items in action mode can be added to the shopping list.
 */
package com.elvivik.android.fragment.storemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.data.wis.HeroProductList;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.loaders.product.ProductDetailV3Callbacks;
import com.elvivik.android.loaders.product.ProductDetailV3Listener;
import com.elvivik.android.loaders.wis.ShowcaseProductsListener;
import com.elvivik.android.loaders.wis.ShowcaseProductsLoaderCallbacks;
import com.elvivik.android.loaders.wis.TrendingReportListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductParcelFactory;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.WhatsInStoreCarouselPage;
import com.elvivik.android.omniture.WhatsInStorePageTypes;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WisCarouselFragment extends AbstractActionModeListFragment implements GridViewItemListener {
    /**
     * Argument keys; onCreate checks the hero list key first, so it wins if both are present.
     */
    private static final String ARG_CAROUSEL_DATA = "carouselData";
    private static final String ARG_HERO_PRODUCT_LIST = "heroList";
    /**
     * Values of mDataSourceFlag; the carousel flag is 0, the field's default, so a fragment with
     * neither argument is treated as a carousel list with no data.
     */
    private static final int FLAG_CAROUSEL_LIST = 0;

    private static final int FLAG_PROMOTED_PRODUCT_LIST = 1;
    ProductListAdapter mAdapter;
    WisCarousel mCarouselData;
    private int mDataSourceFlag;
    HeroProductList mHeroProductList;
    private SortComponent mSortComponent;
    private SortSource mSortableOptions;
    private String mSortType;
    /**
     * Used for the hero list source: wraps the loaded products in a carousel titled and tracked
     * after the hero list, then hands off to onProductsLoaded.
     */
    private final ShowcaseProductsListener mShowcaseLoaderListener = new ShowcaseProductsListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void loaderDidFinishWithResult(final List<? extends WisCarouselProduct> products) {
            mCarouselData =
                    new WisCarousel(mHeroProductList.getTitle(),
                            (List<WisCarouselProduct>) products,
                            mHeroProductList.getCategoryId(),
                            mHeroProductList.getTrackingId(),
                            mHeroProductList.getTitle(),
                            "");
            onProductsLoaded();
        }

        @Override
        public void loaderDidFinishWithError(final Exception e) {
            // no op
        }
    };
    /**
     * Adds the DPCIs that have offers to the current adapter; a result arriving while mAdapter is
     * null is dropped.
     */
    private final CartwheelOfferListener cartwheelResultListener = new CartwheelOfferListener() {
        @Override
        public void loaderDidFinishWithResult(final LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
            final List<String> offerDpcis = CartwheelLauncher.getOfferDpcis(loaderResult);
            if (mAdapter != null) {
                mAdapter.appendCartwheelOffers(offerDpcis);
            }
        }

        @Override
        public void loaderDidFinishWithError(final Exception e) {
            // no op
        }
    };
    private final ProductDetailV3Listener productDataResultListener = new ProductDetailV3Listener() {
        @Override
        public void loaderDidFinishWithResult(final LoaderResult<ProductDataResult> loaderResult) {
            if (mAdapter != null) {
                final ProductDataResult result = loaderResult.getData();
                if ((result != null) && (result.getProductResponse() != null)) {

                    final List<ProductData> products = result.getProductResponse().getItems();
                    if ((products != null) && !products.isEmpty()) {
                        // Keys each product by DPCI; a repeated DPCI keeps the last product, so
                        // items with DPCIs 1, 2, 1 give two entries.
                        final Map<String, ProductData> productMap = new HashMap<String, ProductData>(products.size());

                        for (final ProductData product : products) {
                            productMap.put(product.getDPCI(), product);
                        }
                        mAdapter.setProductDataMap(productMap);
                    }
                }
                // Marked loaded even for an empty or missing response, ending the wait that
                // loadStorePrices started.
                mAdapter.setStorePriceDataLoaded(true);
            }
        }

        @Override
        public void loaderDidFinishWithError(final Exception error) {
            // Errors also end the wait, so the adapter does not stay in the not-loaded state.
            if (mAdapter != null) {
                mAdapter.setStorePriceDataLoaded(true);
            }
        }
    };

    /**
     * Receives the sorted products from the loader that SortComponent starts.
     */
    private final TrendingReportListener mProductListLoaderListener = new TrendingReportListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void loaderDidFinishWithResult(final List<? extends WisCarouselProduct> products) {
            finishActionMode();
            // Rebuilds mCarouselData from the previous carousel and the new products, so getDpcis
            // below reads the sorted list.
            mCarouselData = WisCarousel.from(mCarouselData, (List<WisCarouselProduct>) products);

            mAdapter.clear();
            for (final WisCarouselProduct product : products) {
                mAdapter.add(product);
            }

            // Offers and prices are requested again for the new list, as onProductsLoaded does.
            final ArrayList<String> dpcis = getDpcis(mCarouselData);
            loadCartwheelOffers(dpcis);

            loadStorePrices(dpcis);
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void loaderDidFinishWithError(final Exception e) {
            // no op
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // Hero list: products are loaded later, in onStart. Carousel: products come with the
        // arguments.
        if (arguments.containsKey(ARG_HERO_PRODUCT_LIST)) {
            mHeroProductList = arguments.getParcelable(ARG_HERO_PRODUCT_LIST);
            mDataSourceFlag = FLAG_PROMOTED_PRODUCT_LIST;
        } else if (arguments.containsKey(ARG_CAROUSEL_DATA)) {
            mCarouselData = getArguments().getParcelable(ARG_CAROUSEL_DATA);
            mDataSourceFlag = FLAG_CAROUSEL_LIST;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.wis_list, container, false);
        mListView = (ListView) view.findViewById(R.id.wis_list);

        // Headers are added here, before onViewCreated sets the adapter, since ListView on older
        // platform versions rejects headers added after that; the spacer goes first so it sits
        // above the sort header.
        final View viewPagerSpacer = inflater.inflate(R.layout.wis_handle_spacer, mListView, false);
        mListView.addHeaderView(viewPagerSpacer, null, false);

        initSortView();

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mAdapter is nulled in onDestroyView, so each new view gets a fresh adapter for the
        // current grid or list mode.
        if (mAdapter == null) {
            initAdapter();
        }

        // Carousel data is already present from the arguments, or kept from an earlier view; hero
        // list data is not here on first creation and arrives through the showcase listener.
        if (mAdapter.isEmpty() && isProductDataLoaded()) {
            onProductsLoaded();
        }
        mListView.setAdapter(mAdapter);

        mActionModeManager = new AltHeaderController();
        mActionModeManager.setNavigationListener(getNavigation());
        mActionModeManager.setActionModeCallback(this);
        mActionModeManager.onViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // Releases the sort header views; the SortComponent itself is kept, with its last selected
        // position.
        super.onDestroyView();
        if (mSortComponent != null) {
            mSortComponent.onDestroyView();
        }
        // Late loader results see null and skip their adapter updates.
        mAdapter = null;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Starts the showcase load only for the hero list source and only until a carousel exists;
        // after that, restarts reuse the loaded data.
        if (!isProductDataLoaded() && (mDataSourceFlag == FLAG_PROMOTED_PRODUCT_LIST)) {
            loadProductsFromPromotedProductList(mHeroProductList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSortComponent != null) {
            mSortComponent.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered while resumed and removed in onPause, keeping observer calls within the
        // resumed window.
        getNavigation().getStoreModeManager().getWisManager().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getNavigation().getStoreModeManager().getWisManager().removeObserver(this);
    }

    private void initAdapter() {
        // Grid mode: the grid adapter reports item clicks through GridViewItemListener, so list
        // click listeners are cleared; list mode uses the fragment as the list's click and
        // long-click listener.
        if (mGridModeToggle.shouldShowGridView()) {
            mAdapter = new ProductGridAdapter(getActivity());
            ((ProductGridAdapter) mAdapter).setOnGridViewItemClickListener(this);
            mListView.setOnItemClickListener(null);
            mListView.setOnItemLongClickListener(null);
        } else {
            mAdapter = new ProductListAdapter(getActivity());
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
        }
    }

    private void loadProductsFromPromotedProductList(final HeroProductList heroProductList) {
        final TargetLocation geofencedStore = StoreManager.getGeofencedStore();
        // Without a geofenced store no load starts and the list stays empty.
        if (geofencedStore != null) {
            ShowcaseProductsLoaderCallbacks.initLoader(getActivity(),
                    getLoaderManager(),
                    mShowcaseLoaderListener,
                    heroProductList,
                    geofencedStore.getStoreNumber());
        }
    }

    /**
     * Requires mCarouselData. The adapter is filled first, then DPCIs are taken in list order to
     * request offers and store prices that enrich it.
     */
    final void onProductsLoaded() {
        fillListAdapter();
        setWisActionBarSubtitle();
        final ArrayList<String> dpcis = getDpcis(mCarouselData);
        loadCartwheelOffers(dpcis);
        loadStorePrices(dpcis);
    }

    private void fillListAdapter() {
        mAdapter.clear();
        for (final WisCarouselProduct product : mCarouselData.getProducts()) {
            mAdapter.add(product);
        }
    }

    /**
     * Reads mCarouselData, which every caller here passes, and sizes the list from the argument;
     * returns one DPCI per product in list order.
     */
    final ArrayList<String> getDpcis(final WisCarousel carouselData) {
        final ArrayList<String> dpcis = new ArrayList<String>(carouselData.getProducts().size());
        for (final WisCarouselProduct product : mCarouselData.getProducts()) {
            dpcis.add(product.getDpci());
        }
        return dpcis;
    }

    /**
     * Load Cartwheel offers based on the provided list of dpcis.
     *
     * @param products The list of dpcis to search against.
     */
    final void loadCartwheelOffers(final ArrayList<String> products) {
        // We should only make a call to get offers if there are DPCI's to search with.
        if (!products.isEmpty()) {
            CartwheelOffersLoaderCallbacks.startLoader(
                    getActivity(), "DPCI", products, false,
                    getLoaderManager(), cartwheelResultListener);
        }
    }

    final void loadStorePrices(final ArrayList<String> dpcis) {
        // Prices load only in a pilot store with at least one DPCI; the adapter is marked not
        // loaded until the price listener sets it back.
        if (!dpcis.isEmpty() && StoreManager.isInPilotStore()) {
            if (mAdapter != null) {
                mAdapter.setStorePriceDataLoaded(false);
            }
            ProductDetailV3Callbacks.startLoader(
                    getActivity(),
                    ProductIdType.DPCI,
                    dpcis,
                    StoreManager.getGeofencedStore().getStoreNumber(),
                    getLoaderManager(),
                    productDataResultListener
            );
        }
    }

    /**
     * Shows the carousel title as the shared action bar's subtitle.
     */
    private void setWisActionBarSubtitle() {
        getNavigation().getStoreModeManager().
                getWisManager().getWisActionBar().setSubtitle(mCarouselData.getTitle());
    }

    private boolean isProductDataLoaded() {
        return mCarouselData != null;
    }

    private void initSortView() {
        if (shouldShowSortOptionsHeader()) {
            // Created once and reused across view recreations so the sort selection survives; a
            // new header view is inflated for each view.
            if (mSortComponent == null) {
                // The fragment serves as host and as the listener for sort selections; sort
                // results go to mProductListLoaderListener.
                mSortComponent = new SortComponent(this, mProductListLoaderListener, this);
            }
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View sortHeader = inflater.inflate(R.layout.wis_plp_sort_header, mListView, false);
            mSortComponent.initComponentView(sortHeader, mSortableOptions);
            if (mCarouselData != null) {
                mSortComponent.setTitle(mCarouselData.getType().titleResId);
            }
            mListView.addHeaderView(sortHeader, null, false);
        }
    }

    private boolean shouldShowSortOptionsHeader() {
        return mSortableOptions != null;
    }

    @Override
    protected boolean isTranslucentActionBarSupported() {
        return true;
    }

    @Override
    public void onAddSelectedToListClicked() {
        final List<WisCarouselProduct> checkedItems = mAdapter.getCheckedItems();
        // mSortType stays null until a sort option is selected.
        final String trackingPageName = WhatsInStorePageTypes.getTrackingPageType(mCarouselData.getLabel(), mSortType);

        final String[] productNames = new String[checkedItems.size()];
        final String[] tcins = new String[checkedItems.size()];
        final String[] dpcis = new String[checkedItems.size()];

        // Fills three parallel arrays, one slot per checked item in checked order.
        for (int i = 0; i < checkedItems.size(); i++) {
            final WisCarouselProduct checkedItem = checkedItems.get(i);
            productNames[i] = checkedItem.getName();
            tcins[i] = checkedItem.getTcin();
            dpcis[i] = checkedItem.getDpci();
        }

        // Same length as the others, with every element left null.
        final PurchasingChannel[] purchasingChannels = new PurchasingChannel[checkedItems.size()];

        ShoppingListHelper.addItems(productNames, tcins, dpcis, purchasingChannels, trackingPageName, mCarouselData.getTrackingId());

        ShoppingListHelper.showItemsAddedToast(getActivity(), checkedItems.size());
        onActionModeDone();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (mInActionMode) {
            toggleItemChecked(view);
        } else {
            // getItemAtPosition accounts for the header rows; headers were added with null data,
            // which showProductDetails ignores.
            showProductDetails((WisCarouselProduct) parent.getItemAtPosition(position));
        }
    }

    private void showProductDetails(final WisCarouselProduct product) {
        if (product != null) {
            final String pageType = WhatsInStorePageTypes.getTrackingPageType(mCarouselData.getLabel(), mSortType);
            final TrackProductParcel trackProductParcel = ProductParcelFactory.getProductTrackingParcel(
                    product.getDpci(), pageType, mCarouselData.getTrackingId());
            getNavigation().showFragment(new ProductFragmentBuilder(product.getDpci(), ProductIdType.DPCI,
                    trackProductParcel, true));
        }
    }

    private NavigationListener getNavigation() {
        // Treats the host activity as the NavigationListener.
        return TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
    }

    public static WisCarouselFragment getInstance(final WisCarousel carousel) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_CAROUSEL_DATA, carousel);
        final WisCarouselFragment fragment = new WisCarouselFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sort options are set on the instance after the arguments; getInstance with a hero list never
     * sets them, so that source has no sort header.
     */
    public static WisCarouselFragment getInstance(final WisCarousel carousel, final SortSource sortableOptions) {
        final WisCarouselFragment fragment = getInstance(carousel);
        fragment.setSortableOptions(sortableOptions);
        return fragment;
    }

    public static WisCarouselFragment getInstance(final HeroProductList heroProductList) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_HERO_PRODUCT_LIST, heroProductList);
        final WisCarouselFragment fragment = new WisCarouselFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setSortableOptions(final SortSource sortableOptions) {
        mSortableOptions = sortableOptions;
    }

    @Override
    protected CheckableItemAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onSortOptionSelected(final SortOption sortOption) {
        // Runs for each spinner selection, including the automatic first one; stores the option's
        // display name for tracking and sends a page event.
        mSortType = getString(sortOption.getNameResId());
        trackCarouselList(mCarouselData.getLabel(), mCarouselData.getTrackingId());
    }

    @Override
    public void onGridModeToggled() {
        // Builds the adapter for the new mode and refills it from mCarouselData, which must
        // already be loaded; offers and prices are requested again because the new adapter starts
        // without them.
        initAdapter();
        mListView.setAdapter(mAdapter);
        onProductsLoaded();
    }

    @Override
    public void handleOnGridViewItemClicked(final View gridViewItem, final WisCarouselProduct product) {
        if (mInActionMode) {
            toggleItemChecked(gridViewItem);
        } else {
            showProductDetails(product);
        }
    }

    @Override
    public void handleOnGridViewItemLongClicked(final View gridViewItem) {
        // A long click toggles the check state whether or not action mode is on.
        toggleItemChecked(gridViewItem);
    }

    protected void trackCarouselList(final String pageType, final String tileId) {
        // The event carries the current sort type, which is null before any selection.
        new WhatsInStoreCarouselPage(pageType, tileId, mSortType).trackEvent();
    }
}
