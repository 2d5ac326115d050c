/*
 * Shows the offers in a ListView with a non-selectable header, which holds the promo image and the
 * sort component, and a non-selectable footer. The list uses either a one-offer-per-row adapter or
 * a grid adapter that packs several offers into each row. Loading goes through the sort component:
 * onStart and every grid toggle call forceReload, and results handed to loaderDidFinishWithResult
 * replace the adapter contents. A tap toggles an item's checked state while action mode is on, and
 * otherwise opens the offer. Adding the selection to the shopping list tags it with a page type
 * built from the current sort name. The fragment observes WisManager only between onResume and
 * onPause.
 */
package com.elvivik.android.fragment.storemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.loaders.wis.TrendingReportListener;
import com.elvivik.android.wis.WisManager;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.CartwheelPageTypes;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.omniture.WhatsInStoreCartwheelPage;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Fragment of the What's In Store module that lists Cartwheel offers.
 */
public class CartwheelFragment extends AbstractActionModeListFragment implements GridViewItemListener,
    TrendingReportListener {

    /**
     * Holds either a CartwheelListAdapter or its grid subclass; setListAdapter replaces it on
     * every grid toggle, and getAdapter returns whichever is current.
     */
    private CartwheelListAdapter mAdapter;
    private View mPromoImage;
    private SortComponent mSortComponent;
    /**
     * Display name of the last chosen sort option; it stays null until onSortOptionSelected runs,
     * so tracking page types may be built from null before then.
     */
    private String mSortType;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Create the root ListView.
        final ListView rootView = (ListView) inflater.inflate(R.layout.wis_list, container, false /* attachToRoot */);

        // Create the header and footer
        final View headerView = inflater.inflate(R.layout.wis_list_header_cartwheel, rootView, false /* attachToRoot */);
        final View footerView = inflater.inflate(R.layout.wis_list_footer_cartwheel, rootView, false /* attachToRoot */);

        // Set the content root to the listview.
        mListView = (ListView) rootView.findViewById(R.id.wis_list);

        // The promo view lives in the header, so it scrolls with the list rather than staying
        // fixed.
        mPromoImage = headerView.findViewById(R.id.image_wrapper);

        // Add view for header
        mListView.addHeaderView(headerView, null, false /* enabled */);
        // Passing false for enabled keeps the header and footer from being selectable or firing
        // item clicks, so only adapter rows reach onItemClick.
        mListView.addFooterView(footerView, null, false /* enabled */);

        mPromoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                CartwheelLauncher.launchCartwheelPromoVideo(getActivity());
            }
        });

        // Must run after the header is inflated, because the sort component's view is looked up
        // inside that header.
        initSortView(headerView);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the adapter and attach it to the ListView
        setListAdapter();

        // A new controller is built for each created view, with this fragment as its action mode
        // callback, so it never points at a view from an earlier onCreateView.
        mActionModeManager = new AltHeaderController();
        mActionModeManager.setNavigationListener(getNavigation());
        mActionModeManager.setActionModeCallback(this);

        // Perform action mode init for the subclasses
        mActionModeManager.onViewCreated(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sort component is created in onCreateView, so this guard only matters if the view
        // was never built.
        if (mSortComponent != null) {
            mSortComponent.onDestroyView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // No null check here: this relies on onCreateView having already created the sort
        // component, as the fragment lifecycle orders it before onStart.
        mSortComponent.forceReload(getLoaderManager());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSortComponent != null) {
            mSortComponent.onStop();
        }
        // Ending action mode on stop drops any selection, so checked items do not outlive the
        // visible screen.
        finishActionMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subtitle is set only when hosted by WIS, but observer registration is unconditional
        // and is paired with the removal in onPause.
        if (WisManager.isHostedByWis(this)) {
            final String subTitle = getString(R.string.wis_cartwheel_title);
            getNavigation().getStoreModeManager().getWisManager().getWisActionBar().setSubtitle(subTitle);
        }
        getNavigation().getStoreModeManager().getWisManager().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getNavigation().getStoreModeManager().getWisManager().removeObserver(this);
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    /**
     * Initializes the sort view dropdown for the cartwheel component and performs the cartwheel specific customization.
     */
    private void initSortView(final View headerView) {
        // Created once and kept across view recreation; initComponentView below rebinds it to the
        // newly inflated header each time.
        if (mSortComponent == null) {
            mSortComponent = new SortComponent(this, this, this);
        }
        final View sortView = headerView.findViewById(R.id.wis_cartwheel_sort_component);
        mSortComponent.initComponentView(sortView, new DefaultSortSource(getActivity()));
        mSortComponent.setTitle(R.string.wis_cartwheel_title);
        mSortComponent.setResultsTitleHidden(true);
    }

    private void setListAdapter() {
        // In grid mode each row holds several offers, so row-level ListView listeners are cleared
        // and clicks arrive per cell through GridViewItemListener instead.
        if (mGridModeToggle.shouldShowGridView()) {
            mAdapter = new CartwheelGridAdapter(getActivity());
            ((CartwheelGridAdapter) mAdapter).setOnGridViewItemClickListener(this);
            mListView.setOnItemClickListener(null);
            mListView.setOnItemLongClickListener(null);
        } else {
            mAdapter = new CartwheelListAdapter(getActivity());
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
        }
        // The new adapter starts empty; callers that switch modes reload data afterwards, as
        // onGridModeToggled does.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected boolean isTranslucentActionBarSupported() {
        return true;
    }

    @Override
    public void onAddSelectedToListClicked() {
        // The count is taken before onActionModeDone so the toast reports how many items were
        // added.
        final List<CartwheelItemDetails> selectedItems = mAdapter.getCheckedItems();
        final int count = selectedItems.size();

        final String pageType = CartwheelPageTypes.getTrackingPageType(mSortType);
        ShoppingListHelper.addItems(selectedItems, "WIS_cartwheel", ShoppingListSource.GENERIC, pageType);
        ShoppingListHelper.showItemsAddedToast(getActivity(), count);
        onActionModeDone();
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        if (mInActionMode) {
            toggleItemChecked(view);
        } else {
            // The position counts the header row; getItemAtPosition on the ListView maps it past
            // the header, so with one header, position 1 gives the first offer.
            showCartwheelOffer((CartwheelItemDetails) adapterView.getItemAtPosition(position));
        }
    }

    private void showCartwheelOffer(final CartwheelItemDetails details) {
        // A null item is ignored rather than launching the offer screen.
        if (details != null) {
            final String pageType = CartwheelPageTypes.getTrackingPageType(mSortType);
            CartwheelLauncher.showOfferInCartwheelAppOrLaunchPlayStore(getActivity(), details, pageType);
        }
    }

    @Override
    public void loaderDidFinishWithResult(final List<? extends WisCarouselProduct> result) {
        // Results that arrive before the adapter exists are dropped. Action mode ends before
        // clearing so no checked state refers to removed items; a null result leaves the adapter
        // emptied.
        if (mAdapter != null) {
            finishActionMode();
            mAdapter.clear();
            if (result != null) {
                for (final WisCarouselProduct item : result) {
                    // Only CartwheelItemDetails entries are kept; any other WisCarouselProduct in
                    // the result is skipped.
                    if (item instanceof CartwheelItemDetails) {
                        mAdapter.add((CartwheelItemDetails) item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empty: a failed load leaves whatever the adapter currently shows.
     */
    @Override
    public void loaderDidFinishWithError(final Exception e) {
    }

    private NavigationListener getNavigation() {
        // The hosting activity is required to be a NavigationListener; every navigation call in
        // this fragment goes through this lookup.
        return TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
    }

    @Override
    protected CheckableItemAdapter<CartwheelItemDetails> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onSortOptionSelected(final SortOption sortOption) {
        // The stored value is the localized display string of the option, so tracking page types
        // follow that text.
        mSortType = getString(sortOption.getNameResId());
        trackCartwheelProductList();
    }

    @Override
    public void onGridModeToggled() {
        setListAdapter();
        // Reload is needed because setListAdapter just installed an empty adapter.
        mSortComponent.forceReload(getLoaderManager());
    }

    @Override
    public void handleOnGridViewItemClicked(final View selectedView, final WisCarouselProduct item) {
        if (mInActionMode) {
            toggleItemChecked(selectedView);
        } else {
            showCartwheelOffer((CartwheelItemDetails) item);
        }
    }

    @Override
    public void handleOnGridViewItemLongClicked(final View selectedView) {
        // A long press toggles the cell's checked state whether or not action mode is already on.
        toggleItemChecked(selectedView);
    }

    private void trackCartwheelProductList() {
        new WhatsInStoreCartwheelPage(mSortType).trackEvent();
    }

    public static CartwheelFragment getInstance() {
        final CartwheelFragment fragment = new CartwheelFragment();
        final Bundle args = new Bundle();
        // An empty Bundle is set so getArguments is non-null for this fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
