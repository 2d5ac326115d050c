/*
 * Drives the stock-state area of a product page. createView binds the views, onClick sends taps to
 * store details or a Fiats search, and loadAvailabilityForStore loads availability for the most
 * relevant store. When the Fiats search views are not shut down, createView makes them visible,
 * which undoes store mode, so store mode holds only if initialize runs after createView. If the
 * configuration's Fiats shutdown flag is set, no loader starts and the stock state is drawn
 * without availability. Otherwise the spinner shows while a loader runs, with this component as
 * its OnFiatLoadedListener. destroyView drops the views, the context and the host.
 */
package com.elvivik.android.fragment.products;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.fragment.builder.StoreFragmentBuilder;
import com.elvivik.android.loaders.stores.OnFiatLoadedListener;
import com.elvivik.android.loaders.stores.StoreAvailabilityLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public abstract class ProductStockStateComponent implements OnClickListener, ViewLifecycleCallbacks,
        OnFiatLoadedListener {

    protected Context mContext = null;

    /**
     * Host that supplies DPCI and product name. initialize sets it and destroyView clears it, so
     * the click and load paths need initialize to have run since the last destroyView.
     */
    private ProductStockHost mProduct = null;

    protected View mStockStateSpinner;

    protected View mStockState;

    protected LinearLayout mStoreAvailabilityContainer;

    private View mFindInATargetStore;

    private ImageView mFindInAnotherStore;

    private ImageView mFIATsDivider;

    protected TextView mListPrice;

    protected View mOutOfStockContainer;

    protected boolean mIsStoreModePDP;

    /**
     * Nothing in this class assigns it; onStockStateClicked forwards whatever is held, which may
     * be null.
     */
    protected AvailabilityInStore mStoreAvailability;

    public void initialize(Context context, ProductStockHost product, boolean isStoreModePDP) {
        mContext = context;
        mProduct = product;
        mIsStoreModePDP = isStoreModePDP;

        if (isStoreModePDP) {
            ViewUtils.setClickable(false, mStockState);
            ViewUtils.setMultipleToGone(mFindInAnotherStore, mFIATsDivider);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference. Both search views share one action, and any other view
        // is ignored.
        if (v == mStockState) {
            onStockStateClicked();
        } else if (v == mFindInAnotherStore || v == mFindInATargetStore) {
            onFiatsSearchClicked();
        }
    }

    @Override
    public void createView(View v) {
        mFindInAnotherStore = (ImageView) v.findViewById(R.id.pdp_find_in_another_store);
        mFIATsDivider = (ImageView) v.findViewById(R.id.pdp_find_in_another_store_divider);
        mStoreAvailabilityContainer = (LinearLayout) v.findViewById(R.id.pdp_stock_state_container);
        mFindInATargetStore = v.findViewById(R.id.pdp_find_in_a_target_store);
        mStockStateSpinner = v.findViewById(R.id.pdp_stock_state_spinner);
        mStockState = v.findViewById(R.id.pdp_stock_status_container);
        mOutOfStockContainer = v.findViewById(R.id.outOfStockContainer);
        mListPrice = (TextView) v.findViewById(R.id.pdp_list_price);

        ViewUtils.setOnClickListener(this, mStockState, mFindInAnotherStore, mFindInATargetStore);

        // When the Fiats shutdown flag is set, the search entry and its divider are hidden.
        // Otherwise both are made visible, overriding any earlier store-mode hiding.
        if (TargetServices.getConfiguration().getShutdown().getFiats()) {
            ViewUtils.setMultipleToGone(mFindInAnotherStore, mFIATsDivider);
        } else {
            ViewUtils.setMultipleToVisible(mFindInAnotherStore, mFIATsDivider);
        }
    }

    @Override
    public void destroyView() {
        // Listeners are cleared while the view references still exist; the fields are nulled only
        // afterwards.
        ViewUtils.clearOnClickListener(mStockState, mFindInAnotherStore, mFindInATargetStore);

        mOutOfStockContainer = null;
        mStockStateSpinner = null;
        mStockState = null;
        mFindInATargetStore = null;
        mStoreAvailabilityContainer = null;
        mFIATsDivider = null;
        mFindInAnotherStore = null;
        mListPrice = null;
        // Context and host are dropped as well, so initialize must run again before any click or
        // load handler.
        mContext = null;
        mProduct = null;
    }

    protected void onStockStateClicked() {
        // Uses the most relevant store for the current context. The context is cast to
        // NavigationListener, so a context that does not implement it throws ClassCastException.
        final String storeNumber = StoreManager.getMostRelevantStore(mContext).getStoreNumber();
        StoreFragmentBuilder details = new StoreFragmentBuilder(storeNumber);
        details.setAvailabilityParam(new FIATQueryHolder(mProduct.getDPCI(), mProduct.getProductName()));
        details.setInStoreAvailability(mStoreAvailability);
        ((NavigationListener) mContext).showStoreDetails(details);
    }

    protected void onFiatsSearchClicked() {
        mProduct.onFiatsSearch();
    }

    public void loadAvailabilityForStore(LoaderManager loaderManager) {
        // With Fiats shut down, no loader starts and the spinner is never shown. The stock state
        // is drawn for the most relevant store with null availability.
        if (TargetServices.getConfiguration().getShutdown().getFiats()) {
            BaseTargetLocation storeData = StoreManager.getMostRelevantStore(mContext);
            ProductDetailViews
                    .showStoreStockState(mContext, mStoreAvailabilityContainer, null, storeData);
            return;
        }
        // The spinner stays up, with the stock state hidden, until the loader reports back through
        // this listener.
        ViewUtils.showFirstAndHideOthers(mStockStateSpinner, mStockState);
        FIATQueryHolder av = new FIATQueryHolder(mProduct.getDPCI(), mProduct.getProductName());
        // The query pairs the host's DPCI and name with the number of the most relevant store.
        StoreAvailabilityLoaderCallbacks.startLoader(mContext, av, StoreManager
                .getMostRelevantStore(mContext).getStoreNumber(), loaderManager, this);
    }

}
