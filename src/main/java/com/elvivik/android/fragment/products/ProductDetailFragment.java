/*
 * Shows one product's detail page: it reuses a product already stored in its arguments or loads
 * one by id through a loader, then fills the header, availability, disclaimer, rating, offer, ad
 * and add-to-cart views from it. The arguments bundle doubles as shared state: the loaded product,
 * the selected variation ("childPdp") and its tcin, and the chosen protection-plan entry id are
 * written there so they survive the back stack and recreation. Helper components are created in
 * onAttach, bound to views in onCreateView, torn down in onDestroyView and dropped in onDetach,
 * while the add-to-cart helper lives from onCreate to onDestroy. Once the main product arrives,
 * secondary loaders fetch per-DPCI offer data and, in store mode inside a pilot store, in-store
 * pricing, and their listeners refresh the matching views. User actions such as add to cart,
 * share, add to list and the find-in-store search use the selected variation when the product has
 * variations, and the product itself otherwise.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvivik.android.activity.RecentlyViewedCache;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.cart.InventoryAvailability;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.cart.ProductLinkUtils;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.helper.ColorVariationData;
import com.elvivik.android.data.helper.FIATPUISQueryHolder;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.listsandregistries.ListRegRecord;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.data.products.gson.ESPItem;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.FeatureFlags;
import com.elvivik.android.fragment.AbstractProductDetailFragment;
import com.elvivik.android.fragment.AddToCartFragment;
import com.elvivik.android.fragment.AltActionHeader;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.EspItemSection;
import com.elvivik.android.fragment.OnEspItemSelectedListener;
import com.elvivik.android.fragment.PdpShoppingListHeader;
import com.elvivik.android.fragment.builder.WeeklyAdProductFragmentBuilder;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.loaders.AddToCartCallbacks;
import com.elvivik.android.loaders.AddToCartHelper;
import com.elvivik.android.loaders.AddToCartHostView;
import com.elvivik.android.loaders.AddToCartReceiverManager;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.loaders.product.ProductDetailLoader;
import com.elvivik.android.loaders.product.ProductDetailV3Callbacks;
import com.elvivik.android.loaders.product.ProductDetailV3Listener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.ImagePagerAdapter;
import com.elvivik.android.view.product.ExpandableClickView;
import com.elvivik.android.view.product.FactsDisclaimerView;
import com.elvivik.android.view.product.RatingInfoView;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own loader callback for the main product request and as host for the variation,
 * stock, scroll, protection-plan and add-to-cart collaborators, which call back into the methods
 * below.
 */
