/*
 * Shows a collection of products as a multi-select list, with an optional header filled from the
 * parent product's detail data (image pager, eyebrow, price, title, channel and bulk-shipping
 * tag). Long-pressing items toggles their selection, and CollectionHeaderController swaps in an
 * alternate header from which the user can select all, finish, or add the selection to a shopping
 * list through ShoppingListAddPresenter. The getSpecific methods supply product identifiers either
 * from the chosen products in mProductArrayList or from the single header product. Selection,
 * sign-in and chosen-product state are saved with the instance and, on every start, either resumed
 * or reset. Add-to-list completion and errors are posted to CollectionHandler, which calls back
 * into handleDone.
 */
package com.elvivik.android.fragment.collection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.adapters.ProductSelectionAdapter;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.fragment.AddToListActionListener;
import com.elvivik.android.fragment.AddToListListener;
import com.elvivik.android.fragment.ProductDetailProvider;
import com.elvivik.android.fragment.ShoppingListAddPresenter;
import com.elvivik.android.fragment.listregistry.ListSelectListener;
import com.elvivik.android.fragment.listregistry.ListSelectListenerProvider;
import com.elvivik.android.fragment.listregistry.ListSubmitListener;
import com.elvivik.android.fragment.listregistry.ListSubmitListenerProvider;
import com.elvivik.android.fragment.products.CartFlowStateListener;
import com.elvivik.android.fragment.products.CollectionsListFragment;
import com.elvivik.android.fragment.products.ZoomableProductImageFragment;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.cart.ProductLinkUtils;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.omniture.ProductPageData;
import com.elvivik.android.omniture.ShareEvent;
import com.elvivik.android.omniture.SideEvent;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CollectionViewPagerWithPageIndicator;
import com.elvivik.android.view.ImagePageListener;
import com.elvivik.android.view.ProductImagePagerAdapter;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection view for a product.
 * It contains data both from the PLP and the PDP.
 * 
 */
