/*
 * Abstract product detail screen that inflates the page layout, shows a loader, asks the subclass
 * to load the product, and, once the subclass hands data to loadViewData, fills the header, image
 * pager, return policy, terms, collection button, recommendations and description. A side panel
 * for an expanded detail section is driven through ExpandedDetailController; while it is open, the
 * left pane is dimmed, intercepts touches and dismisses the panel on click. Adding to a shopping
 * list goes through ShoppingListAddPresenter and needs sign-in; a saved flag lets the flow resume
 * in onStart after the user signs in. View references are built in onCreateView and nulled in
 * onDestroyView, while the presenter and controller are made in the constructor and outlive view
 * recreation.
 */
package com.elvivik.android.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.collection.CollectionComponent;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.fragment.listregistry.AddToListListener;
import com.elvivik.android.fragment.listregistry.ListSelectListenerProvider;
import com.elvivik.android.fragment.listregistry.ListSubmitListener;
import com.elvivik.android.fragment.listregistry.ListSubmitListenerProvider;
import com.elvivik.android.fragment.products.ExpandedDetailController;
import com.elvivik.android.fragment.products.ExpandedDetailListener;
import com.elvivik.android.fragment.products.MapProductFragment;
import com.elvivik.android.fragment.products.ZoomableProductImageFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.fragment.weeklyad.WeeklyAdListFragment;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductPageData;
import com.elvivik.android.omniture.SideEvent;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowDialogDismissListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.util.ViewUtils2;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.view.CustomTouchFrameLayout;
import com.elvivik.android.view.ImagePageListener;
import com.elvivik.android.view.ImagePagerAdapter;
import com.elvivik.android.view.ViewPagerWithPageIndicator;
import com.elvivik.android.view.product.ExpandManager;
import com.elvivik.android.view.product.ExpandableClickView;
import com.elvivik.android.view.product.ProductDetailsHeader;
import com.elvivik.android.view.product.ReturnPolicyView;
import com.elvivik.android.view.product.TermsAndConditionsView;
import com.elvivik.ui.R;
import com.lanvenix.http.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply product loading, titles, image URLs, collection ids and action bar rebuilding,
 * and are expected to call loadViewData once product data is ready; until then only the loader is
 * visible.
 */