public class ProductDetailFragment extends AbstractProductDetailFragment implements
    LoaderCallbacks<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>>, ProductFragmentHost,
    ProductScrollHost, VariationHost, ProductStockHost, OnEspItemSelectedListener, AddToCartHostView,
    AddToCartCallbacks {

    private static final boolean LOCAL_LOGD = false;

    /**
     * Used for debug logging here and also passed to ProductDetailViews.loadAd.
     */
    static final String TAG = LogUtils.getLogTag(ProductDetailFragment.class);

    private RatingInfoView mRatingInfoView;
    private ViewGroup mAdContainer;
    private View mAddToCartContainer;
    private Button mAddToCart;
    private ScrollView mPDPScrollView;

    /**
     * The product shown on this page
     */
    ProductDetailData mPdp;
    /**
     * Set only by mProductDataResultListener once in-store pricing loads, so it is null before
     * then and outside store mode; hasPromotion in store mode and updateInStorePriceViews read it.
     */
    ProductData mAdditionalProductData;

    private View mSpecialLayout;
    private View mPreorder;
    private View mViewAtTarget;
    private ImageButton mShareBtn;
    private Button mLaunchCartwheel;
    private TextView mRegistryTitle;
    private TextView mRegistryTitleLeft;

    /**
     * listID for addToList use
     */
    private String mListId;
    /**
     * Read from the "regtype" argument; OTHER makes the title read as a list, and any other
     * non-null value makes it read as a registry.
     */
    private ListRegistryType mRegType;
    /**
     * Null unless a list record was passed; a non-null value makes handleRegistryTitleDisplay show
     * the title views, and a non-empty value selects the other-list error text in handleError.
     */
    private String mRegistryTitleData;

    /**
     * Comes from the "myList" argument and defaults to false; when true, handleError shows the
     * my-list error text before any other message.
     */
    private boolean mIsFromMyList;

    // Variation Components
    private boolean mVariationPickersInScrollView;

    // Variation Components
    VariationSelector mVariationComponent;

    // Shipping Warning
    private ShippingWarningController mShippingWarningComponent;

    // Availability
    private ProductStoreAvailability mAvailabilityComponent;

    // Disclaimers
    private ProductDisclaimersView mDisclaimersComponent;

    // Rating and Reviews
    private CustomerRatingsController mRatingReviewComponent;

    // ESP
    private EspItemSection mESPComponent;

    // Cartwheel
    Map<String, CartwheelOfferSearchResult> mVariationCartwheelDetails;

    /**
     * handleError posts a message carrying the arguments here when the page came from a weekly-ad
     * promotion; onDestroyView removes every pending message so none is handled after the view is
     * gone.
     */
    private final WeeklyAdDetailHandler mRedirectHandler = new WeeklyAdDetailHandler(this);

    /**
     * Receives an empty message when the product request fails for a tcin, which leads to the
     * store-only page.
     */
    private final StoreOnlyPdpHandler mStoreOnlyPDPRedirectHandler = new StoreOnlyPdpHandler(this);

    /**
     * Created in onCreate with this fragment as both view host and callback target, and destroyed
     * and set to null in onDestroy.
     */
    private AddToCartHelper mAddToCartHelper;
    private AddToCartReceiverManager mAddToCartLifecycleHelper;

    /**
     * Taken from the "storeId" argument if the caller put one in its extra args; otherwise the
     * first add-to-cart tap fills it from the most relevant store, and it can stay null when there
     * is none.
     */
    private String mStoreID;

    private FactsDisclaimerView mLabelInfoView;
    private FactsDisclaimerView mDrugFactView;
    private FactsDisclaimerView mEnergyGuideView;

    private ProductReporter2 mReportingHelper = new ProductReporter2();

    /**
     * Returned by ProductDetailViews.loadAd and passed back into the next loadAd call; its
     * listener is cleared and the reference dropped in onDestroyView.
     */
    PublisherAdView mAdView;

    /**
     * From the "isStoreModePDP" argument, defaulting to false. When true, promotions are read from
     * in-store data, in-store pricing is requested and the components are initialized for store
     * display.
     */
    private boolean mIsStoreModePDP;

    /**
     * One-shot listener that restores the color picker scroll position on the first draw; kept in
     * a field so onDestroyView can remove it if it never ran.
     */
    ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    /**
     * Installed by invalidateActionBar only when the product allows add-to-list or registry
     * options. Menu items and dialog items both lead to the same share and shopping-list handlers.
     */
    private final OverflowMenuCallbacks mOverflowMenuProvider = new OverflowMenuCallbacks() {

        @Override
        public boolean onTargetOverflowOptionsMenuItemSelected(MenuItem item) {
            // Returning false for an item not listed here reports it as not handled by this
            // callback.
            boolean result = true;
            if (R.id.menu_share == item.getItemId()) {
                handleShareProduct();
            }
            else if (R.id.menu_add_to_list == item.getItemId()) {
                // Trigger AddToListDialogFragment
                startAddToListFlow();
            }
            else if (R.id.menu_add_to_shopping_list == item.getItemId()) {
                // Like startAddToListFlow, this asks for the missing variation choices first when
                // a variation parent has none selected.
                handleAddToShoppingListMenuItem();
            }
            else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean onTargetOverflowOptionsDialogItemSelected(int position, CharSequence item) {
            // Dialog items arrive as their label text, so they are matched against the same
            // strings that onCreateTargetOverflowOptionsDialog builds.
            boolean result = true;
            if (getString(R.string.share_button).equals(item)) {
                handleShareProduct();
            }
            else if (getString(R.string.add_to_shopping_list).equals(item)) {
                handleAddToShoppingListMenuItem();
            }
            else {
                result = false;
            }
            return result;
        }
        
        @Override
        public void onCreateTargetOverflowOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.product_detail_overflow, menu);
        }
        
        @Override
        public CharSequence[] onCreateTargetOverflowOptionsDialog() {
            // The dialog form offers only share and add to shopping list; add to list exists only
            // in the inflated menu.
            return new CharSequence[] { getString(R.string.share_button), getString(R.string.add_to_shopping_list) };
        }
        
        /**
         * provides access to the overflow menu
         * 
         */
        @Override
        public void onOverflowCreated(OverflowDialog menu) {
            // Kept so onPause can dismiss the dialog; the fragment is registered as its dismiss
            // listener.
            mOverflow = menu;
            mOverflow.setOnOverflowDialogDismissListener(ProductDetailFragment.this);
        }
        
    };

    public static ProductDetailFragment newInstance(String tcin, TrackProductParcel trackSelection,
            boolean isStoreModePDP) {
        // Delegates with no extra args, treating the id as a TCIN.
        return newInstance(tcin, null, trackSelection, isStoreModePDP);
    }

    public static ProductDetailFragment newInstance(String tcin, Bundle args, TrackProductParcel trackSelection,
            boolean isStoreModePDP) {
        // Every path through this overload treats the id as a TCIN and carries no list record.
        return newInstance(tcin, ProductIdType.TCIN, args, trackSelection, isStoreModePDP, null);
    }

    /**
     * Maintaining @param ProductIdType in all the calls as the searched value can be TCIN/UPC
     */
    public static ProductDetailFragment newInstance(String productId, ProductIdType idType, Bundle args,
            TrackProductParcel trackSelection, boolean isStoreModePDP) {
        return newInstance(productId, idType, args, trackSelection, isStoreModePDP, null);
    }

    /**
     * Unlike the other overloads, this one also installs an alternate header manager, and it
     * carries neither extra args nor a list record.
     */
    public static ProductDetailFragment newInstance(String productId, ProductIdType idType,
            TrackProductParcel trackSelection, boolean isStoreModePDP, AltActionHeader altHeaderManager) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setAltHeaderManager(altHeaderManager);
        fragment.setArguments(createBundle(productId, idType, null, trackSelection, isStoreModePDP, null));
        return fragment;
    }

    public static ProductDetailFragment newInstance(String productId, ProductIdType idType, Bundle args,
            TrackProductParcel trackSelection, boolean isStoreModePDP, ListRegRecord listRegRecord) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(createBundle(productId, idType, args, trackSelection, isStoreModePDP, listRegRecord));
        return fragment;
    }

    /**
     * Builds the argument bundle every factory uses; onCreate, onCreateLoader and showStoreOnlyPDP
     * read these keys back. idType must be non-null because toString() is called on it.
     */
    private static Bundle createBundle(String productId, ProductIdType idType, Bundle args,
            TrackProductParcel trackSelection, boolean isStoreModePDP, ListRegRecord listRegRecord) {
        Bundle bundle = new Bundle();
        // Setting the Id and idType for later retrieval and initialization
        if (listRegRecord != null) {
            bundle.putString("listid", listRegRecord.getListId());
            bundle.putSerializable("regtype", listRegRecord.getRegType());
            // it's ok, if this happens to be null
            bundle.putString("regTitle", listRegRecord.getRegTitle());
            bundle.putBoolean("myList", listRegRecord.isMyList());
        }

        bundle.putString("tcin", productId);
        // Stored as a string and turned back into the enum with ProductIdType.valueOf in
        // onCreateLoader and showStoreOnlyPDP.
        bundle.putString("productIdType", idType.toString());
        bundle.putBoolean("isStoreModePDP", isStoreModePDP);

        if (args != null) {
            // Copied after the standard keys, so a caller's args that hold "tcin", "productIdType"
            // or "isStoreModePDP" replace the values set above. This is also how optional keys
            // such as "storeId" or "akqaPromotion" arrive.
            bundle.putAll(args);
        }
        if (trackSelection != null) {
            bundle.putParcelable("trackingData", trackSelection);
        }

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the whole flow state from the arguments, which createBundle and the variation
        // callbacks populate.
        super.onCreate(savedInstanceState);

        // get the product if one was passed in, could be from backstack.
        mPdp = getArguments().getParcelable("pdp");

        // in store mode, in-store pricing is loaded as well
        mIsStoreModePDP = getArguments().getBoolean("isStoreModePDP", false);

        // An empty map lets offer lookups run before the offer loader answers; they simply find
        // nothing.
        mVariationCartwheelDetails = Collections.emptyMap();

        mAddToCartHelper = new AddToCartHelper(this, this);

        // get list var and list data if this is a list flow
        mListId = getArguments().getString("listid");
        // The cast holds because createBundle stores a ListRegistryType under "regtype", or leaves
        // the key out.
        mRegType = (ListRegistryType) getArguments().getSerializable("regtype");
        mRegistryTitleData = getArguments().getString("regTitle");
        mIsFromMyList = getArguments().getBoolean("myList");

        mStoreID = getArguments().getString("storeId");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overflow dialog is closed when the fragment pauses so it is not left open over
        // another screen.
        if (null != mOverflow) {
            mOverflow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is released here rather than in onDetach because it was created in onCreate;
        // it is null afterwards.
        mAddToCartHelper.onDestroy();
        mAddToCartHelper = null;
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Requires the host to be a FragmentActivity, which the add-to-cart receiver manager is
        // built with.
        FragmentActivity fragmentActivity = TypeUtils.asRequiredType(activity, FragmentActivity.class);
        mAddToCartLifecycleHelper = new AddToCartReceiverManager(fragmentActivity, this);

        // Restores variation choices that onSaveInstanceState stored in the arguments, so a
        // recreated fragment opens with the same picks.
        Bundle savedVariationSelections = VariationSelector.getSavedVariationSelections(getArguments());
        mVariationComponent = new VariationSelector(this, this, savedVariationSelections);
        mShippingWarningComponent = new ShippingWarningController();
        mAvailabilityComponent = new ProductStoreAvailability();
        mDisclaimersComponent = new ProductDisclaimersView();
        mRatingReviewComponent = new CustomerRatingsController();
        // These components exist from attach to detach, which spans every onCreateView and
        // onDestroyView pair, so createComponents can bind them to each new view.
        mESPComponent = new EspItemSection(this);
    }

    @Override
    public void onDetach() {
        // Everything created in onAttach is dropped here; a later attach builds fresh instances.
        mAddToCartLifecycleHelper = null;
        mVariationComponent = null;
        mShippingWarningComponent = null;
        mAvailabilityComponent = null;
        mDisclaimersComponent = null;
        mRatingReviewComponent = null;
        mESPComponent = null;

        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the add-to-cart receivers are active only while
        // the fragment is visible.
        mAddToCartLifecycleHelper.onStart();
    }
    

    @Override
    public void onStop() {
        mAddToCartLifecycleHelper.onStop();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views come from the layout that the base class returns, and mScrollView, mHeader and
        // similar fields used below are set by the base class.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mPDPScrollView = (ScrollView) rootView.findViewById(R.id.pdp_scroll_pane);
        mAddToCart = (Button) rootView.findViewById(R.id.pdp_add_to_cart);
        mRegistryTitle = (TextView) rootView.findViewById(R.id.native_cart_registry_name);
        mRegistryTitleLeft = (TextView) rootView.findViewById(R.id.native_cart_registry_name_left);
        mLaunchCartwheel = (Button) rootView.findViewById(R.id.pdp_see_cartwheel_offer);
        mViewAtTarget = rootView.findViewById(R.id.pdp_view_at_target);

        // Inflated with no parent because the action bar hosts it; invalidateActionBar adds it
        // only when the overflow menu is not used.
        mShareBtn = (ImageButton) inflater.inflate(R.layout.action_bar_image_button, null);
        mShareBtn.setImageResource(R.drawable.action_bar_share);
        mShareBtn.setContentDescription(getString(R.string.share_button));

        mPreorder = rootView.findViewById(R.id.pdp_preorder);
        mSpecialLayout = rootView.findViewById(R.id.pdp_special_offer_deals_linear);
        mAddToCartContainer = rootView.findViewById(R.id.addToCartContainer);
        mLabelInfoView = (FactsDisclaimerView) rootView.findViewById(R.id.pdp_label_info);
        mDrugFactView = (FactsDisclaimerView) rootView.findViewById(R.id.pdp_drug_fact);
        mEnergyGuideView = (FactsDisclaimerView) rootView.findViewById(R.id.pdp_energy_guide);
        mRatingInfoView = (RatingInfoView) rootView.findViewById(R.id.pdp_rating_info);
        mAdContainer = (ViewGroup) rootView.findViewById(R.id.pdp_ad_container);

        // Needs the registry title views found above, otherwise the visible branch would
        // dereference null.
        handleRegistryTitleDisplay();

        // Use scroll position for determining if pickers are in scroll view
        mVariationPickersInScrollView = null != mScrollView.findViewById(R.id.pdp_size_color_select);

        // initialize dynamic pdp component controllers
        createComponents(rootView, mVariationComponent, mShippingWarningComponent, mAvailabilityComponent,
            mDisclaimersComponent, mRatingReviewComponent, mESPComponent);

        mAvailabilityComponent.initialize(getActivity(), this, mIsStoreModePDP);
        mShippingWarningComponent.initialize(this);
        mRatingReviewComponent.initialize(this, mIsStoreModePDP);
        mDisclaimersComponent.initialize(mIsStoreModePDP);

        // The same views are passed to clearOnClickListener in onDestroyView; a view added to one
        // list should be added to the other.
        ViewUtils.setOnClickListener(this, mViewAtTarget, mAddToCart, mItemDetailsContainer, mSpecialLayout,
            mShareBtn,
            mLaunchCartwheel, mRegistryTitle);

        ExpandableClickView.attach(this, mLabelInfoView, mDrugFactView, mEnergyGuideView, mRatingInfoView);

        // Runs only on the first draw after layout, when the color picker has sizes it can scroll
        // to.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the restore happens once, even when the view is already
                // gone.
                removeOnPreDrawListener(rootView, mPreDrawListener);
                if (getView() == null) {
                    // Returning false cancels this draw when the fragment has no view anymore.
                    return false;
                }

                // Attempt to restore color picker scroll position
                mVariationComponent.restoreColorScrollPosition(getArguments());

                return true;
            }
        };

        rootView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);

        // A product kept from an earlier session is rendered at once, without a network request.
        // If a variation was selected before, it is shown again, overriding the parent's header
        // and offer views.
        if (mPdp != null) {
            loadViewData(mPdp, mIsStoreModePDP);
            mHeader.showPickUpInStoreLabel(mPdp, true);
            mVariationComponent.updateUIWithVariation(getVariationSummary());
            final VariationItemData childPdp = getVariationProduct();
            if (childPdp != null) {
                showProduct(childPdp);
            }
        }

        return rootView;
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // bind product component controllers
        mAvailabilityComponent.setActionListener(mProductMapComponent);
    }

    
    @Override
    public void onDestroyView() {
        // Pending redirects are dropped so neither handler acts on a fragment whose view is gone.
        mRedirectHandler.removeCallbacksAndMessages(null);
        mStoreOnlyPDPRedirectHandler.removeCallbacks(null);
        detachActionBar();
        // Saved into the arguments before destroyComponents, while the picker views still exist.
        mVariationComponent.saveColorScrollPosition(getArguments());

        ViewUtils.clearOnClickListener(mViewAtTarget, mAddToCart, mItemDetailsContainer, mSpecialLayout,
            mShareBtn,
            mLaunchCartwheel, mRegistryTitle);

        // Covers the case where the first draw never happened and the listener is still
        // registered.
        removeOnPreDrawListener(getView(), mPreDrawListener);
        mPreDrawListener = null;

        mPDPScrollView = null;
        mAddToCart = null;
        mAddToCartContainer = null;
        mSpecialLayout = null;
        mPreorder = null;
        mViewAtTarget = null;
        mShareBtn = null;
        mLaunchCartwheel = null;
        mRegistryTitle = null;
        mRegistryTitleLeft = null;

        // Reporting data belongs to the current view and is cleared with it.
        mReportingHelper.clearData();

        destroyComponents(mVariationComponent, mShippingWarningComponent, mAvailabilityComponent, mDisclaimersComponent,
            mRatingReviewComponent, mESPComponent);

        ExpandableClickView.detach(mLabelInfoView, mDrugFactView, mEnergyGuideView, mRatingInfoView);

        mLabelInfoView = null;
        mDrugFactView = null;
        mEnergyGuideView = null;
        mRatingInfoView = null;

        if (mAdView != null) {
            // The ad view's listener is cleared so it no longer refers to this fragment after the
            // view is destroyed.
            mAdView.setAdListener(null);
        }
        mAdView = null;
        mAdContainer = null;

        super.onDestroyView();
    }

    @Override
    public void onDetailsDismissed() {
        // Only dismisses when a product exists, since the detail panel can only be opened once one
        // has loaded.
        if (mPdp != null) {
            mExpandedDetailComponent.dismissExpandedDetail();
        }
    }

    /**************************************
     * Content Fragment Callbacks *************************************
     */
    @Override
    public ProductDetailData getProduct() {
        return mPdp;
    }
    
    @Override
    public void show(Fragment fragment) {
        // When shouldAnimate returns true the default transition is used; otherwise the fragment
        // slides in from the bottom and back off to the bottom.
        if (AnimationHelper.shouldAnimate()) {
            mNavigationListener.showFragment(fragment);
        }
        else {
            mNavigationListener.showFragment(fragment, R.anim.slide_in_from_bottom, R.anim.pdp_fade_out, 0,
                R.anim.slide_off_to_bottom);
        }
    }

    @Override
    public void setExpandedDetailFragment(ItemDetailSection type) {
        mExpandedDetailComponent.setExpandedDetailFragmentType(type);
    }

    /**************************************
     * AbstractProductDetailFragment overrides
     **************************************/

    @Override
    protected boolean productHasAdditionalIds() {
        // True when ProductDetailViews finds a valid id number on the loaded product.
        return ProductDetailViews.hasValidIdNumber(mPdp);
    }

    /**
     * Registry Title views will show the registry title. You need to click the
     * Registry title to go back to the aggregation screen. Same applies the
     * 'Back' text and clicking on it will go back to aggregation screen
     */
    private void handleRegistryTitleDisplay() {
        // Example: a title "Smith" with type OTHER gives " Smith " followed by the list suffix
        // string. With a null type the suffix is empty and the text ends with a space.
        String regTemp = "";
        if (mRegistryTitleData != null) {
            mRegistryTitleLeft.setVisibility(View.VISIBLE);
            mRegistryTitle.setVisibility(View.VISIBLE);

            // check registry type. If type is 'Other' then it is a list.
            // Other lists are called lists, not registries
            if (mRegType != null) {
                if (mRegType.equals(ListRegistryType.OTHER)) {
                    regTemp = getString(R.string.pdp_title_list_suffix);
                }
                else {
                    regTemp = getString(R.string.pdp_title_registry_suffix);
                }
            }

            // now turn regTemp from the above static string into the actual
            // rendered string. Include the right names and stuff
            mRegistryTitle.setText(" " + mRegistryTitleData + " " + regTemp);

        }
        // else, hide the views.
        else if ((mRegistryTitleLeft != null) && (mRegistryTitle != null)) {
            mRegistryTitleLeft.setVisibility(View.GONE);
            mRegistryTitle.setVisibility(View.GONE);
        }
    }

    /**
     * For a variation parent this returns the selected variation's title, or null until one is
     * picked. For a plain product it returns the product title, and it returns null when nothing
     * is loaded.
     */
    @Override
    public String getSpecificProductTitle() {
        String answer = null;
        if (mPdp != null) {
            if (hasVariations()) {
                VariationItemData variationProduct = getVariationProduct();
                if (variationProduct != null) {
                    answer = variationProduct.getTitle();
                }
            }
            else {
                answer = mPdp.getTitle();
            }
        }

        return answer;
    }
    
    /**
     * Same choice as getSpecificProductTitle. A null result for a variation parent means no
     * variation is selected yet, which startAddToListFlow and handleAddToShoppingListMenuItem use
     * to ask for one.
     */
    @Override
    public String getSpecificProductTcin() {
        String answer = null;
        if (mPdp != null) {
            if (hasVariations()) {
                VariationItemData variationProduct = getVariationProduct();
                if (variationProduct != null) {
                    answer = variationProduct.getTcin();
                }
            }
            else {
                answer = mPdp.getTcin();
            }
        }
        
        return answer;
    }

    /**
     * Same selection rule as getSpecificProductTcin, applied to the UPC.
     */
    @Override
    public String getSpecificProductUpc() {
        String answer = null;
        if (mPdp != null) {
            if (hasVariations()) {
                VariationItemData variationProduct = getVariationProduct();
                if (variationProduct != null) {
                    answer = variationProduct.getUPC();
                }
            }
            else {
                answer = mPdp.getUPC();
            }
        }
        
        return answer;
    }

    /**
     * Same selection rule as getSpecificProductTcin, applied to the DPCI.
     */
    @Override
    public String getSpecificProductDpci() {
        String answer = null;
        if (mPdp != null) {
            if (hasVariations()) {
                VariationItemData variationProduct = getVariationProduct();
                if (variationProduct != null) {
                    answer = variationProduct.getDpci();
                }
            }
            else {
                answer = mPdp.getDpci();
            }
        }
        
        return answer;
    }

    /**
     * Same selection rule as getSpecificProductTcin, applied to the purchasing channel.
     */
    @Override
    public PurchasingChannel getSpecificProductPurchasingChannel() {
        PurchasingChannel answer = null;
        if (mPdp != null) {
            if (hasVariations()) {
                VariationItemData variationProduct = getVariationProduct();
                if (variationProduct != null) {
                    answer = variationProduct.getPurchasingChannel();
                }
            }
            else {
                answer = mPdp.getPurchasingChannel();
            }
        }
        
        return answer;
    }

    @Override
    public CartwheelItemDetails getSpecificProductCartwheelOffer() {
        // Null when neither the selected variation nor any eligible product or variation has an
        // offer in mVariationCartwheelDetails.
        return getCartwheelItemDetails(getCartwheelProduct());
    }
    
    @Override
    public boolean hasPromotion() {
        // True when an offer exists for the product picked by getCartwheelProduct, or when there
        // is a sale. In store mode the sale comes from in-store data; otherwise it comes from a
        // valid promotional tag on mPdp, which must be loaded.
        ProductDetailData product = getCartwheelProduct();
        CartwheelItemDetails itemDetails = getCartwheelItemDetails(product);
        boolean hasCartwheel = ProductDetailViews.hasCartwheelOffer(itemDetails, product);
        
        final boolean hasSalePromotion;
        if (mIsStoreModePDP) {
            hasSalePromotion = ProductDisplayUtils.hasInStoreSalePromotion(mAdditionalProductData);
        }
        else {
            hasSalePromotion = StringUtils.isValid(mPdp.getPromotionalTag());
        }
        
        return hasCartwheel || hasSalePromotion;
    }

    @Override
    public void startAddToListFlow() {
        if (mPdp != null) {
            // A variation parent with no selected variation cannot be added yet, so the map is
            // closed, the missing choices are highlighted and the pickers are scrolled into view.
            if (hasVariations() && getSpecificProductTcin() == null) {
                
                if (mProductMapComponent != null) {
                    mProductMapComponent.setOpen(false);
                }
                mVariationComponent.highlightMissingVariationDimensions(getVariationSummary());
                scrollToVariationContainer(mVariationComponent.getVariationContainer());
            }
            else {
                super.startAddToListFlow();
            }
        }
    }

    @Override
    protected void addAdditionalInfoToCollectionListArgs(Bundle bundle) {
        // Gives the collection list flow the full product and its weekly-ad price and tag; nothing
        // is added before the product loads.
        if (mPdp != null) {
            bundle.putParcelable("pdp", mPdp);
            bundle.putString("weeklyAdPrice", getWeeklyAdPrice());
            bundle.putString("weeklyAdPromotionTag", getWeeklyAdPromotionTag());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mViewAtTarget) {
            // Opens the product's full detail page in a browser and reports it; mPdp must be
            // loaded.
            String fullDetailUrl = ProductDetailViews.formatFullURL(mPdp.getFullDetailsURL());
            IntentHelper.openUri(getActivity(), fullDetailUrl,
                getResources().getString(R.string.view_at_target), false);
            ProductReporter2.reportFullDetails(mPdp.getASIN());
        }
        else if (v == mAddToCart) {
            // With no variations the parent product itself is added. The store id is resolved once
            // and then reused for later taps.
            if (!hasVariations()) {
                TrackProductParcel trackSelection = extractTrackingParcel();
                if (mStoreID == null) {
                    mStoreID = getStoreId();
                }

                mAddToCartHelper.handleAddToCartNoVariations(mPdp, mListId, mRegType, trackSelection,
                    getSelectedESPCatEntryId(), mStoreID);
            }
            else {
                VariationItemData variationProduct = getVariationProduct();
                // With variations nothing is added until every dimension is chosen; the user is
                // shown what is missing instead.
                if (variationProduct == null) {
                    mVariationComponent.highlightMissingVariationDimensions(getVariationSummary());
                    scrollToVariationContainer(mVariationComponent.getVariationContainer());
                }
                else {
                    Bundle variationAttrs = mVariationComponent.getSelectedDimensions();
                    TrackProductParcel trackSelection = extractTrackingParcel();
                    if (mStoreID == null) {
                        mStoreID = getStoreId();
                    }
                    
                    // The selected dimensions travel with the variation so the cart request
                    // describes the exact item picked.
                    mAddToCartHelper.handleAddToCart(mPdp, variationProduct, variationAttrs, mListId, mRegType, trackSelection,
                        getSelectedESPCatEntryId(), mStoreID);
                }
            }
        }
        else if (v == mItemDetailsContainer) {
            showDetailFragment(ItemDetailSection.ITEM_DETAILS, true);
        }
        else if (v == mSpecialLayout) {
            showDetailFragment(ItemDetailSection.SPECIAL_OFFERS, true);
        }
        else if (v == mShareBtn) {
            handleShareProduct();
        }
        else if (v == mLaunchCartwheel) {
            CartwheelItemDetails item = getCartwheelItemDetails(getCartwheelProduct());
            // The item details may be null when no offer was found; they are passed on as they
            // are.
            CartwheelLauncher.showOfferInCartwheelAppOrLaunchPlayStore(v.getContext(), item, getTrackingPageType());
        }
        else if (v == mRegistryTitle) {
            // The registry title acts as a back link to the list screen this page was opened from.
            getFragmentManager().popBackStackImmediate();
        }
        else {
            super.onClick(v);
        }
    }
    
    /**
     * Scroll to very top, actionBar, and image slider 
     */
    @Override
    public void scrollToTop() {
        // Scrolls the page's own scroll pane up to its top edge.
        mPDPScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public boolean showDetailFragment(ItemDetailSection type, boolean userOriginated) {

        // The base class handles the sections it knows about first; only the two types below are
        // built here.
        if (super.showDetailFragment(type, userOriginated)) {
            return true;
        }

        Fragment frag;
        switch (type) {
        case ITEM_DETAILS:
            frag = ProductDetailsFragment.newInstance(mPdp);
            break;
        case SPECIAL_OFFERS:
            // Offers follow the selected variation when there is one and fall back to the parent
            // otherwise.
            ProductDetailData product = getVariationProduct();
            if (product == null) {
                product = mPdp;
            }

            CartwheelItemDetails details = getCartwheelItemDetails(getCartwheelProduct());
            
            frag = ProductOffersFragment.newInstance(product, details, getTrackingPageType());
            break;
        default:
            // For an unknown type nothing is shown, and false tells the caller so.
            LogUtils.LOGD(TAG, "Detail fragment type not recognized in " + this);
            return false;
        }

        // since overview overlays action bar, detach while details are shown
        detachActionBar();

        mExpandedDetailComponent.showExpandedDetail(type, frag, userOriginated);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written into the arguments rather than outState; the arguments survive recreation and
        // the back stack, and onCreate reads "pdp" and the variation choices back from them.
        getArguments().putParcelable("pdp", mPdp);
        mVariationComponent.saveVariationSelections(getArguments());
        // The color scroll position is saved only when the fragment is added, since the picker
        // views exist only then.
        if (isAdded()) {
            mVariationComponent.saveColorScrollPosition(getArguments());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void invalidateActionBar() {
        // reset the action bar
        detachActionBar();
        // Three layouts: an alternate header shows its own add-to-list button, products that allow
        // list or registry options get the overflow menu, and all others get only the share
        // button.
        if (mAltHeaderManager != null) {
            mAltHeaderManager.showAddToListButton(true);
        }
        else if (ProductDetailViews.shouldShowAddToListOrRegistryOption(mPdp)) {
            mActionBar.addActionBarOverflow(mOverflowMenuProvider);
        }
        else {
            mActionBar.addToActionBar(mShareBtn, true);
        }
    }
    
    @Override
    public void detachActionBar() {
        // Removes whatever invalidateActionBar added: the alternate header's button or the
        // overflow; the base class handles its own parts.
        super.detachActionBar();
        if (mAltHeaderManager != null) {
            mAltHeaderManager.showAddToListButton(false);
        }
        else {
            mActionBar.removeActionBarOverflow();
        }
    }

    @Override
    protected void loadAdditionalViewData() {
        // Action bar and variation pickers are set up first, then every section is filled from the
        // parent product.
        invalidateActionBar();

        // Variation data is loaded for every product, and the pickers are initialized only for
        // variation parents.
        mVariationComponent.loadVariationData(getVariationSummary());

        if (mPdp.isVariationParent()) {
            mVariationComponent.initVariations(getVariationSummary());
        }

        mShippingWarningComponent.showShippingWarnings(mPdp);

        // Availbility info
        mAvailabilityComponent.show(mPdp, mWeeklyAdPrice);

        // Disclaimers info
        mDisclaimersComponent.show(getActivity(), mPdp, mWeeklyAdPrice);

        // Add to Cart button
        ProductDetailViews.showAddToCart(getActivity(), mPdp, mAddToCart, mWeeklyAdPrice, false, mIsStoreModePDP);

        // Special Offers and Deals
        ProductDetailViews.showSpecialOffers(getActivity(), mPdp, mSpecialLayout, mIsStoreModePDP,
            R.id.pdp_special_offer_deals);

        // require this to be shown with other modules
        ProductDetailViews.showPreorderDisplayItems(getActivity(), mPdp, mPreorder);

        // show features and benefits immediately if there's room
        ProductDetailViews.showFeatures(getActivity(), mPdp, mItemDetailsContainer, false);

        // Show label info
        ProductDetailViews.showLabelInfo(mPdp, mLabelInfoView);

        // Show drug facts
        ProductDetailViews.showDrugFact(mPdp, mDrugFactView);

        // Show energy guide
        ProductDetailViews.showEnergyGuide(mPdp, mEnergyGuideView);

        // Show rating info
        ProductDetailViews.showRatingInfo(mPdp, mRatingInfoView);

        // View at Target
        mViewAtTarget.setVisibility(View.VISIBLE);

        // The parent is passed as both arguments, and the pick-up label is hidden until a
        // variation or a plain product decides it.
        showAvailabilityAndPuis(mPdp, mPdp, true);

        mRatingReviewComponent.setClickListener();
    }

    /**
     * Null unless the product qualifies for the weekly-ad price override, so callers must handle a
     * missing price.
     */
    @Override
    protected String getWeeklyAdPrice() {
        // Only show the weekly ad price where the override applies
        if (ProductDisplayUtils.shouldShowWeeklyAdPriceOverride(mPdp)) {
            return super.getWeeklyAdPrice();
        }
        return null;
    }

    @Override
    protected ArrayList<String> buildCollectionStringArray() {
        // Assumes mPdp and its collection summary are present.
        return mPdp.getCollectionSummary().getCollectionItemTCINs();
    }

    /**
     * Loader id 3000 is shared by loadProduct, onLoadFinished and nothing else shown. An absent or
     * reset loader is created; an existing one is restarted so the new args take effect. When the
     * product is already known, the loader is destroyed so no stale result replaces it.
     */
    @Override
    protected void loadProduct(Bundle args) {
        // Get PDP product data from backend
        if (mPdp == null) {
            Loader<?> loader = getLoaderManager().getLoader(3000);
            if (loader == null || loader.isReset()) {
                getLoaderManager().initLoader(3000, args, this);
            }
            else {
                getLoaderManager().restartLoader(3000, args, this);
            }
        }
        else {
            getLoaderManager().destroyLoader(3000);
        }
    }

    /**************************************
     * LoaderCallbacks<ServiceResponse<ProductDetailData>> implements *************************************
     */
    @Override
    public Loader<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> onCreateLoader(int id,
        Bundle args) {
        // Both keys come from createBundle; valueOf fails if "productIdType" is missing or not a
        // constant name.
        String productId = args.getString("tcin");
        ProductIdType idType = ProductIdType.valueOf(args.getString("productIdType"));

        // The start of the listing is reported before the request begins, paired with the leave
        // action reported on success.
        mReportingHelper.reportGomezPDPListing(productId, idType);

        return new ProductDetailLoader(getActivity(), productId, idType);
    }

    @Override
    public void onLoadFinished(
        Loader<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> loader,
        LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> loaderResult) {

        Exception ex = loaderResult.getException();

        // Fragments built by newInstance always hold the "tcin" key, since createBundle puts it
        // even when the value is null, so a failed request from them goes to the store-only page.
        // Without that key, the error view is shown instead.
        if (ex != null) {
            LogUtils.LOGD(TAG, "PDP service Exception: " + ex);
            // When a tcin was requested, redirect to the store-only PDP
            if (getArguments() != null && getArguments().containsKey("tcin")) {
                mStoreOnlyPDPRedirectHandler.sendEmptyMessage(0);
            }
            else {
                String userMessage = ErrorHelper.getErrorMessage(getActivity(), ex);
                handleError(userMessage, ex.toString());
            }
        }
        else {
            ServiceResponse<? extends List<ProductDetailData>> response = loaderResult.getData();

            // Any response error, an empty list or a null first entry counts as product not found,
            // and the same text is used for display and for the log.
            if (response.hasErrors() || CollectionUtils.isEmpty(response.getValidData()) ||
                (response.getValidData().get(0) == null)) {
                String error = ErrorHelper.getProductNotFound(getActivity());
                handleError(error, error);
            }
            else {
                // Only the first product in the response is used.
                mPdp = loaderResult.getData().getValidData().get(0);

                loadViewData(mPdp, mIsStoreModePDP);

                RecentlyViewedCache.getInstance().addViewedItemToCache(mPdp.getTcin(), mPdp.getTcin());

                mHeader.showPickUpInStoreLabel(mPdp, true);

                // The loader is destroyed once its product is taken, and the product itself
                // survives through the arguments when onSaveInstanceState runs.
                getLoaderManager().destroyLoader(loader.getId());

                // Gomez leave action
                mReportingHelper.reportGomezLeaveAction();
            }
        }
    }

    /**
     * A page opened from a weekly-ad promotion is redirected with all its arguments instead of
     * showing an error. Otherwise the message is chosen in order: my-list text, then other-list
     * text when a list id or registry title is set, then the given message.
     */
    private void handleError(String userErrMessage, String logErrMessage) {
        // Weekly ad promo will redirect to this page when needed, so forward handling of
        // no-promo errors to new Weekly Ad
        if (getArguments().containsKey("akqaPromotion")) {
            // forward to new PDP
            Message redirectMsg = Message.obtain(mRedirectHandler);
            // The message carries the whole argument bundle; showWeeklyAdDetail later looks in
            // such a bundle for "akqaDetailObject".
            redirectMsg.setData(getArguments());
            redirectMsg.sendToTarget();

        }
        else {

            if (mIsFromMyList) {
                setError(getString(R.string.error_from_list));
            }
            else {
                if (StringUtils.isNotEmpty(mListId) || StringUtils.isNotEmpty(mRegistryTitleData)) {
                    setError(getString(R.string.error_from_other_list));
                }
                else {
                    setError(userErrMessage);
                }
            }
            showErrorViewContainer();
            // Reports the log message, which for a load exception is the exception's text rather
            // than the user-facing one.
            mReportingHelper.reportGomezPDPError(logErrMessage);
        }
    }

    @Override
    protected void loadViewData(IProductDetailData pdp, boolean isStoreModePDP) {
        super.loadViewData(pdp, isStoreModePDP);

        // Sections are filled in this order after the base class renders the common views.
        mRatingReviewComponent.show(getActivity());
        
        List<ESPItem> espItems;
        if (pdp != null) {
            espItems = pdp.getESPItemList();
        }
        else {
            espItems = null;
        }

        // The protection-plan section appears only when the feature flag is on and the product has
        // at least one item.
        if (FeatureFlags.isESPOnPDPEnabled() && CollectionUtils.isNotEmpty(espItems)) {
            mESPComponent.showESP(espItems);
        }

        if (pdp != null && pdp instanceof ProductDetailData) {
            ProductDetailData detailData = (ProductDetailData) pdp;

            // Even if pdp is available, if its online only, we don't need this
            // service s call.
            if (!ProductDisplayUtils.isOnlineOnly(detailData)) {
                ArrayList<String> dpcis = ProductLinkUtils.getAllDpcis(detailData);
                if (!dpcis.isEmpty()) {
                    CartwheelOffersLoaderCallbacks.startLoader(getActivity(), "DPCI", dpcis, true,
                        getLoaderManager(), mCartwheelResultListener);
                }
            }

        }

        // in store mode, load in-store pricing when in a pilot store
        if (mIsStoreModePDP && StoreManager.isInPilotStore() && pdp != null) {
            ArrayList<String> productIdentifiers = new ArrayList<String>();
            productIdentifiers.add(pdp.getDpci());
            ProductDetailV3Callbacks.startLoader(this.getActivity(), ProductIdType.DPCI, productIdentifiers,
                getStoreId(), this.getLoaderManager(), mProductDataResultListener);
        }

        if (FeatureFlags.isAdsEnabled()) {
            // The previous ad view is handed back in, and whatever loadAd returns becomes the
            // current one.
            mAdView = ProductDetailViews.loadAd(getActivity(), pdp, mAdContainer, mAdView, TAG);
        }
    }
    
    
    @Override
    protected void loadViewData(IProductDetailData pdp) {
        super.loadViewData(pdp);
        
        // If the product itself has no drug facts, use the first variation
        // that has them.
        VariationItemData variationWithDrugFacts = getVariationWithDrugFacts(pdp);
        if (variationWithDrugFacts != null) {
            mVariationComponent.setPrimaryVariation(variationWithDrugFacts);
        }
    }
    
    /**
     * Returns null unless pdp is a ProductDetailData that lacks its own drug facts while some
     * variation has them; then it returns the first such variation in list order.
     */
    private static VariationItemData getVariationWithDrugFacts(IProductDetailData pdp) {
        VariationItemData result = null;
        
        if (pdp instanceof ProductDetailData) {
            ProductDetailData product = (ProductDetailData) pdp;
            if (!product.hasDrugFact() && product.hasVariationDrugFact()) {
                VariationSummaryData variationSummary = product.getVariationSummary();
                List<VariationItemData> variationItems = variationSummary.getVariationItems();
                for (VariationItemData item : variationItems) {
                    if (item.hasDrugFact()) {
                        result = item;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Both outcomes refresh the offer views and send analytics, so analytics fire after the offer
     * lookup whether it succeeded or failed.
     */
    private final CartwheelOfferListener mCartwheelResultListener = new CartwheelOfferListener() {
            @Override
            public void loaderDidFinishWithResult(LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
                final Map<String, CartwheelOfferSearchResult> result = loaderResult.getData();
                // A null result empties the current map, so offers shown before are removed from
                // the views.
                if (result == null) {
                    mVariationCartwheelDetails.clear();
                }
                else {
                    // The loader's map replaces the current one.
                    mVariationCartwheelDetails = result;
                }

                updateCartwheelViews();
                reportOmniture(mPdp);
            }

            @Override
            public void loaderDidFinishWithError(Exception exception) {
                updateCartwheelViews();
                reportOmniture(mPdp);
            }
        };

    /**
     * Shows or hides the launch button, offer text and header offer data for the product chosen by
     * getCartwheelProduct; nothing is updated when there is none.
     */
    final void updateCartwheelViews() {
        ProductDetailData product = getCartwheelProduct();
        CartwheelItemDetails details = getCartwheelItemDetails(product);
        if (product != null) {
            ProductDetailViews.showLaunchCartwheel(details, product, mLaunchCartwheel);
            ProductDetailViews.showCartwheelOfferInfo(details, product, mSpecialLayout, getTrackingPageType());
            mHeader.showCartwheelData(details, product);
        }
    }
    
    /**
     * Strips the platform prefix from the tracked page name: "android: search" gives "search", and
     * a name without the prefix is returned as it is. The result is null when there is no tracking
     * parcel or no page name.
     */
    private String getTrackingPageType() {
        String result = null;
        TrackProductParcel trackSelection = extractTrackingParcel();
        if (trackSelection != null) {
            String pageName = trackSelection.getPageName();
            if (pageName != null && pageName.contains("android: ")) {
                result = pageName.substring("android: ".length());
            }
            else {
                result = pageName;
            }
        }
        return result;
    }
    
    /**
     * The promotion id from the tracking parcel, or null when there is no parcel.
     */
    private String getCampaignId() {
        String result = null;
        TrackProductParcel trackSelection = extractTrackingParcel();
        if (trackSelection != null) {
            result = trackSelection.getPromotionId();
        }
        return result;
    }
    
    /**
     * A selected variation wins even without an offer; with no selection the search falls back to
     * findAnyVariationWithCartwheelOffer.
     */
    private ProductDetailData getCartwheelProduct() {
        ProductDetailData result = getVariationProduct();
        if (result == null) {
            result = findAnyVariationWithCartwheelOffer(mPdp);
        }
        return result;
    }
    
    /**
     * Looks the product's DPCI up in the offer map; the result is null for a null product, a
     * missing entry or an entry whose offer does not exist.
     */
    private CartwheelItemDetails getCartwheelItemDetails(ProductDetailData product) {
        CartwheelItemDetails details = null;
        
        if (product != null) {
            CartwheelOfferSearchResult searchResult = mVariationCartwheelDetails.get(product.getDpci());
            if (searchResult != null && searchResult.isOfferExists()) {
                details = searchResult.getItemDetails();
            }
        }
        
        return details;
    }
    
    /**
     * Returns the product, or else its first variation, that has a Cartwheel offer and is not online only.
     */
    private ProductDetailData findAnyVariationWithCartwheelOffer(ProductDetailData pdp) {
        // If the product has its own valid DPCI, only that DPCI is checked and variations are
        // ignored; an online-only product yields null even when an offer exists.
        if (ProductDisplayUtils.hasValidDPCI(pdp)) {
            CartwheelOfferSearchResult cartwheelSearchResult = mVariationCartwheelDetails.get(pdp.getDpci());
            if (cartwheelSearchResult == null || !cartwheelSearchResult.isOfferExists()
                || pdp.getPurchasingChannel() == PurchasingChannel.ONLINE_ONLY) {
                pdp = null;
            }
        }
        else {
            // Without a valid DPCI on the product, the first variation in list order with a valid
            // DPCI, an existing offer and a channel other than online-only is returned. Whether to
            // search at all depends on the fragment's own product having variations.
            if (hasVariations()) {

                for (VariationItemData variationPdp : pdp.getVariationSummary().getVariationItems()) {
                    if (ProductDisplayUtils.hasValidDPCI(variationPdp)) {
                        CartwheelOfferSearchResult cartwheelSearchResult = mVariationCartwheelDetails.get(variationPdp
                            .getDpci());
                        if (cartwheelSearchResult != null && cartwheelSearchResult.isOfferExists() &&
                            variationPdp.getPurchasingChannel() != PurchasingChannel.ONLINE_ONLY) {
                            // this variation has a DPCI, has an offer and is not online only
                            return variationPdp;
                        }
                    }
                }
            }

            pdp = null;
        }
        
        return pdp;
    }

    /**
     * Removes this page from the back stack and opens the store-only page for the same id, id
     * type, tracking data and mode. An alternate header is rebuilt from the current one's generic
     * item id.
     */
    void showStoreOnlyPDP() {
        getFragmentManager().popBackStack();
        ProductDetailFragment2 fragment = ProductDetailFragment2.newInstance(
            getArguments().getString("tcin"),
            ProductIdType.valueOf(getArguments().getString("productIdType")), extractTrackingParcel(),
            mIsStoreModePDP);
        if (mAltHeaderManager != null) {
            fragment.setAltHeaderManager(new PdpShoppingListHeader(getActivity(), mAltHeaderManager
                .getGenericItemId()));
        }
        mNavigationListener.showFragment(fragment);
    }
    
    /**
     * Runs after every in-store pricing outcome, so a failed load still leaves the views in a
     * consistent state using whatever mAdditionalProductData holds.
     */
    final void updateInStorePriceViews() {
        mHeader.updateInStorePrice(getActivity(), mAdditionalProductData);
        mDisclaimersComponent.showInStorePriceDisclaimer(getActivity(), mAdditionalProductData);
    }

    private final ProductDetailV3Listener mProductDataResultListener = new ProductDetailV3Listener() {

        @Override
        public void loaderDidFinishWithResult(LoaderResult<ProductDataResult> loaderResult) {
            ProductDataResult result = loaderResult.getData();

            // A null result or response keeps any earlier in-store data and only refreshes the
            // views.
            if (result == null || result.getProductResponse() == null) {
                updateInStorePriceViews();
            }
            else {
                mAdditionalProductData = result.getProductResponse().getItem();
                updateInStorePriceViews();
            }
        }

        @Override
        public void loaderDidFinishWithError(Exception exception) {
            updateInStorePriceViews();
        }
    };
    
    /**
     * Nothing is held from the loader itself; mPdp stays valid after a reset.
     */
    @Override
    public void onLoaderReset(
        Loader<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> loaderResult) {
    }

    /**************************************
     * Display only API's *************************************
     */
    @Override
    protected List<String> getAllProductImageURLs() {
        // Set by setChildPdpTcin and onVariationSelected; when present and the product has color
        // variations, images are built for that variation, otherwise the product's default images
        // are used.
        String childPdpTcin = getArguments().getString("childPdpTCIN");

        final List<String> images;
        if (StringUtils.isNotBlank(childPdpTcin) && ProductDisplayUtils.hasColorVariation(mPdp.getVariationSummary())) {
            images = ProductLinkUtils.tryToBuildVariationURLs(mPdp.getProductImageURL(), childPdpTcin,
                mPdp.getProductImageAltBaseUrl(), mPdp.getProductAltImageSuffixes());
        }
        else {
            images = ProductLinkUtils.getDefaultProductAltImages(mPdp);
        }

        return images;
    }

    /**
     * get detail object from bundle and redirect to newer weekly ad pdp
     * 
     * @param args
     *            bundle from all promos details
     */
    void showWeeklyAdDetail(Bundle args) {
        if (args.containsKey("akqaDetailObject")) {
            LogUtils.LOGD(TAG, "redirecting from standard PDP to Weekly Ad PDP... already have full detail object.");
            // pull out parcel- already have all info we need
            AKQAProductDetailData pdData = args.getParcelable("akqaDetailObject");
            String promoStartDate = args.getString("akqaPromotion");

            getFragmentManager().popBackStack();
            mNavigationListener.showFragment(new WeeklyAdProductFragmentBuilder(pdData, promoStartDate, null));
        }
        else {
            setError(getString(R.string.error_connecting_to_target));
            showErrorViewContainer();
        }
    }

    @Override
    public String getDPCI() {
        // The selected variation's DPCI overrides the parent's; mPdp must be loaded.
        String dpci = mPdp.getDpci();
        VariationItemData variationItemData = getVariationProduct();
        if (null != variationItemData) {
            dpci = variationItemData.getDpci();
        }
        return dpci;
    }

    @Override
    public String getProductName() {
        // The selected variation's title overrides the parent's; mPdp must be loaded.
        String productTitle = mPdp.getTitle();
        VariationItemData variationItemData = getVariationProduct();
        if (null != variationItemData) {
            productTitle = variationItemData.getTitle();
        }
        return productTitle;
    }

    @Override
    public void onFiatsSearch() {
        // Read from a static field on ProductDetailViews, so it reflects whatever value that class
        // last stored.
        final String mItemAvailability = ProductDetailViews.mItemAvailability;
        final String mItemAvailabilityCode = InventoryAvailability.getAvailabilityInvCode(
            mPdp.getAvailabilityInvCode()).toString();
        final String purchasingChannelType = mPdp.getPurchasingChannel().name();
        final boolean fulfillmentOptionsLabel = ProductDisplayUtils.getProductFFEligibleLabel(mPdp);
        final boolean hasRelevantStore = StoreManager.hasRelevantStore(getActivity());
        final boolean isOutOfStock = StoreCapabilities.isOutOfStock(mItemAvailability);
        
        boolean use = false;

        // Fulfillment-eligible items that are out of stock online, in stock online
        // or store only use the PUIS search; everything else uses the plain FIATS search.
        if ((mItemAvailabilityCode.equalsIgnoreCase("OUT_OF_STOCK_ONLINE")
                && fulfillmentOptionsLabel
                && (!hasRelevantStore || hasRelevantStore))
            || (purchasingChannelType.equalsIgnoreCase("STORE_ONLY")
                    && fulfillmentOptionsLabel
                    && isOutOfStock && !hasRelevantStore)
            || (purchasingChannelType.equalsIgnoreCase("STORE_ONLY") 
                    && fulfillmentOptionsLabel
                    && isOutOfStock && hasRelevantStore)
            || (mItemAvailabilityCode.equalsIgnoreCase("OUT_OF_STOCK_ONLINE")
                    && fulfillmentOptionsLabel
                    && isOutOfStock && hasRelevantStore)
            || (purchasingChannelType.equalsIgnoreCase("STORE_ONLY")
                    && fulfillmentOptionsLabel
                    && !hasRelevantStore)
            || (fulfillmentOptionsLabel
                    && mItemAvailabilityCode.equalsIgnoreCase("IN_STOCK_ONLINE")
                    && (hasRelevantStore || !hasRelevantStore))) {
            use = true;
        }
        
        // The pick-up search gets the full add-to-cart context, including the selected dimensions,
        // list data, store id and protection-plan id, while the plain search gets only DPCI and
        // name.
        if (use) {
            Bundle attrs = mVariationComponent.getSelectedDimensions();
            FIATPUISQueryHolder fiatsPuisQueryHolder = new FIATPUISQueryHolder(getDPCI(), getProductName(), mPdp,
                getVariationProduct(), attrs, mListId, mStoreID, mRegType, getSelectedESPCatEntryId(),
                extractTrackingParcel());
            final SearchHost searchViewManager = mNavigationListener.getSearchViewManager();
            // When the navigation host has no search view manager, no search is started.
            if (searchViewManager != null) {
                searchViewManager.setFiatsParams(fiatsPuisQueryHolder);
                searchViewManager.showSearch(SearchType.FIATS_PUIS);
            }
        }
        else {
            FIATQueryHolder fiatsQueryHolder = new FIATQueryHolder(getDPCI(), getProductName());
            final SearchHost searchViewManager = mNavigationListener.getSearchViewManager();
            if (searchViewManager != null) {
                searchViewManager.setFiatsParams(fiatsQueryHolder);
                searchViewManager.showSearch(SearchType.FIATS);
            }
        }
    }

    /**
     * Add to cart counts as enabled only when the button exists, is visible and is enabled, so
     * after onDestroyView it always reports false.
     */
    final void reportOmniture(ProductDetailData pdp) {
        boolean addToCartEnabled = (mAddToCart != null) && (mAddToCart.getVisibility() == View.VISIBLE)
            && mAddToCart.isEnabled();

        ProductReporter2.reportOmniture(pdp, extractTrackingParcel(), addToCartEnabled,
            getCartwheelItemDetails(pdp));
    }
    
    @Override
    protected void handleEmptyCollectionStringArray() {
        // With no collection items, the collections screen is opened with an empty list.
        commitCollectionsFragmentTransaction(new ArrayList<String>());
    }
    
    @Override
    protected String getDisplayTitle() {
        return ProductDetailViews.getProductTitle(mPdp);
    }
    
    @Override
    public void onAddToCartRequested(String tcin, String dpci, String signature, boolean kVoucher) {
        // The add-to-cart callbacks only feed the reporting helper.
        mReportingHelper.reportGomezAddtoCart(tcin, dpci, signature, kVoucher);
    }
    
    @Override
    public void onAddToCartSuccess(int quantity) {
        // Results that arrive after the fragment is removed are not reported.
        if (isAdded()) {
            // Leave the Add to Cart action on Gomez
            mReportingHelper.reportGomezLeaveAction();
        }
    }
    
    @Override
    public void onAddToCartError(String errorCode, int statusCode) {
        if (isAdded()) {
            mReportingHelper.reportGomezAddtoCartError(errorCode);
        }
    }
    
    /**************************************
     * Variation component API's
     *******************************************************************************************************************************
     ****************************************/
    public boolean hasVariations() {
        // True only when a product is loaded and carries a variation summary.
        return (mPdp != null) && (mPdp.getVariationSummary() != null);
    }

    /**
     * Refreshes every section that differs between a variation and its parent. It is called with
     * the selected variation, or with mPdp when a selection is cleared or none is restored.
     */
    private void showProduct(ProductDetailData product) {
        mAvailabilityComponent.show(product, mWeeklyAdPrice);
        mDisclaimersComponent.showPriceDisclaimer(getActivity(), product, mWeeklyAdPrice);

        mHeader.showProduct(getActivity(), product, getDisplayTitle(), mWeeklyAdPrice, getWeeklyAdPromotionTag());
        mReturnPolicyView.setReturnPolicyMessage(product.getReturnPolicyMessage());

        if (ProductDetailViews.shouldShowAppleTermsAndConditions(product)) {
            mTermsAndConditionsView.setVisibility(View.VISIBLE);
        }
        else {
            mTermsAndConditionsView.setVisibility(View.GONE);
        }

        ProductDetailViews.showSpecialOffers(getActivity(), product, mSpecialLayout, mIsStoreModePDP,
            R.id.pdp_special_offer_deals);
        ProductDetailViews.showAddToCart(getActivity(), product, mAddToCart, mWeeklyAdPrice, false, mIsStoreModePDP);

        showAvailabilityAndPuis(product, getVariationProduct(), false);

        updateCartwheelViews();

        ProductDetailViews.showLabelInfo(product, mLabelInfoView);
        ProductDetailViews.showDrugFact(product, mDrugFactView);
        ProductDetailViews.showEnergyGuide(product, mEnergyGuideView);
        ProductDetailViews.showRatingInfo(product, mRatingInfoView);
    }

    private void showAvailabilityAndPuis(ProductDetailData parentProduct, ProductDetailData childProduct,
        boolean hideAvailability) {
        // Collection and variation parents get no store availability or pick-up label here.
        // Availability is loaded only when a relevant store exists and the product can be bought
        // outside online-only.
        if (!parentProduct.isCollectionParent() && !parentProduct.isVariationParent()) {
            if (StoreManager.hasRelevantStore(getActivity()) && !ProductDisplayUtils.isOnlineOnly(parentProduct)) {
                mAvailabilityComponent.loadAvailabilityForStore(getLoaderManager());
            }

            mHeader.showPickUpInStoreLabel(childProduct, hideAvailability);
        }
    }

    @Override
    public void setChildPdpTcin(ColorVariationData variationData) {
        // The representative TCIN of the chosen color drives getAllProductImageURLs until
        // removeChildPdpTcin clears it.
        getArguments().putString("childPdpTCIN", variationData.getRepresentativeTCIN());

    }

    @Override
    public void removeChildPdpTcin() {
        getArguments().remove("childPdpTCIN");

    }

    @Override
    public void reloadImagesForVariationChange() {
        // A new adapter is built from the current image list and the slider returns to its first
        // page.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), getAllProductImageURLs(), 1);
        mImageViewPager.reinitializeSlider(adapter);
        mImageViewPager.resetSlider(0, false);
    }

    @Override
    public VariationSummaryData getVariationSummary() {
        // Requires a loaded product; the result is null for products without variations.
        return mPdp.getVariationSummary();
    }

    @Override
    public void onVariationSelected(VariationItemData product) {
        Bundle arguments = getArguments();
        // "tcin" is reset to the parent's TCIN so a reload fetches the parent, while the chosen
        // variation is kept under "childPdp".
        arguments.putString("tcin", mPdp.getTcin());
        arguments.putParcelable("childPdp", product);
        arguments.putString("childPdpTCIN", product.getTcin());
        showProduct(product);
    }

    @Override
    public void onVariationDeselected() {
        // Only "childPdp" is removed, so getVariationProduct returns null and the parent is shown;
        // "childPdpTCIN" stays until removeChildPdpTcin.
        getArguments().remove("childPdp");

        showProduct(mPdp);
    }

    @Override
    public VariationItemData getVariationProduct() {
        // The selection lives in the arguments, which lets it survive recreation and the back
        // stack along with the product.
        return getArguments().getParcelable("childPdp");
    }

    /**
     * Scrolls so the bottom of the target lines up with the bottom of the visible scroll area.
     * Example: a container bottom at 1800 in a scroll view 1000 high gives scrollY 800.
     */
    private void scrollToVariationContainer(View variationContainer) {
        if (!mVariationPickersInScrollView) {
            return;
        }

        int scrollY;

        // With a sticky add-to-cart header the variation pickers are the target; otherwise the
        // add-to-cart container is, and without it the page scrolls to the top.
        if (getResources().getBoolean(R.bool.add_to_cart_in_sticky_header)) {
            int variationContainerBottom = ViewUtils.getBottomWithinParent(variationContainer, mScrollView);
            scrollY = variationContainerBottom - mScrollView.getHeight();
        }
        else if (mAddToCartContainer != null) {
            int addToCartContainerBottom = ViewUtils.getBottomWithinParent(mAddToCartContainer, mScrollView);
            scrollY = addToCartContainerBottom - mScrollView.getHeight();
        }
        else {
            scrollY = 0;
        }

        mScrollView.smoothScrollTo(0, scrollY);
    }

    @Override
    public void onESPItemSelected(ESPItem espItem, boolean isSelectedEsp) {
        // With the flag off, selections are ignored and any stored id is left as it is.
        if (FeatureFlags.isESPOnPDPEnabled()) {
            // A selected item stores its entry id; deselecting or a null item removes it, so
            // add-to-cart then sends none.
            if (isSelectedEsp && espItem != null) {
                getArguments().putString("espCatEntryId", espItem.getCatEntryId());
            }
            else {
                getArguments().remove("espCatEntryId");
            }
        }
    }

    private String getSelectedESPCatEntryId() {
        return getArguments().getString("espCatEntryId");
    }

    final void handleShareProduct() {
        String subject = getResources().getString(R.string.check_out_at_target);
        // The shared text embeds the product's full details URL, so mPdp must be loaded.
        String text = getResources().getString(R.string.check_out_at_target_format, mPdp.getFullDetailsURL());
        String title = getResources().getString(R.string.share_product);
        IntentHelper.shareText(getActivity(), subject, text, title);

        ProductReporter2.reportShareProduct(extractTrackingParcel());
    }
    
    final void handleAddToShoppingListMenuItem() {
        if (mPdp != null) {
            // Same rule as startAddToListFlow: a variation parent needs a selection before it can
            // go on the shopping list.
            if (hasVariations() && getSpecificProductTcin() == null) {
                if (mProductMapComponent != null) {
                    mProductMapComponent.setOpen(false);
                }
                mVariationComponent.highlightMissingVariationDimensions(getVariationSummary());
                scrollToVariationContainer(mVariationComponent.getVariationContainer());
            }
            else {
                // The page type and campaign id from the tracking parcel are sent with the
                // shopping-list request.
                final String pageType = getTrackingPageType();
                final String campaignId = getCampaignId();
                addToShoppingList(pageType, campaignId);
            }
        }
    }
    
    /**
     * Returns the id of the most relevant physical store.
     * 
     * @return  The most relevant physical store id, or null if there is none
     */
    private String getStoreId() {
        // Returns null both when no relevant store exists and when the store lookup returns
        // nothing.
        String storeId = null;
        if (StoreManager.hasRelevantStore(getActivity())) {
            BaseTargetLocation store = StoreManager.getMostRelevantStore(getActivity());
            if (store != null) {
                storeId = store.getStoreNumber();
            }
        }
        return storeId;
    }

    @Override
    public void showAgeVerification(ProductDetailData product, String productName, TrackProductParcel trackSelection,
        String attributes, String listId, String regTitle, String regType, String mESPCatEntryId, String
        storeId, String cartwheelOffer) {
        // The dialog receives both the store id passed in and this fragment's mStoreID, along with
        // this fragment as its callback.
        DialogHelper.createAgeRestrictionDialog(getActivity(), product, productName, trackSelection, attributes,
            listId,
            regTitle, regType, mESPCatEntryId, storeId, this, mStoreID);
    }

    @Override
    public void showAddToCart(ProductDetailData product, String attributes, TrackProductParcel trackSelection,
        String listId, String regTitle, String regType, String espRegistryItemId, String cartwheelOffer,
        boolean isUsingPromotionCoupon, String productName, String storeId, String weeklyAdPrice) {
        // Shows the add-to-cart flow on this fragment's manager; the store id passed on is
        // mStoreID, which onClick resolves before calling the helper.
        AddToCartFragment.addToCart(getFragmentManager(), product, regTitle, regType, espRegistryItemId,
            isUsingPromotionCoupon, productName, attributes, cartwheelOffer, trackSelection, listId, mStoreID,
            weeklyAdPrice);
    }

    @Override
    public void dismissCartFlowLoading() {
        // Currently a no-op.
    }

    @Override
    public void showVariations(ProductDetailData product) {
    }

}