public class CollectionFragment extends CollectionsListFragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, ProductDetailProvider, CollectionHeaderListener,
        ListSelectListenerProvider, ListSubmitListenerProvider, CartFlowStateListener, AddToListListener,
        AddToListActionListener, ImagePageListener {

    private static final String TAG = LogUtils.getLogTag(CollectionFragment.class);

    /**
     * Sentinel for mSavedImageViewPagerItem meaning that no image page is waiting to be restored.
     */
    private static final int NO_SELECTION = -1;

    /**
     * Saved-state keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_ACTION_MODE_ACTIVE = "key_action_mode_active";

    private static final String KEY_SIGNING_IN = "key_signing_in";

    private static final String KEY_PRODUCT_ARRAY_LIST = "key_product_array_list";

    /**
     * Pager page remembered in onDestroyView and reapplied once by createHeaderLayout when the
     * header is rebuilt; the first page of new results resets it.
     */
    private int mSavedImageViewPagerItem = NO_SELECTION;

    /**
     * Add-to-list completion and error messages are posted here; CollectionHandler turns each into
     * a handleDone call, and onDestroyView drops any still pending.
     */
    private final CollectionHandler mUpdateActionBarHandler = new CollectionHandler(this);

    protected ActionBarHost mActionBar;
    protected CollectionHeaderController mHeaderManager = new CollectionHeaderController(this);

    protected CollectionViewPagerWithPageIndicator mImageViewPager;
    protected TextView mEyeBrow;
    protected TextView mListPrice;
    protected TextView mPriceDisclaimer;
    protected TextView mTitle;
    protected TextView mChannel;
    protected TextView mBulkShipmentTag;
    /**
     * Parent product from the "pdp" argument; it is null when the arguments came from the
     * single-argument createBundle, and then no header view is built and no action bar is shown.
     */
    protected ProductDetailData mPdp;
    private View mPlpContentOverlay;
    /**
     * True while the alternate selection header is in use; it is saved so that initAddToListState
     * can reattach the header after recreation.
     */
    private boolean mActionModeActive;

    protected ShoppingListAddPresenter mAddToListComponent;

    /**
     * Set when adding to a list had to ask for sign-in first; the next onStart checks it once and
     * restarts the flow if the user is now signed in.
     */
    private boolean mSigningIn;

    /**
     * Products chosen for adding to a list; onCreate guarantees it is non-null, and the
     * getSpecificProducts methods read it.
     */
    protected ArrayList<AddToListProductData> mProductArrayList;

    /**
     * Puts the collection item ids under "collections" and the parent product under "pdp"; the
     * overload below omits "pdp".
     */
    public static Bundle createBundle(final ProductDetailData pdp, final ArrayList<String> tcins) {
        Bundle args = new Bundle();
        args.putStringArrayList("collections", tcins);
        args.putParcelable("pdp", pdp);
        return args;
    }

    public static Bundle createBundle(final ArrayList<String> tcins) {
        Bundle args = new Bundle();
        args.putStringArrayList("collections", tcins);
        return args;
    }

    /**
     * A missing bundle is replaced with an empty one, so later getArguments() calls always have a
     * bundle to read.
     */
    public static CollectionFragment newInstance(final Bundle args) {
        CollectionFragment fragment = new CollectionFragment();
        if (args == null) {
            fragment.setArguments(new Bundle());
        } else {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Stores the tracking parcel in the arguments, creating them if null; extractTrackingParcel
     * later reads it for share and image-change events.
     */
    public static CollectionFragment newInstance(Bundle args, TrackProductParcel trackingData) {
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("trackingData", trackingData);
        return CollectionFragment.newInstance(args);
    }

    /**
     * The presenter is created here so it already exists when onAttach hands it the navigation
     * listener; registering this fragment as its action listener routes completion, error and
     * sign-in callbacks back here.
     */
    public CollectionFragment() {
        mAddToListComponent = new ShoppingListAddPresenter(this, this);
        mAddToListComponent.setOnAddToListActionListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header product is always re-read from the arguments, which onSaveInstanceState keeps
        // current.
        mPdp = getArguments().getParcelable("pdp");
        if (savedInstanceState != null) {
            mActionModeActive = savedInstanceState.getBoolean(KEY_ACTION_MODE_ACTIVE);
            mSigningIn = savedInstanceState.getBoolean(KEY_SIGNING_IN);
            mProductArrayList = savedInstanceState.getParcelableArrayList(KEY_PRODUCT_ARRAY_LIST);
        }
        // Covers both a fresh start and saved state that held no list, since onSaveInstanceState
        // skips a null list.
        if (mProductArrayList == null) {
            mProductArrayList = new ArrayList<AddToListProductData>();
        }
        // Keeps this instance across activity recreation, so fields such as the header controller
        // and the saved pager page survive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // We need to update arguments in order to have the same parcel data
        // when the view is recreated by the OS on some device changes,
        // such as rotation, etc.
        getArguments().putParcelable("pdp", mPdp);
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ACTION_MODE_ACTIVE, mActionModeActive);
        outState.putBoolean(KEY_SIGNING_IN, mSigningIn);
        if (mProductArrayList != null) {
            outState.putParcelableArrayList(KEY_PRODUCT_ARRAY_LIST, mProductArrayList);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The navigation listener comes from the superclass; the header controller and the
        // presenter both need it, and the action bar obtained here is released in onDetach.
        mHeaderManager.setNavigationListener(mNavigationListener);
        mHeaderManager.setOnCollectionHeaderListener(this);
        mActionBar = mNavigationListener.getActionBarManager(this);
        mAddToListComponent.setNavigationListener(mNavigationListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references obtained in onAttach.
        mAddToListComponent.setNavigationListener(null);
        mActionBar = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the alternate header was still showing, it is attached again on resume.
        if (mHeaderManager.isAlternateHeaderVisible()) {
            mHeaderManager.attachAltHeader();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default title is hidden here; loadListHeader shows it again only when no product
        // header view was built.
        mTitleContainer.setVisibility(View.GONE);
        mAddToListComponent.setOnAddToListListener(this);
        initHeader();
        mPlpContentOverlay = view.findViewById(R.id.plp_content_overlay);
        // A tap on the overlay ends the cart flow; see onClick.
        ViewUtils.setOnClickListener(this, mPlpContentOverlay);
    }

    @Override
    public void onDestroyView() {
        // View references are cleared because createHeaderLayout looks them up again on the next
        // view.
        mEyeBrow = null;
        mListPrice = null;
        mPriceDisclaimer = null;
        mTitle = null;
        mChannel = null;
        mBulkShipmentTag = null;

        // Pending completion messages are removed so that handleDone cannot run against a
        // destroyed view.
        mUpdateActionBarHandler.removeCallbacksAndMessages(null);
        mAddToListComponent.removeAllCallbacks();
        if (mImageViewPager != null) {
            // The current page is saved before the pager is torn down so that createHeaderLayout
            // can restore it.
            mSavedImageViewPagerItem = mImageViewPager.getCurrentItem();
            mImageViewPager.destroyImagePager();
        }
        mImageViewPager = null;

        mHeaderManager.removeActionBar(mActionBar);
        mHeaderManager.onDestroyView();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from sign-in or recreation either resumes the
        // selection and add-to-list flow or resets it.
        initAddToListState();
    }

    @Override
    protected boolean hideTitle() {
        return true;
    }

    @Override
    protected void addAdditionalListHeaderOrFooter() {
        super.addAdditionalListHeaderOrFooter();
        // createHeaderLayout returns null when there is no header product, in which case
        // loadListHeader shows the title container instead.
        loadListHeader(createHeaderLayout());
    }

    @Override
    public void onClick(final View view) {
        // The overlay is matched by identity; alternate-header buttons are dispatched by their id.
        if (view == mPlpContentOverlay) {
            finishCartFlow();
        } else {
            switch (view.getId()) {
                case R.id.altBtnActionDone:
                    handleDone();
                    break;
                case R.id.altHeaderSelect:
                    handleSelect();
                    break;
                case R.id.altBtnActionAddtoList:
                    startAddToListFlow();
                    break;
                default:
                    // nothing
            }
        }
    }

    @Override
    public String[] getSpecificProductsTcin() {
        // This and the following array getters walk mProductArrayList in the same order, so index
        // i in each array refers to the same product; an empty list gives zero-length arrays.
        int count = mProductArrayList.size();
        String[] tcins = new String[count];
        for (int i = 0; i < count; i++) {
            tcins[i] = mProductArrayList.get(i).getTcin();
        }
        return tcins;
    }

    @Override
    public String[] getSpecificProductsUpc() {
        int count = mProductArrayList.size();
        String[] upcs = new String[count];
        for (int i = 0; i < count; i++) {
            upcs[i] = mProductArrayList.get(i).getUpc();
        }
        return upcs;
    }

    @Override
    public String[] getSpecificProductsTitle() {
        int count = mProductArrayList.size();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = mProductArrayList.get(i).getTitle();
        }
        return titles;
    }

    @Override
    public boolean canAddMultipleItems() {
        return true;
    }

    @Override
    public boolean hasPromotion() {
        return false;
    }

    @Override
    public String[] getSpecificProductsDpci() {
        int count = mProductArrayList.size();
        String[] dpcis = new String[count];
        for (int i = 0; i < count; i++) {
            dpcis[i] = mProductArrayList.get(i).getDpci();
        }
        return dpcis;
    }

    @Override
    public PurchasingChannel[] getSpecificProductsPurchasingChannel() {
        int count = mProductArrayList.size();
        PurchasingChannel[] purchasingChannels = new PurchasingChannel[count];
        for (int i = 0; i < count; i++) {
            purchasingChannels[i] = mProductArrayList.get(i).getPurchasingChannel();
        }

        return purchasingChannels;
    }

    @Override
    public CartwheelItemDetails[] getSpecificProductsCartwheelOffer() {
        return null;
    }

    /**
     * For a variation parent, returns the "childPdp" argument, which may be absent and then yields
     * null; otherwise returns mPdp itself. Callers must make sure mPdp is non-null first.
     */
    private ProductDetailData getProduct() {
        ProductDetailData item;
        if (!mPdp.isVariationParent()) {
            item = mPdp;
        } else {
            item = (VariationItemData) getArguments().getParcelable("childPdp");
        }
        return item;
    }

    /**
     * Weekly-ad values come straight from the arguments and are null when they were not supplied.
     */
    private String getWeeklyAdPromotionTag() {
        return getArguments().getString("weeklyAdPromotionTag");
    }

    private String getWeeklyAdPrice() {
        return getArguments().getString("weeklyAdPrice");
    }

    private static int getHeaderLayoutId() {
        return R.layout.collection_list_header;
    }

    /**
     * The header is added as a non-selectable row; multiple-choice mode and the long-click
     * listener enable item selection.
     */
    private void loadListHeader(final View v) {
        if (mList != null) {
            if (v != null) {
                mList.addHeaderView(v, null, false);
            } else {
                ViewUtils.setToVisible(mTitleContainer);
            }
            mList.setOnItemLongClickListener(this);
            mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }
    }

    /**
     * Returns null when there is no ProductSelectionAdapter, and startAddToListFlow then keeps the
     * list it already had.
     */
    private ArrayList<AddToListProductData> buildProductArrayList() {
        ProductSelectionAdapter adapter = getCollectionListAdapter();
        return adapter == null ? null : extractSelectedIdsFromAdapter(adapter);
    }

    private static ArrayList<AddToListProductData> extractSelectedIdsFromAdapter(
            final ProductSelectionAdapter adapter) {
        final ArrayList<AddToListProductData> selected = new ArrayList<AddToListProductData>();
        // Each selected position whose item is non-null becomes one AddToListProductData entry.
        for (int position = 0; position < adapter.getSelectedIds().size(); position++) {
            if (adapter.isSelected(position)) {
                ProductItemData item = adapter.getItem(position);
                if (item != null) {
                    selected.add(new AddToListProductData(item.getTcin(), item.getUPC(), item.getTitle(), item
                            .getDpci(), item.getPurchasingChannel()));
                }
            }
        }
        return selected;
    }

    /**
     * Variation images are used only when "childPdpTCIN" is non-blank and the parent has a color
     * variation; if building those URLs throws, the error is logged and the default alt images are
     * returned.
     */
    private List<String> getAllProductImageURLs() {
        String childTcin = getArguments().getString("childPdpTCIN");

        if (!StringUtils.isNotBlank(childTcin)
                || !ProductDisplayUtils.hasColorVariation(mPdp.getVariationSummary())) {
            return ProductLinkUtils.getDefaultProductAltImages(mPdp);
        } else {
            try {
                return ProductLinkUtils.tryToBuildVariationURLs(mPdp.getProductImageURL(), childTcin,
                        mPdp.getProductImageAltBaseUrl(), mPdp.getProductAltImageSuffixes());
            } catch (Exception e) {
                LogUtils.LOGD(TAG, "Issue getting variation images");
            }
            return ProductLinkUtils.getDefaultProductAltImages(mPdp);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleOnLoadResults(final IProductDetailListData results) {
        // Shrinks the running total by the shortfall: if 20 were expected and 17 came back,
        // mResultsCount drops by 3.
        int resultsReturned = results.getProductDetails().size();
        int expectedReturned = getArguments().getInt("collectionsExpectedReturn");
        if (resultsReturned < expectedReturned) {
            mResultsCount -= (expectedReturned - resultsReturned);
        }
        // The first page replaces the adapter outright, so any action mode, add-to-list flow and
        // saved image page are ended before the new adapter is set. Later pages append to the
        // existing adapter and clear the page-load error flag.
        if (getPageNumber() == 1) {
            Bundle priceMap = getArguments().getBundle("akqaPriceBundle");
            ProductSelectionAdapter productSelection = ProductSelectionAdapter.newInstance(getActivity(),
                    results.getProductDetails(), priceMap, true);
            productSelection.setOnProductActionClickListener(this);
            productSelection.setSelectionCallback(new NonVariationParentSelectionCallback(this));
            finishActionMode(false);
            finishAddToListFlow();
            mSavedImageViewPagerItem = NO_SELECTION;
            setListAdapter(productSelection);
            handleSortOnLoadResults();
        } else {
            mErrorOnNewPageLoad = false;
            ProductSelectionAdapter adapter = getCollectionListAdapter();
            adapter.addAll(results.getProductDetails());
            // Newly appended items are unselected, so a hidden select-all control is shown again.
            if (!mHeaderManager.isSelectAllVisible()) {
                mHeaderManager.hideSelectAll(false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        boolean handled = false;
        // Header and footer rows are not toggled.
        if (view.getId() != getHeaderLayoutId() && view.getId() != getFooterLayoutId()) {
            ProductSelectionAdapter adapter = getCollectionListAdapter();
            if (adapter != null) {
                int headerCount = mList.getHeaderViewsCount();
                // Maps the list row to the adapter index: with one header view, row 3 becomes item
                // 2; row 0 maps to item 0 without subtracting.
                int listPosition = (position > 0) ? position - headerCount : 0;
                // Variation parents cannot be selected here; a toast points the user to the
                // product page, and the long click is still consumed.
                if (ProductDisplayUtils.isVariationParent(adapter.getItem(listPosition))) {
                    Toast.makeText(getActivity(), getString(R.string.visit_product_page), Toast.LENGTH_SHORT).show();
                    handled = true;
                } else {
                    mList.setSelection(listPosition);
                    adapter.toggleSelection(listPosition);
                    int selectedCount = adapter.getSelectedCount();
                    // With at least one item selected, the count is shown, select-all is hidden
                    // once everything is selected, and action mode starts. When the last item is
                    // deselected, action mode ends and the product action bar returns if there is
                    // a header product.
                    if (selectedCount > 0) {
                        mHeaderManager.updateAltHeader(selectedCount);
                        if (adapter.isAllSelected()) {
                            mHeaderManager.hideSelectAll(true);
                        } else {
                            mHeaderManager.hideSelectAll(false);
                        }
                        startActionMode();
                    } else {
                        finishActionMode(false);
                        if (mPdp != null) {
                            mHeaderManager.showActionBar(mActionBar);
                        }
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Clicks do nothing without an alternate header. While that header is visible, a click
        // toggles selection like a long press; otherwise the action bar is removed and the
        // superclass handles the click as normal.
        if (mHeaderManager.hasAlternateHeader()) {
            if (mHeaderManager.isAlternateHeaderVisible()) {
                onItemLongClick(parent, view, position, id);
            } else {
                mHeaderManager.removeActionBar(mActionBar);
                super.onItemClick(parent, view, position, id);
            }
        }
    }

    @Override
    public void onCartFlowStateChanged(final boolean isFlowShown) {
        // The overlay covers the list while the cart flow is shown, so tapping it ends the flow.
        int visibility = isFlowShown ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(mPlpContentOverlay, visibility);
    }

    @Override
    public void onBackKeyPressed() {
        // Back clears every selection.
        refreshList();
    }

    @Override
    public void onShareSelected() {
        // Shares the parent's full-details URL and then reports a share tracking event; nothing
        // happens without a header product.
        if (mPdp != null) {
            String header = getString(R.string.check_out_at_target);
            String message = getString(R.string.check_out_at_target_format, mPdp.getFullDetailsURL());
            String chooser = getString(R.string.share_product);
            IntentHelper.shareText(getActivity(), header, message, chooser);
            reportShareProduct();
        }
    }

    @Override
    public String getSpecificProductTcin() {
        // This and the following single-product getters return null when there is no header
        // product or when getProduct finds no child variation.
        String tcin = null;
        if (mPdp != null) {
            ProductDetailData product = getProduct();
            if (product != null) {
                tcin = product.getTcin();
            }
        }
        return tcin;
    }

    @Override
    public String getSpecificProductTitle() {
        String title = null;
        if (mPdp != null) {
            ProductDetailData product = getProduct();
            if (product != null) {
                title = product.getTitle();
            }
        }
        return title;
    }

    @Override
    public String getSpecificProductUpc() {
        String upc = null;
        if (mPdp != null) {
            ProductDetailData product = getProduct();
            if (product != null) {
                upc = product.getUPC();
            }
        }
        return upc;
    }

    @Override
    public String getSpecificProductDpci() {
        String dpci = null;
        if (mPdp != null) {
            ProductDetailData product = getProduct();
            if (product != null) {
                dpci = product.getDpci();
            }
        }
        return dpci;
    }

    @Override
    public PurchasingChannel getSpecificProductPurchasingChannel() {
        PurchasingChannel purchasingChannel = null;
        if (mPdp != null) {
            ProductDetailData product = getProduct();
            if (product != null) {
                purchasingChannel = product.getPurchasingChannel();
            }
        }
        return purchasingChannel;
    }

    @Override
    public CartwheelItemDetails getSpecificProductCartwheelOffer() {
        return null;
    }

    @Override
    public void onAddToListComplete() {
        // Completion and error both post an empty message, and handleDone then clears the
        // selection and closes action mode with animation.
        Message.obtain(mUpdateActionBarHandler).sendToTarget();
    }

    @Override
    public void onAddToListError(final Exception e) {
        Message.obtain(mUpdateActionBarHandler).sendToTarget();
    }

    @Override
    public void onAddToListSignInAction() {
        // Action mode closes while the user signs in; mSigningIn, already set by
        // startAddToListFlow, lets the next onStart resume the flow.
        finishActionMode(true);
    }

    @Override
    public ListSubmitListener getOnListSubmittedListener() {
        return mAddToListComponent;
    }

    @Override
    public ListSelectListener getOnListSelectListener() {
        return mAddToListComponent;
    }

    @Override
    public void onPagePositionChanged(final int position) {
        // Every page change reports an image-change tracking event.
        trackImageChange();
    }

    @Override
    public void onItemInPageClicked(final int position, final String imageUrl) {
        // When spoken accessibility feedback is on, the user is told that the large image is
        // loading.
        if (AccessibilityHelper.isFeedbackSpoken()) {
            Toast.makeText(getActivity(), R.string.loading_large_product_image, Toast.LENGTH_SHORT).show();
        }
        if (mImageViewPager != null) {
            ZoomableProductImageFragment fragment = ZoomableProductImageFragment.newInstance(ZoomableProductImageFragment
                    .createBundle(ProductDetailViews.getProductTitle(mPdp), imageUrl));
            // The pager is hidden while the zoomed image fragment is shown over it.
            mImageViewPager.setVisibility(View.INVISIBLE);
            mNavigationListener.showFragment(fragment,
                    R.anim.slide_from_top_and_fade, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Builds the product header only when there is a header product. The saved page is applied
     * after loadData, because showProductImages installs the pager adapter, and it is then cleared
     * so that later rebuilds start at the default page.
     */
    private View createHeaderLayout() {
        View view = null;
        if (mPdp != null) {
            view = getActivity().getLayoutInflater().inflate(getHeaderLayoutId(), null);
            mImageViewPager = (CollectionViewPagerWithPageIndicator) view.findViewById(R.id.pdp_image_view_pager);
            mEyeBrow = (TextView) view.findViewById(R.id.pdp_eyebrow);
            mListPrice = (TextView) view.findViewById(R.id.pdp_list_price);
            mPriceDisclaimer = (TextView) view.findViewById(R.id.priceStatus);
            mTitle = (TextView) view.findViewById(R.id.pdp_product_title);
            mChannel = (TextView) view.findViewById(R.id.pdp_channel);
            mBulkShipmentTag = (TextView) view.findViewById(R.id.pdp_bulkShipmentTag);
            loadData();
            if (mSavedImageViewPagerItem != NO_SELECTION) {
                mImageViewPager.setCurrentItem(mSavedImageViewPagerItem);
                mSavedImageViewPagerItem = NO_SELECTION;
            }
        }
        return view;
    }

    private void loadData() {
        showProductImages();
        CollectionItemViews.showEyebrow(getActivity(), mPdp, mEyeBrow, getWeeklyAdPromotionTag());
        CollectionItemViews.showPrice(getActivity(), mPdp, mListPrice, getWeeklyAdPrice());
        CollectionItemViews.showTitle(getActivity(), mTitle, ProductDetailViews.getProductTitle(mPdp));
        CollectionItemViews.showChannel(getActivity(), mPdp, mChannel);
        CollectionItemViews.showPriceDisclaimer(getActivity(), mPdp, mPriceDisclaimer, getWeeklyAdPrice());
        CollectionItemViews.showBulkShippingTag(mPdp, mBulkShipmentTag);
    }

    private void showProductImages() {
        List<String> imageUrls = getAllProductImageURLs();
        ProductImagePagerAdapter imagePagerAdapter = new ProductImagePagerAdapter(getActivity(), imageUrls, 1);
        mImageViewPager.initImagePager(imagePagerAdapter, this);
        CollectionItemViews.showImagePageIndicator(mImageViewPager, imageUrls);
    }

    private void handleSelect() {
        ProductSelectionAdapter adapter = getCollectionListAdapter();
        if (adapter != null) {
            // Toggles between selecting every item, which also hides select-all, and clearing
            // every selection; the header count is updated in both cases.
            if (!adapter.isAllSelected()) {
                adapter.selectAllSelection();
                if (mHeaderManager.isSelectAllVisible()) {
                    mHeaderManager.hideSelectAll(true);
                }
            } else {
                adapter.unSelectAllSelection();
            }
            mHeaderManager.updateAltHeader(adapter.getSelectedCount());
        }
    }

    /**
     * Package-visible so that CollectionHandler can call it; clears the selection and then closes
     * action mode with animation.
     */
    final void handleDone() {
        refreshList();
        finishActionMode(true);
    }

    private void startAddToListFlow() {
        // Captures the current selection and keeps the previous list only when there is no
        // adapter.
        ArrayList<AddToListProductData> productArrayList = buildProductArrayList();
        if (productArrayList != null) {
            mProductArrayList = productArrayList;
        }
        // When signed out, the flag lets initAddToListState restart the flow after sign-in; when
        // signed in, the user's lists are loaded directly.
        if (!AuthHolder.isSignedIn()) {
            // Attempt to sign in to the account before adding to a list.
            mSigningIn = true;
            mAddToListComponent.showDialogFragmentForSignUp(false);
        } else {
            mAddToListComponent.loadMyLists(false);
        }
    }

    /**
     * Clears the sign-in flag, the chosen products and the presenter, so a new list load starts
     * from nothing.
     */
    private void finishAddToListFlow() {
        mSigningIn = false;
        mProductArrayList = new ArrayList<AddToListProductData>();
        mAddToListComponent.reset();
    }

    private void startActionMode() {
        mActionModeActive = true;
        mHeaderManager.attachAltHeader();
        mHeaderManager.showAltHeader();
    }

    private void finishActionMode(final boolean animate) {
        mActionModeActive = false;
        // The header is detached first and then dismissed only if it is still visible.
        mHeaderManager.detachAltHeader();

        if (mHeaderManager.isAlternateHeaderVisible()) {
            mHeaderManager.dismissAltHeader(animate);
        }
    }

    /**
     * Handles three cases. If action mode was active and items are still selected, the header is
     * kept and nothing else happens. If sign-in was pending, the user is now signed in and items
     * are selected, action mode resumes and the add-to-list flow restarts. Otherwise the presenter
     * is reset and the selection cleared.
     */
    private void initAddToListState() {
        // If any items are selected, ensure alt header is attached.
        if (mActionModeActive) {
            if (initAltHeader()) {
                return;
            } else {
                mActionModeActive = false;
            }
        }
        // If we're set in signing in mode, check the user in
        boolean attemptedListAdd = false;
        if (mSigningIn) {
            // The flag is cleared before the check so that a pending sign-in is resumed at most
            // once.
            mSigningIn = false;
            if (AuthHolder.isSignedIn()) {
                if (initAltHeader()) {
                    mActionModeActive = true;
                    startAddToListFlow();
                    attemptedListAdd = true;
                }
            }
        }
        // Reinitialize all add to list components if we haven't started the flow.
        if (!attemptedListAdd) {
            mAddToListComponent.reset();
            refreshList();
        }
    }

    private void initHeader() {
        mHeaderManager.onViewCreated(this);
        mHeaderManager.initActionBar();
        mHeaderManager.initAltActionHeader();
        // The product action bar appears only when there is a header product.
        if (mPdp != null) {
            mHeaderManager.showActionBar(mActionBar);
        }
    }

    private void refreshList() {
        ProductSelectionAdapter adapter = getCollectionListAdapter();
        if (adapter != null) {
            adapter.unSelectAllSelection();
        }
    }

    private ProductSelectionAdapter getCollectionListAdapter() {
        // The result is null when the list adapter is not a ProductSelectionAdapter, so callers
        // null-check it.
        return TypeUtils.asOptionalType(getListAdapter(), ProductSelectionAdapter.class);
    }

    /**
     * Syncs the alternate header with the current selection and returns true only if at least one
     * item is selected. With nothing selected, the header is detached and dismissed without
     * animation; otherwise the count is updated and the header is attached and shown.
     */
    private boolean initAltHeader() {
        boolean validItems = false;
        if (mHeaderManager != null) {
            ProductSelectionAdapter adapter = getCollectionListAdapter();
            int selectedCount = adapter != null ? adapter.getSelectedCount() : 0;
            if (selectedCount == 0) {
                mHeaderManager.detachAltHeader();
                if (mHeaderManager.isAlternateHeaderVisible()) {
                    mHeaderManager.dismissAltHeader(false);
                }
            } else {
                mHeaderManager.updateAltHeader(selectedCount);
                mHeaderManager.attachAltHeader();
                if (!mHeaderManager.isAlternateHeaderVisible()) {
                    mHeaderManager.showAltHeader();
                }
                validItems = true;
            }
        }
        return validItems;
    }

    private void reportShareProduct() {
        TrackProductParcel parcel = extractTrackingParcel();
        if (parcel != null) {
            // Share and image-change events are reported only when the arguments hold
            // trackingData.
            ProductPageData pageData = new ProductPageData(parcel, "share product", "collection: share product");
            new ShareEvent(pageData, "unknown").trackEvent();
        }
    }

    void trackImageChange() {
        TrackProductParcel parcel = extractTrackingParcel();
        if (parcel != null) {
            ProductPageData pageData = new ProductPageData(parcel, "product image", "product image");
            new SideEvent(pageData).trackEvent();
        }
    }

    /**
     * Attempts to extract the tracking information parcel.
     *
     * @return parcel object or null if the parcel does not exist in the arguments.
     */
    protected TrackProductParcel extractTrackingParcel() {
        TrackProductParcel parcel;
        if (this.getArguments().containsKey("trackingData")) {
            parcel = (TrackProductParcel) this.getArguments().get("trackingData");
        } else {
            parcel = null;
        }
        return parcel;
    }
}