public abstract class AbstractProductDetailFragment extends BaseFragment implements View.OnClickListener,
        ResumeFocusHandler, ProductDetailProvider, ExpandedDetailListener, ListSelectListenerProvider,
        ListSubmitListenerProvider, DetailsDismissedListener, OverflowDialogDismissListener, BackPressListener,
        ImagePageListener, ExpandManager {
    static final String LOG_TAG = LogUtils.getLogTag(AbstractProductDetailFragment.class);

    /**
     * Argument key for the scroll position saved when the view is destroyed or the instance state is saved.
     */
    public static final String SCROLL_POSITION = "scrollPosition";

    // Delay in ms for updating the item description
    private static final int UPDATE_DESCRIPTION_DELAY_MS = 100;
    /**
     * Bundle key that carries mSigningIn through instance state so a pending add-to-list can
     * resume after the activity is recreated.
     */
    private static final String KEY_SIGNING_IN = "key_signing_in";
    /**
     * The left pane is fully opaque when no expanded detail is open and dimmed to 0.65 while one
     * is shown; alpha is only applied on Honeycomb and later.
     */
    private static final float MAX_ALPHA = 1.0f;
    private static final float MIN_ALPHA = 0.65f;

    /**
     * All set in onCreateView and nulled in onDestroyView; mDetailDropShadow is only assigned in
     * split-pane layouts, and every use of it checks the same resource flag.
     */
    private View mContainer, mContent, mDetailDropShadow, mLoader, mErrorContainer;
    private TextView mErrorView;
    private Button mShopCollections;

    /**
     * Passed to ImagePagerAdapter so each pager page holds a single product image.
     */
    protected static final int PRODUCT_IMAGES_PER_PAGE = 1;

    /**
     * Created in onCreateView only when the layout has a pi_map view, and kept across view
     * recreation; lifecycle, back press and saved state are forwarded to it only when non-null.
     */
    protected MapProductFragment mProductMapComponent;

    protected View mItemDetailsContainer;
    /**
     * Clicking this pane while an expanded detail is open dismisses that detail, as routed in
     * onClick.
     */
    private CustomTouchFrameLayout mLeftSideContainer;
    protected ProductDetailsHeader mHeader;
    protected ScrollView mScrollView;

    protected ReturnPolicyView mReturnPolicyView;

    protected TermsAndConditionsView mTermsAndConditionsView;

    /**
     * Inflated on its own with no parent rather than found in the page layout; its clicks start
     * the add-to-list flow.
     */
    protected ImageButton mAddToListButton;

    protected ViewPagerWithPageIndicator mImageViewPager;

    protected NavigationListener mNavigationListener;

    /**
     * True from the moment the sign-up dialog is launched until the next onStart, where it is
     * cleared and, if the user is now signed in, the list flow continues.
     */
    private boolean mSigningIn;
    /**
     * Only set by the two-argument loadViewData; when true, product recommendations are hidden.
     */
    private boolean mIsStoreModePDP = false;

    private StickyHeaderComponent mStickyHeaderComponent;

    private ProductRecommendationsController mProductRecommendationsComponent;

    /**
     * Gets an empty message from handleOnResumeWithFocus; all its pending messages are dropped in
     * onDestroyView.
     */
    private final HideSoftInputHandler mHandler = new HideSoftInputHandler(this);

    /**
     * Built in the constructor, so it survives view destruction; it also serves as both the
     * list-select and list-submit listener.
     */
    private final ShoppingListAddPresenter mAddToListComponent;

    protected final ExpandedDetailController mExpandedDetailComponent;

    /**
     * Removed from the description TextView's message queue in onDestroyView so it cannot run
     * after the view fields are nulled.
     */
    final Runnable mUpdateItemDesc = new TruncateDescriptionRunnable(this);

    protected ActionBarHost mActionBar;

    /**
     * Optional alternate action header.
     */
    protected AltActionHeader mAltHeaderManager;

    /**
     * If still set on resume, the dialog is dismissed and clickOverflow is called on the action
     * bar; it is cleared when the dialog reports dismissal.
     */
    public OverflowDialog mOverflow;
    
    /**
     * Refreshed from the fragment arguments on every loadViewData call and passed to the header.
     */
    protected String mWeeklyAdPrice;

    /**
     * Must be called before onAttach for the alternate header to be initialised and shown there;
     * onDestroy clears it.
     */
    protected void setAltHeaderManager(final AltActionHeader altHeaderManager) {
        this.mAltHeaderManager = altHeaderManager;
    }

    /**
     * The controller reports dismissal back to this fragment, which restores the left pane and
     * action bar in onExpandedDetailDismissed.
     */
    public AbstractProductDetailFragment() {
        mAddToListComponent = new ShoppingListAddPresenter(this, this);
        mExpandedDetailComponent = new ExpandedDetailController(this);
        mExpandedDetailComponent.setOnExpandedDetailDismissedListener(this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        
        // The host activity has to implement NavigationListener; it is stored here, before
        // onCreateView, because the recommendations controller built there receives it.
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mActionBar = mNavigationListener.getActionBarManager(this);

        // Cleared again in onDetach so the presenter keeps no reference into a detached activity.
        mAddToListComponent.setNavigationListener(mNavigationListener);

        // The alternate header is shown on attach and re-initialised and shown on each resume;
        // onPause and onDetach dismiss it.
        if (mAltHeaderManager != null) {
            mAltHeaderManager.onViewCreated(this);
            mAltHeaderManager.initAltActionHeader();
            showAltHeader();
        }
    }

    @Override
    public void onDetach() {
        mAddToListComponent.setNavigationListener(null);
        mNavigationListener = null;
        mActionBar = null;

        if (mAltHeaderManager != null) {
            dismissAltHeader();
        }
        
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores a sign-in that was in progress when the previous instance was destroyed.
        if (savedInstanceState != null) {
            mSigningIn = savedInstanceState.getBoolean(KEY_SIGNING_IN);
        }
    }

    @Override
    public void onDestroy() {
        mOverflow = null;
        mAltHeaderManager = null;

        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so loadViewData later gives the container explicit MATCH_PARENT
        // layout params.
        final View view = inflater.inflate(R.layout.pdp, null);

        mImageViewPager = (ViewPagerWithPageIndicator) view.findViewById(R.id.pdp_image_view_pager);

        mContent = view.findViewById(R.id.pdp_content);
        mHeader = (ProductDetailsHeader) view.findViewById(R.id.pdp_header);
        mReturnPolicyView = (ReturnPolicyView) view.findViewById(R.id.return_policy_view);
        mTermsAndConditionsView = (TermsAndConditionsView) view.findViewById(R.id.terms_and_conditions_view);
        mItemDetailsContainer = view.findViewById(R.id.pdpItemDetailsContainer);
        mShopCollections = (Button) view.findViewById(R.id.pdp_shop_collections);
        // The id comes from an overridable getter; the same id is handed to the sticky header
        // component so both refer to one scroll view.
        mScrollView = (ScrollView) view.findViewById(getObservableScrollViewId());
        mContainer = view.findViewById(R.id.pdp_container);
        mLeftSideContainer = (CustomTouchFrameLayout) view.findViewById(R.id.pdp_left_side_container);

        // The drop shadow only exists in split-pane layouts, so it is left null otherwise.
        if (getResources().getBoolean(R.bool.pdp_split_pane)) {
            mDetailDropShadow = view.findViewById(R.id.pdp_detail_drop_shadow);
        }

        mLoader = view.findViewById(R.id.pageLoadingContainer);
        // The loader stays visible until loadViewData swaps it for the content or
        // showErrorViewContainer swaps it for the error view.
        mLoader.setVisibility(View.VISIBLE);
        mErrorContainer = view.findViewById(R.id.errorContainer);
        mErrorView = (TextView) view.findViewById(R.id.error);

        mAddToListButton = (ImageButton) inflater.inflate(R.layout.action_bar_image_button, null);

        mAddToListButton.setImageResource(R.drawable.action_bar_add_to_list);

        // Tracks the scroll view against the header and its placeholder, using the three
        // overridable ids.
        mStickyHeaderComponent = new StickyHeaderComponent();
        mStickyHeaderComponent.init(view, getObservableScrollViewId(), getHeaderId(), getPlaceHolderHeaderId());

        // Relies on mNavigationListener already being set by onAttach.
        mProductRecommendationsComponent = new ProductRecommendationsController(this, mNavigationListener,
                getArguments(), view);

        // Paired with destroyComponents in onDestroyView.
        createComponents(view, mExpandedDetailComponent);

        // Render the data
        loadProduct(getArguments());
        // Click listeners for the add-to-list and collections buttons; they are cleared in
        // onDestroyView.
        addListeners();
        ExpandableClickView.attach(this, mReturnPolicyView, mTermsAndConditionsView);

        // Removed and nulled in onDestroyView together with the global layout listener.
        mPreDrawListener = new ScrollPositionPreDrawListener(this, view);
        view.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);

        // Restores the section saved by saveExpandedDetailFragmentType, so onViewCreated can
        // reopen it.
        mExpandedDetailComponent.restoreExpandedDetailFragmentType();

        // The map fragment is created once and reused when the view is rebuilt.
        if ((view.findViewById(R.id.pi_map) != null) && (mProductMapComponent == null)) {
            mProductMapComponent = new MapProductFragment();
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLeftSideContainer.setOnClickListener(this);

        mExpandedDetailComponent.onViewCreated();

        // A non-null section means a detail panel was open before the view was destroyed.
        ItemDetailSection fragmentType = mExpandedDetailComponent.getExpandedDetailFragmentType();
        if (fragmentType != null) {
            // restore the expanded detail without animation
            showDetailFragment(fragmentType, false);
        }

        // Forwarded only after the fragment's own view setup, and only when the layout had a map.
        if (mProductMapComponent != null) {
            mProductMapComponent.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message and callback on the handler.
        mHandler.removeCallbacksAndMessages(null);

        mAddToListComponent.removeAllCallbacks();

        // Must run before mItemDetailsContainer is nulled below, since it looks up the description
        // view inside it.
        removeUpdateItemDescriptionCallBack();

        // Likewise must run while mScrollView is still set; the position goes into the arguments,
        // which the fragment keeps across view recreation.
        saveScrollPosition();

        // Saved here so restoreExpandedDetailFragmentType can reopen the same section when the
        // view is rebuilt.
        mExpandedDetailComponent.saveExpandedDetailFragmentType();

        mImageViewPager.destroyImagePager();
        mStickyHeaderComponent.destroy();
        mStickyHeaderComponent = null;
        mProductRecommendationsComponent.destroy();
        mProductRecommendationsComponent = null;

        // Removes the listener added in loadViewData before the field is dropped.
        ViewUtils2.removeOnGlobalLayoutListener(mItemDetailsContainer, mItemDetailsContainerGlobalLayoutListener);

        mItemDetailsContainerGlobalLayoutListener = null;

        // removeOnPreDrawListener does nothing when the view is null.
        removeOnPreDrawListener(getView(), mPreDrawListener);

        mPreDrawListener = null;

        ViewUtils.clearOnClickListener(mLeftSideContainer, mAddToListButton, mShopCollections);

        ExpandableClickView.detach(mReturnPolicyView, mTermsAndConditionsView);

        // Dropping every view reference lets the destroyed view hierarchy go while the fragment
        // itself may stay alive on the back stack.
        mReturnPolicyView = null;
        mTermsAndConditionsView = null;
        mHeader = null;
        mErrorView = null;
        mItemDetailsContainer = null;
        mDetailDropShadow = null;
        mLoader = null;
        mContent = null;
        mContainer = null;
        mErrorContainer = null;
        mScrollView = null;
        mLeftSideContainer = null;
        mImageViewPager = null;
        mShopCollections = null;
        mAddToListButton = null;

        destroyComponents(mExpandedDetailComponent);

        if (mProductMapComponent != null) {
            mProductMapComponent.onDestroyView();
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mProductMapComponent != null) {
            // With a map present, the shared bitmap cache is emptied each time the fragment
            // starts.
            BitmapCache.getSingleton().clear();
        }
        // Runs on every start so a return from the sign-up flow can continue the add-to-list
        // action.
        initAddToListState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause: re-initialise and show the alternate header and lock the slider, which
        // onPause unlocks.
        if (mAltHeaderManager != null) {
            mAltHeaderManager.initAltActionHeader();
            showAltHeader();
            lockSlider();
        }
        // An overflow dialog still referenced at resume is dismissed, then clickOverflow is called
        // on the action bar.
        if (mOverflow != null) {
            mOverflow.dismiss();
            mActionBar.clickOverflow();
        }

        // Registered only while resumed and cleared in onPause, so only the visible fragment
        // handles back presses.
        mNavigationListener.getContentPane().setOnBackPressedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAltHeaderManager != null) {
            dismissAltHeader();
            unlockSlider();
        }

        // Dismiss any add-to-list dialogs
        dismissAddToListDialogIfNecessary();
        mNavigationListener.getContentPane().setOnBackPressedListener(null);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when there is no map, so back handling falls through to the host;
        // otherwise the map decides.
        return mProductMapComponent != null && mProductMapComponent.onBackPressed();
    }

    private void showAltHeader() {
        mAltHeaderManager.showAltHeader();
    }

    private void dismissAltHeader() {
        mAltHeaderManager.dismissAltHeader();
    }

    /**
     * Example: a signed-out user taps add, mSigningIn becomes true and the sign-up dialog opens;
     * on the next onStart the flag is cleared and, if now signed in, the lists load, while a user
     * who is still signed out simply drops the flow.
     */
    private void initAddToListState() {
        if (mSigningIn) {
            mSigningIn = false;
            if (AuthHolder.isSignedIn()) {
                startAddToListFlow();
            }
        }
    }

    /**
     * Overridable so subclasses with other layouts can point the sticky header and scroll saving
     * at their own views.
     */
    public int getObservableScrollViewId() {
        return R.id.pdp_scroll_pane;
    }

    public int getHeaderId() {
        return R.id.pdp_header;
    }

    public int getPlaceHolderHeaderId() {
        return R.id.placeHolderHeader;
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public void onClick(final View view) {

        // Dispatches by view identity against the stored view fields.
        if (view == mLeftSideContainer) {
            mExpandedDetailComponent.dismissExpandedDetail();
        }
        else if (view == mAddToListButton) {
            startAddToListFlow();
        }
        else if (view == mShopCollections) {
            // A null or empty list goes to handleEmptyCollectionStringArray instead of opening the
            // collections screen.
            ArrayList<String> collectionList = buildCollectionStringArray();
            if (collectionList != null && collectionList.size() != 0) {
                commitCollectionsFragmentTransaction(collectionList);
            }
            else {
                handleEmptyCollectionStringArray();
            }
        }
    }

    /**
     * Base version shows nothing and returns false; onViewCreated calls it with animation off to
     * restore a saved section.
     */
    protected boolean showDetailFragment(final ItemDetailSection section, final boolean showAnimated) {
        return false;
    }

    @Override
    public void showExpandedView(final ItemDetailSection section, final Fragment expandedViewFragment,
            final boolean showAnimated) {
        // Action bar items are removed before the panel opens; invalidateActionBar rebuilds them
        // once it is dismissed.
        detachActionBar();
        mExpandedDetailComponent.showExpandedDetail(section, expandedViewFragment, showAnimated);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onExpandedDetailDismissed() {
        // Undoes onExpandedDetailShown: hide the shadow, restore full alpha and stop intercepting
        // touches on the left pane.
        if (getResources().getBoolean(R.bool.pdp_split_pane)) {
            mDetailDropShadow.setVisibility(View.INVISIBLE);
        }
        invalidateActionBar();
        // View alpha is only set on Honeycomb and later; touch interception is reset on every
        // version.
        if (VersionUtils.hasHoneycomb()) {
            mLeftSideContainer.setAlpha(MAX_ALPHA);
        }
        mLeftSideContainer.setInterceptTouches(false);
    }

    @Override
    public void onExpandedDetailShown() {
        // Dims the left pane and makes it intercept touches before the shadow fades in.
        handleDetailsExpanded();
        if (getResources().getBoolean(R.bool.pdp_split_pane)) {
            // Fade in the drop shadow with a delay
            final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_delayed);
            // The delayed fade-in animation is started on the shadow and the shadow is then made
            // visible.
            mDetailDropShadow.startAnimation(fadeIn);
            mDetailDropShadow.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void handleDetailsExpanded() {
        // Intercepting touches keeps the dimmed pane from passing touches to its children, while
        // its click dismisses the panel.
        mLeftSideContainer.setInterceptTouches(true);

        if (VersionUtils.hasHoneycomb()) {
            mLeftSideContainer.setAlpha(MIN_ALPHA);
        }
    }

    @Override
    public void handleOnResumeWithFocus(final Bundle bundle) {
        // Sends an empty message to the soft-input handler; the bundle is not read.
        if (mHandler != null) {
            Message message = new Message();
            mHandler.sendMessage(message);
        }
    }

    protected void addListeners() {
        mAddToListButton.setOnClickListener(this);
        mShopCollections.setOnClickListener(this);
    }

    public void startAddToListFlow() {
        // Signed-out users get the sign-up dialog and mSigningIn is set so onStart can continue;
        // signed-in users go straight to loading their lists.
        if (!AuthHolder.isSignedIn()) {
            mSigningIn = true;
            mAddToListComponent.showDialogFragmentForSignUp(true);
        }
        else {
            mAddToListComponent.loadMyLists(true);
        }
    }

    private void dismissAddToListDialogIfNecessary() {
        // Called from onPause so neither the create-list nor the sign-up dialog outlives the
        // paused screen.
        mAddToListComponent.dismissCreateListDialogFragmentIfNecessary();
        mAddToListComponent.dismissDialogFragmentForSignUpIfNecessary();
    }

    @Override
    public void onOverflowDialogDismissed() {
        // Detaches this fragment as listener before dropping the reference so onResume won't
        // reopen the overflow.
        if (mOverflow != null) {
            mOverflow.setOnOverflowDialogDismissListener(null);
            mOverflow = null;
        }
    }

    /**
     * The base class offers no specific product ids, titles, channels or offers and allows only
     * one item; subclasses override these as needed.
     */
    @Override
    public String[] getSpecificProductsTcin() {
        return null;
    }

    @Override
    public String[] getSpecificProductsUpc() {
        return null;
    }

    @Override
    public String[] getSpecificProductsTitle() {
        return null;
    }

    @Override
    public boolean canAddMultipleItems() {
        return false;
    }

    @Override
    public String[] getSpecificProductsDpci() {
        return null;
    }

    @Override
    public PurchasingChannel[] getSpecificProductsPurchasingChannel() {
        return null;
    }

    @Override
    public CartwheelItemDetails[] getSpecificProductsCartwheelOffer() {
        return null;
    }

    @Override
    public ListSubmitListener getOnListSubmittedListener() {
        // The same presenter serves as submit listener here and select listener below.
        return mAddToListComponent;
    }

    @Override
    public AddToListListener getOnListSelectListener() {
        return mAddToListComponent;
    }

    public static void removeOnPreDrawListener(final View view,
            final ViewTreeObserver.OnPreDrawListener onPreDrawListener) {
        // Static so callers can pass a possibly null view; nothing is removed when it is null.
        if (view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
        }
    }

    private void removeUpdateItemDescriptionCallBack() {
        if (mItemDetailsContainer != null) {
            // The description view is looked up inside the details container, and nothing happens
            // if either is missing.
            final TextView itemDesc = (TextView) mItemDetailsContainer.findViewById(R.id.pdpDescriptionText);
            if (itemDesc != null) {
                itemDesc.removeCallbacks(mUpdateItemDesc);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The scroll position and expanded section are only saved while attached, since both read
        // fragment state that may be gone otherwise.
        if (isAdded()) {
            saveScrollPosition();
            mExpandedDetailComponent.saveExpandedDetailFragmentType();
        }
        super.onSaveInstanceState(outState);
        if (mProductMapComponent != null) {
            mProductMapComponent.onSaveInstanceState(outState);
        }

        // Stored after the map's state so the sign-in flag survives recreation alongside it.
        outState.putBoolean(KEY_SIGNING_IN, mSigningIn);
    }

    private void saveScrollPosition() {
        if (mScrollView != null) {
            // Writes into the arguments bundle, so the position is read back from the arguments
            // rather than from the saved state.
            getArguments().putInt(SCROLL_POSITION, mScrollView.getScrollY());
        }
    }

    /**
     * Called from onCreateView with the fragment arguments; implementations are expected to end by
     * calling loadViewData or showing the error view.
     */
    protected abstract void loadProduct(final Bundle arguments);

    /**
     * Loads view data specific to the subclass.
     */
    protected abstract void loadAdditionalViewData();

    /**
     * Decides whether the details container stays clickable when the description does not need
     * truncating.
     */
    protected abstract boolean productHasAdditionalIds();

    /**
     * A null or empty result makes the collections button fall back to
     * handleEmptyCollectionStringArray.
     */
    protected abstract ArrayList<String> buildCollectionStringArray();

    /**
     * Feeds the image pager, one image per page.
     */
    protected abstract List<String> getAllProductImageURLs();

    /**
     * Only sets the text; showErrorViewContainer is what swaps the loader for the error container.
     */
    protected void setError(final String message) {
        mErrorView.setText(message);
    }

    protected void showErrorViewContainer() {
        ViewUtils.showFirstAndHideOthers(mErrorContainer, mLoader);
    }

    /**
     * Store mode is set before delegating so the recommendations check in the one-argument version
     * sees the new value.
     */
    protected void loadViewData(final IProductDetailData data, final boolean isStoreModePDP) {
        this.mIsStoreModePDP = isStoreModePDP;
        mHeader.setStoreModePdp(mIsStoreModePDP);
        loadViewData(data);

        if (mAltHeaderManager != null) {
            mAltHeaderManager.showAddToListButton(true);
        }
    }

    protected void loadViewData(final IProductDetailData data) {
    	// Read before the header is filled so the price shown matches the current arguments.
    	mWeeklyAdPrice = getWeeklyAdPrice();

        // The page was inflated without a parent, so the container gets full-size params here.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(params);

        showProductImages();

        mHeader.showProduct(getActivity(), data, getDisplayTitle(), mWeeklyAdPrice, getWeeklyAdPromotionTag());
        
        mReturnPolicyView.setReturnPolicyMessage(data.getReturnPolicyMessage());
        
        // The terms view is shown only when the data meets the ProductDetailViews condition and is
        // hidden otherwise.
        if (ProductDetailViews.shouldShowAppleTermsAndConditions(data)) {
            mTermsAndConditionsView.setVisibility(View.VISIBLE);
        }
        else {
            mTermsAndConditionsView.setVisibility(View.GONE);
        }

        ProductDetailViews.showCollectionButton(data, mShopCollections);

        // Recommendations load only outside store mode and when the data allows them; otherwise
        // the section is hidden.
        if (!mIsStoreModePDP && ProductDetailViews.canShowProductRecommendations(data)) {
            mProductRecommendationsComponent.loadProductRecommendations();
        }
        else {
            mProductRecommendationsComponent.hideProductRecommendations();
        }

        // Content replaces the loader before the subclass adds its own view data.
        showScreenLoader(false);
        loadAdditionalViewData();

        // Update the item description when the layout is laid out
        mItemDetailsContainerGlobalLayoutListener = new DescriptionLayoutListener(this);
        // Truncation needs a laid-out TextView, so it waits for a global layout pass; the listener
        // is removed in onDestroyView.
        mItemDetailsContainer.getViewTreeObserver().addOnGlobalLayoutListener(mItemDetailsContainerGlobalLayoutListener);
        // The map, if present, is told which product to show.
        if (mProductMapComponent != null) {
            mProductMapComponent.setMappedProduct(data);
        }
    }

    final void truncateItemDescriptionIfNeeded(final TextView descriptionText) {
        final int maxLines = getActivity().getResources().getInteger(R.integer.pdp_item_feature_size);
        if (descriptionText.getVisibility() == View.VISIBLE
                && descriptionText.getLayout().getLineCount() > maxLines) {
            final Layout layout = descriptionText.getLayout();

            // subtract 1 for zero indexing
            final int lastLineEndIndex = layout.getLineEnd(maxLines - 1);
            // 3 is the length of ellipsis and we have to decrement since
            // substring is not inclusive of the final index
            descriptionText.setText(descriptionText.getText().subSequence(0, lastLineEndIndex - 3)
                    + "...");
            setContainerVisibility(true);
        }
        else if (productHasAdditionalIds()) {
            setContainerVisibility(true);
        }
        else {
            setContainerVisibility(false);
        }
    }

    /**
     * The arrow is optional in the layout; clickability of the container follows the same flag
     * either way.
     */
    private void setContainerVisibility(final boolean visible) {
        final ImageView arrow =
                (ImageView) mItemDetailsContainer.findViewById(R.id.pdp_see_full_item_info);
        if (arrow != null) {
            arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        mItemDetailsContainer.setClickable(visible);
    }

    /**
     * A new adapter is built on each call, and the page indicator is set up from the same URL
     * list.
     */
    private void showProductImages() {
        final List<String> imageUrls = getAllProductImageURLs();
        final ImagePagerAdapter productImageAdapter = new ImagePagerAdapter(getActivity(), imageUrls,
                PRODUCT_IMAGES_PER_PAGE);
        mImageViewPager.initImagePager(productImageAdapter, this);
        ProductDetailViews.showImagePageIndicator(mImageViewPager, imageUrls);
    }

    @Override
    public void onPagePositionChanged(final int position) {
        trackImageChange();
    }

    @Override
    public void onItemInPageClicked(final int item, final String imageUrl) {
        // Screen reader users get a toast because the large image takes time to load.
        if (AccessibilityHelper.isFeedbackSpoken()) {
            Toast.makeText(getActivity(), R.string.loading_large_product_image, Toast.LENGTH_SHORT).show();
        }

        if (mImageViewPager != null) {
            final ZoomableProductImageFragment zoomableProductImageFragment = ZoomableProductImageFragment.newInstance(ZoomableProductImageFragment
                    .createBundle(getDisplayTitle(), imageUrl));
            // The pager is hidden before the zoom fragment slides in over it.
            mImageViewPager.setVisibility(View.INVISIBLE);

            mNavigationListener.showFragment(zoomableProductImageFragment, R.anim.slide_from_top_and_fade,
                    R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Extracts any weekly Ad price information associated with this PDP from the arguments to the fragment. The data
     * key and use of the price may vary amongst subclasses, but if the base class obtains the price, then it will be
     * displayed.
     */
    protected String getWeeklyAdPrice() {
        // Subclasses may read the price from another key; whatever this returns is passed to the
        // header.
        return getArguments().getString("weeklyAdPrice");
    }

    protected String getWeeklyAdPromotionTag() {
		return getArguments().getString("weeklyAdPromotionTag");
	}

    /**
     * Returns the title to display.
     */
    protected abstract String getDisplayTitle();

    /**
     * Called when the expanded detail is dismissed to rebuild the action bar items that
     * detachActionBar removed.
     */
    protected abstract void invalidateActionBar();

    protected void detachActionBar() {
        mActionBar.removeAllActionBarItems();
    }

    protected abstract VariationItemData getVariationProduct();

    protected abstract void handleEmptyCollectionStringArray();

    protected void commitCollectionsFragmentTransaction(final ArrayList<String> collectionList) {
        // Omniture
        CollectionComponent.reportOmniture(extractTrackingParcel());

        final Bundle bundle = CollectionFragment.createBundle(collectionList);
        addAdditionalInfoToCollectionListArgs(bundle);
        final CollectionFragment collectionFragment = CollectionFragment.newInstance(bundle, extractTrackingParcel());

        mNavigationListener.showFragment(collectionFragment);
    }


    /**
     * Hook with an empty default, called after the collection ids are put in the bundle and before
     * the fragment is created.
     */
    protected void addAdditionalInfoToCollectionListArgs(final Bundle bundle) {
    }

    /**
     * Shows either the loader or the content, never both.
     */
    private void showScreenLoader(final boolean show) {
        if (show) {
            ViewUtils.showFirstAndHideOthers(mLoader, mContent);
        }
        else {
            ViewUtils.showFirstAndHideOthers(mContent, mLoader);
        }
    }

    /**
     * Nothing is tracked when the arguments carry no tracking data.
     */
    public void trackImageChange() {
        final TrackProductParcel trackProductParcel = extractTrackingParcel();
        if (trackProductParcel != null) {
            final ProductPageData productPageData = new ProductPageData(trackProductParcel, "product image",
                    "product image");
            new SideEvent(productPageData).trackEvent();
        }
    }

    /**
     * A ready-made parcel under trackingData wins; otherwise one is built from the title and tcin
     * of the detail object argument, passing -1 and an empty string; with neither key the result
     * is null.
     */
    protected TrackProductParcel extractTrackingParcel() {
        TrackProductParcel trackingData = null;

        if (getArguments().containsKey("trackingData")) {
            trackingData =
                    (TrackProductParcel) getArguments().get("trackingData");
        }
        else if (getArguments().containsKey("akqaDetailObject")) {
            AKQAProductDetailData detailData = getArguments().getParcelable(
                    "akqaDetailObject");
            trackingData = WeeklyAdListFragment.
            		createParcel(detailData.getTitle(), detailData.getTcin(), -1, "");
        }
        return trackingData;
    }

    /**
     * Example: a valid specific tcin makes a SPECIFIC item with that tcin set, otherwise a GENERIC
     * item with no tcin; the offer uuid stays null when there is no offer, and the toast always
     * reports one item.
     */
    protected void addToShoppingList(final String listId, final String campaignId) {

        String specificProductTitle = getSpecificProductTitle();
        String specificProductTcin = getSpecificProductTcin();
        String specificProductDpci = getSpecificProductDpci();
        boolean cartwheelPossible =
                ProductDisplayUtils.isCartwheelOfferPossible(getSpecificProductPurchasingChannel());
        CartwheelItemDetails cartwheelOfferDetails = getSpecificProductCartwheelOffer();
        String cartwheelOfferId = null;
        if (cartwheelOfferDetails != null) {
            cartwheelOfferId = cartwheelOfferDetails.getUuid();
        }

        final ShoppingListItem listItem = new ShoppingListItem();
        listItem.setSpecificTitle(specificProductTitle);
        listItem.setCartwheelPossible(cartwheelPossible);
        listItem.setDpci(specificProductDpci);

        ShoppingListSource listSource;
        if (StringUtils.isValid(specificProductTcin)) {
            // Specific list item
            listItem.setTcin(specificProductTcin);

            listSource = ShoppingListSource.SPECIFIC;
        }
        else {
            // Generic list item
            listSource = ShoppingListSource.GENERIC;
        }

        listItem.setCampaignId(campaignId);
        listItem.setCartwheelOfferUuid(cartwheelOfferId);

        // Add the list item
        ShoppingListHelper.addItem(listItem, listSource, listId, false);
        ShoppingListHelper.showItemsAddedToast(getActivity(), 1);
    }

    /**
     * Null-guarded because the listener is cleared on detach.
     */
    private void lockSlider() {
        if (mNavigationListener != null) {
            mNavigationListener.lockSlider();
        }
    }

    private void unlockSlider() {
        if (mNavigationListener != null) {
            mNavigationListener.unlockSlider();
        }
    }

    /**
     * Set in onCreateView and removed and nulled in onDestroyView.
     */
    ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    /**
     * Set in loadViewData and removed and nulled in onDestroyView; it stays null if no data was
     * ever loaded.
     */
    ViewTreeObserver.OnGlobalLayoutListener mItemDetailsContainerGlobalLayoutListener;
}
