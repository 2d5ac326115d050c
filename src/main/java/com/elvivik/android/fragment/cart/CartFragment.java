/*
 * Drives the native cart screen. It loads the order through a CompositeOrderLoader under loader id
 * 27200, first refreshing the auth token when none is held. It then fills a CartItemAdapter list
 * with a header of cart-wide messages and a total, and starts a save-for-later load whose
 * out-of-stock items are appended to the same list. Quantity updates, removals, adds, fulfillment
 * changes, reward options, the return policy and checkout each start their own loader helper,
 * passing a callback object that was built in the constructor with this fragment. Swipe-to-remove
 * is a state machine over several flags and a counter: it shows an undo bar and a countdown, and
 * the removal runs on an overlay touch or on checkout. CheckoutCache is shared state: this
 * fragment writes the order, grand total, item-type flags and tracking products into it, and
 * handleMiniExpressCheckout reads the flags back to choose the next screen.
 */
package com.elvivik.android.fragment.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.adapters.CartItemAdapter;
import com.elvivik.android.adapters.CartItemViewHolder;
import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.cart.OrderItemHelper;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.Adjustment;
import com.elvivik.android.data.cart.FreeItem;
import com.elvivik.android.data.cart.GiftItem;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.data.cart.IOrderItem;
import com.elvivik.android.data.cart.RewardOptions;
import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.data.cart.params.PostRewardOptionItem;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.ServiceException;
import com.elvivik.android.fragment.ProgressDialogFragment;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.account.AuthLoaderHelper;
import com.elvivik.android.loaders.cart.AddToCartCallbacks;
import com.elvivik.android.loaders.cart.AddToCartListener;
import com.elvivik.android.loaders.cart.ApplyRewardOptionLoaderHelper;
import com.elvivik.android.loaders.cart.CompositeOrderLoader;
import com.elvivik.android.loaders.cart.GetSaveForLaterInfoLoaderHelper;
import com.elvivik.android.loaders.cart.GetStaticReturnPolicyLoaderHelper;
import com.elvivik.android.loaders.cart.InitiateCheckoutLoaderCallbacks;
import com.elvivik.android.loaders.cart.RemoveSaveForLaterLoaderHelper;
import com.elvivik.android.loaders.cart.UpdateCartEspItemLoaderHelper;
import com.elvivik.android.loaders.cart.UpdateCartFulfillmentLoaderCallbacks;
import com.elvivik.android.loaders.cart.UpdateCartItemLoaderHelper;
import com.elvivik.android.loaders.cart.UsableShippingInfoCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.CartValueFormatter;
import com.elvivik.android.omniture.cart.BeginCheckoutEvent;
import com.elvivik.android.omniture.cart.CartRemovalTracker;
import com.elvivik.android.omniture.cart.CartUpdateTracker;
import com.elvivik.android.omniture.cart.CheckoutEvent;
import com.elvivik.android.omniture.cart.ShoppingCartEvent;
import com.elvivik.android.omniture.cart.SignInPage;
import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.WebCartServices;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.AutoSwipeListener;
import com.elvivik.android.view.AutoSwipeableViewContainer;
import com.elvivik.android.view.SwipeableViewContainer;
import com.elvivik.ui.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Native Cart Screen: Shows cart details
 */
public class CartFragment extends CartNativeChildFragment implements LoaderManager.LoaderCallbacks<LoaderResult<IOrder>>,
		OnClickListener,OnTouchListener,OnScrollListener,CartItemUpdateListener,
		CartActionListener,AddToCartListener,AutoSwipeListener {

	/**
	 * Log tag passed to every LogUtils.LOGD call in this class.
	 */
	static final String TAG = LogUtils.getLogTag(CartFragment.class);

	/**
	 * Set to true only when a signed-out user leaves for checkout, and saved in
	 * onSaveInstanceState. The next onActivityCreated then reloads without destroying the existing
	 * cart loader, and clears the flag after that one use.
	 */
	private boolean mSuppressReloadCart;
	/**
	 * Loader callbacks created once in the constructor and handed to the loader helpers on every
	 * request, so a single instance per operation lives as long as the fragment.
	 */
	private CartOrderCallback mSaveForLaterListener;
	private CartRemoveItemCallback mRemoveSaveForLaterListener;
	private UpdateItemCallback mUpdateItemCallbackListener;
	private RemoveItemCallback mRemoveItemCallbackListener;
	private AddToCartCallback mAddItemCallbackListener;
	private PickupContactCallback mUsableShippingInfoListener;
	private RewardOptionCallback mAppyRewardsOptionListener;
	private ReturnPolicyCallback mReturnPolicyListener;
	private InitiateCheckoutCallback mInitiateCheckoutListener;
	private AuthTokenCallback mRefreshCartLoaderListener;
	/**
	 * Replaced by each updateSTH call, so only the most recent fulfillment request's listener is
	 * kept.
	 */
	private WebCartServices.MobileOrderItemUpdateListener mSthUpdateListener;
    /**
     * A null adapter means no cart rows are built. onActivityCreated and onCreateView treat null
     * as a cue to load and show progress, and handleOutofStockItems creates the adapter when it is
     * null. resetCart's empty-cart path and onDestroyView set it back to null.
     */
    CartItemAdapter mAdapter;
    /**
     * Key used to store a flag determining whether to reload cart on Activity recreation
     */
    private static final String KEY_SUPPRESS_RELOAD_CART = "arg_suppress_reload_cart";

	/**
	 * Installed as the ListView's empty view in onCreateView.
	 */
	private TextView mEmptyView;
	private ListView mList;
	/**
	 * Enabled after every successful load and disabled when the cart has no pending order or a
	 * ServiceException occurs.
	 */
	private Button mCheckoutBtn;
	/**
	 * Shown by resetCart for errors that have no other handling; a click on it reloads with
	 * progress.
	 */
	Button mRetryBtn;
	/**
	 * True only on the creation where isFirstTime found no "RanBefore" preference; passed to the
	 * cart page tracking event.
	 */
	private boolean isFirstTimeCalled;
    /**
     * Header row that holds one inflated message view per cart-wide message or adjustment; it is
     * emptied on each reload and added to the list at most once.
     */
    private LinearLayout mCartWideMessageLayout;
    /**
     * Set to the order item id just before each update or removal loader starts.
     */
    String mPendingUpdate;
    /**
     * Items of the last successful load. Used for the tracking product list and for the
     * part-number lookup on removal. It is null after a load error or onDestroyView, and in that
     * case getTrackProductsList returns null.
     */
    private List<IOrderItem> mOrderItem;
    /**
     * Recomputed by getCartItemTypes on each successful load; the matching CheckoutCache flags are
     * what checkout routing reads.
     */
    private boolean mPUISItemInCart;
    private boolean mShipToHomeItemInCart;
    private boolean mGiftCardInCart;
    private boolean mRegistryItemInCart;
    public static final String REWARD_OPTION_POST_DATA = "reward_option_post_data";
    /**
     * Row whose swipe finished with action -1 and now owns the undo bar. While it is non-null, new
     * manual or automatic swipes are refused.
     */
    private AutoSwipeableViewContainer mCurrSwipeItem;
    /**
     * True from an accepted swipe request or auto swipe until onSwipeFinished or onSwipeReset
     * clears it.
     */
    private boolean mIsAnimating;
    private boolean mIsUndoShown;
    private View mUndoContaniner;
    /**
     * True while undo animates a row back into place. Swipe release and finish callbacks are
     * ignored until onSwipeReset clears it.
     */
    private boolean mIsRemoveSwipeAnimating;
    /**
     * True between a swipe release (or auto swipe) and its finish. It blocks new swipes and lets
     * overlay touches pass through.
     */
    private boolean mIsSwipeReleased;
    private View mRootView;
    /**
     * These three hold the quantity being typed, captured by updateItem, and onTouch commits them
     * when the overlay is touched.
     */
    private boolean mIsUpdatingESP;
    private int mEditingQty;
    private String mEditingItemId;
    /**
     * Number of releases minus number of finishes, floored at 0. The undo bar is decided only when
     * it drops back to 0.
     */
    private int mSwipeCount;
    /**
     * The undo bar is shown only when this is SCROLL_STATE_IDLE, because its position is taken
     * from the row's current layout.
     */
    private int mListScrollState;
    /**
     * Built from the total quantity on each load and re-applied on every scroll state change for
     * accessibility.
     */
    private String mListContentDescription;
    /**
     * Captured in updateUndoBar so swipeRemoveItem can pick between save-for-later removal and
     * cart removal.
     */
    private boolean mIsOutOfStockItem;
    private String mSwipedItemId;
    private SwipeRemoveTimer mSwipeTimer;
    /**
     * Full-size overlay above the list that takes touches while a quantity is being edited, a
     * quantity error is shown, or a swipe is pending.
     */
    private View mOverlayListContainer;
	private static final String DOLLAR_SIGN = "$";
	/**
	 * The undo countdown runs 20 * 1000 = 20000 ms, ticking every 1000 ms, so it gives 20 ticks.
	 */
	private static final int SWIPE_UNDO_COUNTDOWN_DURATION = 20 * 1000;
	private static final int SWIPE_UNDO_COUNTDOWN_INTERVAL = 1000;

    /**
     * Each callback receives this fragment, so loader results can reach the fragment's methods.
     */
    public CartFragment() {
        //Required empty constructor
    	mSaveForLaterListener = new CartOrderCallback(this);
    	mRemoveSaveForLaterListener = new CartRemoveItemCallback(this);
    	mUpdateItemCallbackListener = new UpdateItemCallback(this);
    	mRemoveItemCallbackListener = new RemoveItemCallback(this);
    	mAddItemCallbackListener = new AddToCartCallback(this);
    	mUsableShippingInfoListener = new PickupContactCallback(this);
    	mAppyRewardsOptionListener = new RewardOptionCallback(this);
    	mReturnPolicyListener = new ReturnPolicyCallback(this);
    	mInitiateCheckoutListener = new InitiateCheckoutCallback(this);
    	mRefreshCartLoaderListener = new AuthTokenCallback(this);

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// isFirstTime reads SharedPreferences through getActivity, which is available here because
		// onCreate runs after attach. It also writes the preference, so only the very first
		// creation ever sets isFirstTimeCalled.
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mSuppressReloadCart = savedInstanceState.getBoolean(KEY_SUPPRESS_RELOAD_CART, false);
		}

        if (isFirstTime()){
            isFirstTimeCalled=true;
        }
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With restart = !mSuppressReloadCart, returning from signed-out checkout keeps the live
        // loader, and initLoader reuses it instead of starting a fresh fetch.
        super.onActivityCreated(savedInstanceState);
        // Reset cart when the adapter has not been initialized
        if ( mAdapter == null ) {
            reloadCart(false, mSuppressReloadCart == false);
            //reset temp flag
            mSuppressReloadCart = false;
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Every detach calls CheckoutCache.clearData, even though the checkout screens read that
		// cache.
		CheckoutCache.clearData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_SUPPRESS_RELOAD_CART, mSuppressReloadCart);
	}

    @Override
    public Loader<LoaderResult<IOrder>> onCreateLoader(final int id, final Bundle args) {
        // The id and args are ignored. Only getCartData passes this fragment as loader callbacks,
        // so every loader built here is the cart order loader.
        return new CompositeOrderLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<IOrder>> loader, final LoaderResult<IOrder> result) {
        // Success requires both no exception and non-null data. A result with neither reaches
        // resetCart with a null exception and, unless isAuthorizationExpired decides otherwise,
        // shows the retry container.
        if ( result.getException() == null && result.getData() != null ) {
            loaderDidFinishWithResult(result);
        } else {
            loaderDidFinishWithError(result.getException());
        }
    }

	@Override
	public void onLoaderReset(Loader<LoaderResult<IOrder>> args0) {
	}

	/**
	 * Reload cart.
	 *
	 * @param showProgress - whether to show progress when loading
	 */
	public void reloadCart(boolean showProgress) {
		// Drops any pending undo state before reloading so the undo bar cannot refer to a row of
		// the old list. This overload always restarts the loader.
		if(mIsUndoShown) {
			resetUndoContainer();
		}
		reloadCart(showProgress, true);
	}

	/**
	 * Logic to load cart data with check to see if we need to reload AUTH or not
	 *
	 * @param showProgress
	 * @param restart
	 */
	public void reloadCart(boolean showProgress, boolean restart) {
	    // Header buttons stay hidden until a result arrives; setupButtons shows them again.
	    // Destroying a live loader makes the following initLoader create a new one and fetch again
	    // instead of delivering the cached result. Without an access token, the auth loader runs
	    // first and its callback takes over from there.
	    hideButtons();

		if ( showProgress ) {
            showContainer(mProgressContainer);
		}
		// 27200 is the id of the cart loader
		Loader<LoaderResult<IOrder>> loader = getLoaderManager().getLoader(27200);
		if ( restart && loader != null && !loader.isReset() ) {
			getLoaderManager().destroyLoader(27200);
		}
		if(AuthHolder.getAuth() ==null || AuthHolder.getAuth().getAccessToken() == null){
			reloadAuthToken();
		}else{
			getCartData();
		}
	}


    final void getCartData() {
        // The empty Bundle is only a placeholder, since onCreateLoader ignores args.
        getLoaderManager().initLoader(27200, new Bundle(), this);
    }

	/**
	 * Reload AUTH token
	 */
	private void reloadAuthToken(){
		LogUtils.LOGD(TAG, "Loading AUTH token in cart page due to possible earlier failure");
		// Result goes to mRefreshCartLoaderListener (AuthTokenCallback), not to this fragment's
		// onLoadFinished.
		AuthLoaderHelper.startLoader(getActivity(), new Bundle(), getLoaderManager(),mRefreshCartLoaderListener);
	}


	/**
	 * When the authorization has expired, nothing further happens here. _ERR_NO_PENDING_ORDERS and
	 * any ServiceException are treated as an empty cart: the adapter is dropped, checkout is
	 * disabled, and the save-for-later fetch decides between out-of-stock rows and the empty-cart
	 * screen. _ERR_INVALID_COOKIE calls handleInvalidCookie and then still reaches the retry
	 * container unless the exception is a ServiceException. Example: an AppException keyed
	 * _ERR_NO_PENDING_ORDERS does not show retry.
	 */
	public void resetCart(Exception exception) {
		resetHeaderView();
        boolean handleErrorInResultLoader = false;
        if (!isAuthorizationExpired(exception, SignInOrigin.Cart)) {
		    String errorKey = "";
		    if (exception instanceof AppException) {
		        ErrorDetail error = ErrorHelper.getFirstError((AppException) exception);
		        if (error != null && error.getKey() != null) {
		            errorKey = error.getKey();
		            if (errorKey.equalsIgnoreCase("_ERR_NO_PENDING_ORDERS")) {
		                handleErrorInResultLoader = true;
		            } else if (error.getKey().equalsIgnoreCase("_ERR_INVALID_COOKIE")) {
		                handleInvalidCookie(SignInOrigin.Cart);
		            }
		        }
		    }

		    if (!handleErrorInResultLoader && !(exception instanceof ServiceException)) {
	            mRetryBtn.setVisibility(View.VISIBLE);

		        setupButtons();

		        showContainer(mErrorContainer);
		    } else {
		        mAdapter = null;
		        getOutOfStockItems();
		        mCheckoutBtn.setEnabled(false);
		    }
		}
	}

	/**
	 * Only _ERR_NO_SAVEFORLATER_LIST_EMPTY, and only when the list has no rows, sets the badge to
	 * 0 and shows the empty cart; other errors are ignored.
	 */
	public void resetOutOfStock(Exception exception){
		if(exception instanceof AppException) {
            ErrorDetail errorDetail = ErrorHelper.getFirstError((AppException) exception);
            if(errorDetail != null && errorDetail.getKey() != null
                    && errorDetail.getKey().equalsIgnoreCase("_ERR_NO_SAVEFORLATER_LIST_EMPTY")) {
            	if (mAdapter == null || (mAdapter != null && mAdapter.getCount() < 1)) {
            		CartBadgeUpdater.updateCartBadge(getActivity(), 0);
            		mNavListener.showEmptyCart(true);
				}
			}

        }
	}

	private void loaderDidFinishWithResult(LoaderResult<IOrder> result) {
		// Destroyed at once so the next initLoader with id 27200 builds a new loader and fetches
		// fresh data.
		getLoaderManager().destroyLoader(27200);

		final IOrder orderData = result.getData();
		CheckoutCache.getInstance().setGrandTotal(orderData.getGrandTotal());

        LogUtils.LOGD(TAG, "totalquant = " + orderData.getTotalQuantity());
        mListContentDescription = String.format(getResources().getString(R.string.cart_item_accessibility_msg), String.valueOf(orderData.getTotalQuantity()));
        mList.setContentDescription(mListContentDescription);

		// With zero quantity the list is left untouched here; getOutOfStockItems below then either
		// adds out-of-stock rows or shows the empty cart.
		if (orderData.getTotalQuantity() > 0) {
			setupButtons();

			showContainer(mContentContainer);
			mOrderItem = orderData.getOrderItem();

			if (mAdapter == null) {
				mAdapter = new CartItemAdapter(this, getActivity(), (NavigationListener) getActivity(),
						this, orderData.getOrderItem(), this, this);
			} else {
				mAdapter.updateList(orderData.getOrderItem());
			}

			mAdapter.setCartUpdating(false);
            // The header is cleared before messages are added, so repeated loads do not stack
            // duplicate cart-wide messages.
            resetHeaderView();
            handleCartWideMessaging(orderData);
            mCartHeaderHelper.mHeaderText.setText(getHeaderText(getActivity(), orderData).toString());
            mList.setAdapter(mAdapter);

            boolean isInvalidQty = mAdapter.isQtyErrorMessageShown();

            if(isInvalidQty){
            	// Scrolls to the row with the quantity error. getListItemPosition counts adapter
            	// items only, so the header count is added to get the ListView position.
            	mList.setSelection(mAdapter.getListItemPosition()+mList.getHeaderViewsCount());
            }
			getCartItemTypes(orderData);
		}

		// Badge, cache, checkout button and save-for-later fetch run even when the quantity is 0.
		CartBadgeUpdater.updateCartBadge(getActivity(), orderData.getTotalQuantity());

		CheckoutCache.getInstance().setOrder(orderData);
		mCheckoutBtn.setEnabled(true);
		getOutOfStockItems();
		trackCartPage();
	}

	private void loaderDidFinishWithError(Exception e) {
		// Clearing the items makes the tracking list null until the next successful load.
		mOrderItem = null;
		CheckoutCache.getInstance().setGrandTotal(null);
		getLoaderManager().destroyLoader(27200);
		resetCart(e);
		trackCartErrorValue("shopping cart", e);
	}

	/**
	 * Evaluate if cart contains PUIS, STH, Registry or GiftCard items
	 *
	 * @param orderData order in cart
	 */
	private void getCartItemTypes(IOrder orderData) {

		// All four flags and their cache entries are reset first, so a cart that lost its pickup
		// or gift card items does not keep stale eligibility.
		mPUISItemInCart = false;
		mShipToHomeItemInCart = false;
		mGiftCardInCart = false;
		mRegistryItemInCart = false;
		CheckoutCache.getInstance().setShipToHomeEligible(mShipToHomeItemInCart);
		CheckoutCache.getInstance().setPUISEligible(mPUISItemInCart);
		CheckoutCache.getInstance().setGiftcardItemInCart(mGiftCardInCart);
		CheckoutCache.getInstance().setRegistryItemInCart(mRegistryItemInCart);

		for (IOrderItem orderItem : orderData.getOrderItem()) {
				for (ESPOrderItem espItems :orderItem.getEspOrderItems()) {
					if(Boolean.parseBoolean(espItems.getEspAddedFlag())){
						mShipToHomeItemInCart = true;
						CheckoutCache.getInstance().setShipToHomeEligible(mShipToHomeItemInCart);
					}
				}

			// These fields are overwritten per item, so afterward they hold the last item's value.
			// CheckoutCache only receives true writes, so the cache reflects whether any item
			// matched.
			mGiftCardInCart = OrderItemHelper.isGiftcardEmailOrMobile(orderItem)|| hasFreeGiftcardItems(orderItem) || hasFreeGiftcardRewards(orderItem);
				mPUISItemInCart = !StringUtils.isBlank(orderItem.getPickupStoreName());
				mRegistryItemInCart = !StringUtils.isBlank(orderItem.getRegistryName());

			if(mGiftCardInCart){
				CheckoutCache.getInstance().setGiftcardItemInCart(mGiftCardInCart);
			}
			if(mRegistryItemInCart){
				CheckoutCache.getInstance().setRegistryItemInCart(mRegistryItemInCart);
			}

			if(mPUISItemInCart){
				CheckoutCache.getInstance().setPUISEligible(mPUISItemInCart);
			}else {
				// Any item without a pickup store name counts as ship-to-home. Example: one pickup
				// item plus one plain item leaves both PUIS and ship-to-home true in the cache.
				mShipToHomeItemInCart = true;
				CheckoutCache.getInstance().setShipToHomeEligible(mShipToHomeItemInCart);
			}
		}
	}

    /**
     * Returns true at the first gift whose isGiftCard flag equals "Y" ignoring case; a null or
     * empty reward list gives false.
     */
    private static boolean hasFreeGiftcardRewards(IOrderItem item) {
        List<RewardOptions> rewardOpts = item.getRewardOptions();
        if (rewardOpts != null && rewardOpts.size() > 0) {
            for (final RewardOptions rewardOpt : rewardOpts) {
                final List<GiftItem> gifts = rewardOpt.getGiftItems();
                for (final GiftItem gift : gifts) {
                    final String isGC = gift.getIsGiftCard();
                    if (isGC.equalsIgnoreCase("Y")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first free item whose fulfillment type starts with EMAIL or MOBILE after
     * upper-casing. Example: "email_delivery" becomes "EMAIL_DELIVERY" and matches. An invalid
     * type becomes "" and never matches.
     */
    private static boolean hasFreeGiftcardItems(IOrderItem item) {
        List<FreeItem> freeItems = item.getFreeGiftCards();
        if (freeItems != null && freeItems.size() > 0) {
            for (final FreeItem freeItem : freeItems) {
                String fulfillmentType = freeItem.getFulfillmentType();
                // Locale.US keeps the case mapping independent of the device locale, so the prefix
                // test gives the same answer everywhere.
                String fulfillmentTypeUpper = StringUtils.isValid(fulfillmentType) ? fulfillmentType.toUpperCase(Locale.US) : "";
                if (fulfillmentTypeUpper.startsWith("EMAIL") || fulfillmentTypeUpper.startsWith("MOBILE")) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base fragment supplies the root and the error, content and progress containers. The
		// landing layout goes into the content container.
		mRootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.cart_native_landing, mContentContainer);
		mNavListener.showContentPanePeek();

		// Inflated without a parent because handleCartWideMessaging adds it to the list as a
		// header later.
		mCartWideMessageLayout = (LinearLayout) inflater.inflate(R.layout.cart_native_cart_wide_messaging, null);

		mOverlayListContainer = mRootView.findViewById(R.id.overlayListContainer);
		mOverlayListContainer.setOnTouchListener(this);
		showOverlayContainer(false);

		mUndoContaniner = mRootView.findViewById(R.id.undo_container);
		Button undoButton = (Button) mUndoContaniner.findViewById(R.id.btn_undo);
		// Shows the real undo button and hides its placeholder sibling.
		ViewUtils.showFirstAndHideOthers(undoButton, mUndoContaniner.findViewById(R.id.dummy_undo));
		undoButton.setOnClickListener(this);

		mList = (ListView) mRootView.findViewById(R.id.list);
		mEmptyView = (TextView) mRootView.findViewById(R.id.empty);
		mList.setEmptyView(mEmptyView);

		// Add empty view at end of items to be able to better position shopping cart
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View footer = layoutInflater.inflate(R.layout.cart_native_secure_shopping_footer, null, false);
		mList.addFooterView(footer, null, false);
		mList.setOnScrollListener(this);


		mCheckoutBtn = (Button) mRootView.findViewById(R.id.native_cart_checkout_button);
		mCheckoutBtn.setOnClickListener(this);

		mRetryBtn = (Button) mRootView.findViewById(R.id.retry);
        mRetryBtn.setOnClickListener(this);

		// With no adapter yet, progress shows until the first load result replaces it.
		if(mAdapter == null) {
		    hideButtons();
		    showContainer(mProgressContainer);
        }

		setupButtons();
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(false);

        // The swipe state is reset because the rows it referred to belong to the discarded view.
        mIsAnimating = false;
        mIsUndoShown = false;
        mIsRemoveSwipeAnimating = false;
        mIsSwipeReleased = false;
        mSwipeCount = 0;
        mListScrollState = OnScrollListener.SCROLL_STATE_IDLE;
        mCurrSwipeItem = null;
        mSwipeTimer = null;
        CheckoutCache.getInstance().resetAddedAddressCache();
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens for quantity
        // entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return mRootView;
	}

    @Override
    public void onClick(View v) {
        // Retry reloads with progress, checkout goes through handleCheckout, and undo restores the
        // swiped row.
        switch (v.getId()) {
            case R.id.retry:
                reloadCart(true);
                break;
            case R.id.native_cart_checkout_button:
                handleCheckout();
                break;
            case R.id.btn_undo:
            	undoCartRemoveSwipe();
            	break;
        }
    }

    private void trackCartPage() {
    	// The current-store flag is true whenever StoreManager returns any store.
    	ShoppingCartEvent shoppingCartEvent = new ShoppingCartEvent(getTrackProductsList(), isFirstTimeCalled);
    	//set target :: current store flag
    	if (StoreManager.getCurrentMyStore(TargetApplication.getInstance()) != null) {
    		shoppingCartEvent.setHasCurrentStore(true);
    	}else {
    		shoppingCartEvent.setHasCurrentStore(false);
    	}
    	shoppingCartEvent.trackEvent();
    }

	final void trackCartCheckoutEvent() {
		// Same product list and store flag as the cart page event, sent as a checkout event.
		CheckoutEvent checkoutEvent = new CheckoutEvent(getTrackProductsList());
		//set target :: current store flag
		if (StoreManager.getCurrentMyStore(TargetApplication.getInstance()) != null) {
			checkoutEvent.setHasCurrentStore(true);
		}else {
			checkoutEvent.setHasCurrentStore(false);
		}
		checkoutEvent.trackEvent();
	}
	
	final void trackCheckout() {
		BeginCheckoutEvent beginCheckoutEvent = new BeginCheckoutEvent(getTrackProductsList());
		beginCheckoutEvent.track();
	}

	private void trackCartSignin() {
		// Sends the sign-in page event with the cached grand total and a null second argument.
		SignInPage signInPage = new SignInPage(getTrackProductsList(), null, CheckoutCache.getInstance().getGrandTotal());
		signInPage.trackEvent();
	}
	
	private static void trackUpdateCart() {
		CartUpdateTracker trackCartUpdate = new CartUpdateTracker();
		trackCartUpdate.track();
	}
	
	private void trackRemoveCart(String orderItemId) {
		// Sends the removed item's part number in the ";part" form built below.
		CartRemovalTracker cartRemovalTracker = new CartRemovalTracker(fetchRemovedItemPartNumber(orderItemId));
		cartRemovalTracker.track();
	}
	
	/**
	 * Returns ";" plus the matching item's part number, ";" when no item matches, and null when no
	 * items are loaded. Example: id "A1" with part number "123" gives ";123".
	 */
	private String fetchRemovedItemPartNumber(String orderItemId) {
		String partNumber = null;
		if (mOrderItem != null) {
			for (int i=0; i<mOrderItem.size(); i++) {
				IOrderItem item = mOrderItem.get(i);
				if (orderItemId.equals(item.getOrderItemId())) {
					partNumber =";".concat(item.getPartNumber());
					break;
				}
			}
			if (partNumber == null){
				partNumber = ";";
			}
		}
		return partNumber;
	}

	/**
	 * Builds one entry per loaded item, with its part number, zero quantity and prices, and a
	 * fulfillment type derived from pickup eligibility. The list is also stored in CheckoutCache.
	 * It returns null, and leaves the cache untouched, when no items are loaded.
	 */
	private List<TrackCartProducts> getTrackProductsList() {
		List<TrackCartProducts> trackProductsList = null;
		if (mOrderItem != null) {
			trackProductsList = new ArrayList<TrackCartProducts>();
			String fulfillmentType = null;
			for (int i=0; i<mOrderItem.size(); i++) {
				IOrderItem item = mOrderItem.get(i);
				fulfillmentType = CartValueFormatter.parseFullfillmentType(OrderItemHelper.isPickUpEligible(item));
				trackProductsList.add(new TrackCartProducts(
						item.getPartNumber(),
						0,
						0.0f,
						0.0f,
						null,
						fulfillmentType));
			}
			CheckoutCache.getInstance().setTrackProducts(trackProductsList);
		}
		return trackProductsList;
	}

	/**
	 * Adds messages with HTML stripped, then each adjustment description, then the anonymous-token
	 * expiry notice, which also clears CheckoutCache. The header view is attached only when it has
	 * rows and the list has no header yet, since the same layout object is reused across loads.
	 */
	private void handleCartWideMessaging(IOrder orderData) {
        if(orderData.getMessages() != null) {
            for(String msg : orderData.getMessages()) {
                LogUtils.LOGD(TAG, "Cart Wide Message Description = " + msg);

                showCartWideMessage(StringUtils.extractContentFromHtml(msg));
            }
        }

        if(orderData.getAdjustment() != null) {
        	for(Adjustment adjst : orderData.getAdjustment()) {
        		String description = adjst.getDescription();
        		LogUtils.LOGD(TAG, "Cart Wide Promo Description = " + description);

        		showCartWideMessage(description);
        	}
        }

        if(CheckoutCache.getInstance().getAnonymousAuthTokenExpiry()) {
            showCartWideMessage(getResources().getString(R.string.anonymous_auth_token_expiry_copy));
            CheckoutCache.clearData();
        }

        if(mCartWideMessageLayout.getChildCount() > 0) {
            ViewUtils.setVisibility(mCartWideMessageLayout, View.VISIBLE);
            if(mList.getHeaderViewsCount() == 0)
                mList.addHeaderView(mCartWideMessageLayout);
        }

    }

    /**
     * Empties and hides the message header but leaves it attached to the list, so a later reload
     * can fill it again.
     */
    private void resetHeaderView() {
        mCartWideMessageLayout.removeAllViews();
        ViewUtils.setVisibility(mCartWideMessageLayout, View.GONE);
	}

    private void showCartWideMessage(final String msg) {
        // Null messages are skipped, so an adjustment without a description adds no row.
        if(msg != null) {
            RelativeLayout cartWideMessageItemView = (RelativeLayout) getLayoutInflater(getArguments())
                    .inflate(R.layout.cart_native_cart_wide_messaging_item, null);

            final TextView cartWideMessageTextView = (TextView) cartWideMessageItemView.findViewById(R.id.cart_wide_message);
            cartWideMessageTextView.setText(msg);
            final TextView cartWideMessageFullTextView = (TextView) cartWideMessageItemView.findViewById(R.id.cart_wide_message_long);
            cartWideMessageFullTextView.setText(msg);
            final TextView cartWideMessageExpandButton = (TextView) cartWideMessageItemView.findViewById(R.id.cart_wide_message_btn);
            // Toggles between the short and full text views and swaps the button label between
            // details and close.
            cartWideMessageExpandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cartWideMessageFullTextView.getVisibility() == View.VISIBLE) {
                        cartWideMessageExpandButton.setText(getResources().getText(R.string.cart_promo_item_details));
                        ViewUtils.showFirstAndHideOthers(cartWideMessageTextView, cartWideMessageFullTextView);
                    } else {
                        cartWideMessageExpandButton.setText(getResources().getText(R.string.cart_promo_item_close));
                        ViewUtils.showFirstAndHideOthers(cartWideMessageFullTextView, cartWideMessageTextView);
                    }
                }
            });

            ViewTreeObserver observer = cartWideMessageTextView.getViewTreeObserver();
            // Width is only known after layout, so the check runs once on the first global layout
            // and then removes itself. The expand button appears only when the measured text is
            // wider than two view widths. Example: a 300 px view with 700 px of text gives 600 <
            // 700, so the button shows; with 550 px of text it stays hidden.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    cartWideMessageTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int textViewWidth = cartWideMessageTextView.getWidth();
                    float textAreaWidth = cartWideMessageTextView.getPaint().measureText(msg);
                    if(textViewWidth*2 < textAreaWidth) {
                        ViewUtils.setToVisible(cartWideMessageExpandButton);
                    } else {
                        ViewUtils.setToGone(cartWideMessageExpandButton);
                    }
                }
            });

            mCartWideMessageLayout.addView(cartWideMessageItemView);
        }
    }

	@Override
	protected int getTitle(){
		return R.string.cart_title;
	}

	private void hideButtons(){
		// Used while a load is in progress, so that neither sign-in nor sign-out shows before auth
		// state is settled.
		mCartHeaderHelper.setShareButtonVisibility(View.GONE);
		mCartHeaderHelper.setSignInButtonVisibility(View.GONE);
		mCartHeaderHelper.setSignOutButtonVisibility(View.GONE);
	}

	final void setupButtons(){
		// Share stays hidden in both branches. Sign-in shows for signed-out users and sign-out for
		// signed-in users.
		boolean loggedIn = AuthHolder.isSignedIn();
		if(!loggedIn){
			mCartHeaderHelper.setShareButtonVisibility(View.GONE);
			mCartHeaderHelper.setSignInButtonVisibility(View.VISIBLE);
			mCartHeaderHelper.setSignOutButtonVisibility(View.GONE);
		}else{
			mCartHeaderHelper.setSignInButtonVisibility(View.GONE);
			mCartHeaderHelper.setShareButtonVisibility(View.GONE);
			mCartHeaderHelper.setSignOutButtonVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// Dropping the adapter makes the next onCreateView and onActivityCreated rebuild the list
		// and reload.
		mAdapter = null;
		if (mList != null) {
			mList.setOnScrollListener(null);
		}
		mList = null;
		mEmptyView = null;
		mCheckoutBtn = null;
		mRetryBtn = null;
		mCurrSwipeItem = null;
		mRootView = null;
        mOrderItem=null;

        // Cancels the countdown so it cannot fire against released views, and stops the
        // save-for-later loader.
        clearCoundownTimer();
        GetSaveForLaterInfoLoaderHelper.destroyLoader(getLoaderManager());
        super.onDestroyView();
	}


	@Override
	public void updateCartItem(String orderItemId, int quantity,boolean isESP) {
		// Records the item and starts the update loader. The update tracking event fires when the
		// request starts, not when it succeeds.
		showProgressFragment(getString(R.string.cart_msg_updating_item));
        mPendingUpdate = orderItemId;
        UpdateCartItemLoaderHelper.startLoader(getActivity(), orderItemId, quantity, isESP, getLoaderManager(), mUpdateItemCallbackListener);
        trackUpdateCart();
	}

	/**
	 * Out-of-stock rows are save-for-later entries, so they go through the save-for-later removal;
	 * other rows are removed as non-ESP cart items.
	 */
	public void removeListViewItem(int position){
		if(mAdapter != null){
			if(mAdapter.getItem(position).isOutOfStockItem()) {
				removeSaveForLaterItem(mAdapter.getItem(position).getOrderItemId());
			} else  {
				removeCartItem(mAdapter.getItem(position).getOrderItemId(), false);
			}
		}
	}

	@Override
	public void removeCartItem(String orderId, boolean isESP) {
		// Tracking looks up the part number in mOrderItem, so it needs the last loaded items.
		showProgressFragment(getString(R.string.cart_msg_removing_item));
        mPendingUpdate = orderId;
        UpdateCartEspItemLoaderHelper.startLoader(getActivity(),orderId,isESP,getLoaderManager(), mRemoveItemCallbackListener);
        trackRemoveCart(orderId);
	}

	@Override
	public void removeSaveForLaterItem(String orderItemId) {
		showProgressFragment(getString(R.string.cart_msg_removing_item));
		mPendingUpdate = orderItemId;
		final Bundle args = new Bundle();
		// The loader reads the item id from the "order_item_id" key.
		args.putString("order_item_id", orderItemId);
		RemoveSaveForLaterLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), mRemoveSaveForLaterListener);
	}

	@Override
	public void addToCart(AddToCart addToCart) {
		showProgressFragment(getString(R.string.cart_msg_updating_item));

        Bundle params = AddToCartCallbacks.createBundle(addToCart);
        // restartLoader is used so that each add runs anew rather than redelivering the previous
        // add's result.
        AddToCartCallbacks.restartLoader(getActivity(), params, getLoaderManager(), mAddItemCallbackListener);
	}

    void showProgressFragment(String message) {
        // Each call replaces the stored dialog reference. If show throws IllegalStateException
        // because state was already saved, the dialog is shown through a transaction committed
        // with state loss allowed.
        mUpdateCartProgressFragment = ProgressDialogFragment.newInstance("", message);
        try {
            mUpdateCartProgressFragment.show(getFragmentManager(), "");
        } catch (IllegalStateException e) {
            getFragmentManager().beginTransaction().show(mUpdateCartProgressFragment).commitAllowingStateLoss();
        }
    }

    void dismissFragmentIgnoringStateLoss() {
        // Falls back to removing the dialog with a state-loss commit when dismiss throws after
        // state was saved.
        try {
            if(null != mUpdateCartProgressFragment) {
                mUpdateCartProgressFragment.dismiss();
            }
        } catch(IllegalStateException ise) {
            getFragmentManager().beginTransaction().remove(mUpdateCartProgressFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Context aware screen rendering when checkout is selected.
     * If the undo bar is displayed, the pending swipe removal is carried out.
     */
    private void handleCheckout() {
		if (mUndoContaniner.getVisibility() == View.VISIBLE) {
			swipeRemoveItem();
		} else if (mAdapter.isAnyItemQuantityZero()) {
			mList.setSelection(mAdapter.getZeroQuantityItemPosition());
		} else {
			initiateCheckout();
		}
	}

	/**
	 * Context aware screen rendering based on multiple variations of items in cart
	 */
	final void handleMiniExpressCheckout() {
		// The routing flags come from CheckoutCache as written by getCartItemTypes.
		boolean puisEligible = CheckoutCache.getInstance().isPUISEligible();
		boolean sthEligible = CheckoutCache.getInstance().isShipToHomeEligible();
		boolean isGiftCardFlow = CheckoutCache.getInstance().isGiftcardItemInCart();
		boolean isRegistryFlow = CheckoutCache.getInstance().isRegistryItemInCart();

		if (AuthHolder.isSignedIn()) {
			// Signed-in routing: pickup only goes to pickup contact. No pickup with ship-to-home,
			// gift card or registry goes to shipping. Pickup plus a gift card also goes to
			// shipping. Every other mix, such as pickup plus registry without a gift card, loads
			// usable shipping info first.
			if (puisEligible && !sthEligible && !isGiftCardFlow && !isRegistryFlow) {
                mNavListener.showPickupContact();
            } else if (!puisEligible && (sthEligible || isGiftCardFlow || isRegistryFlow)) {
                mNavListener.showShipping();
            }else if(isGiftCardFlow){
				mNavListener.showShipping();
			}
			else{
				showProgressFragment(getString(R.string.loading));
				UsableShippingInfoCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(), mUsableShippingInfoListener);
			}
		} else {
			// Set so that when the user returns, the cart loader is reused rather than restarted.
			mSuppressReloadCart = true;
			if (puisEligible && !sthEligible && !isGiftCardFlow && !isRegistryFlow) {
				mNavListener.showPickupContact();
			} else {
				mNavListener.showShipping();
			}
		}
	}

	final void showContainer(View v){
		// Exactly one of the error, content and progress containers is visible afterward.
		ViewUtils.showFirstAndHideOthers(v, mErrorContainer, mContentContainer, mProgressContainer);
	}

	/**
	 * Example: grand total "45.00" and quantity 3 give "$45.00 " + for-string + " 3 " + the items
	 * pattern formatted with 3, with "$45.00" and "3" in bold.
	 */
	private static SpannableStringBuilder getHeaderText(Context context, IOrder order){

		SpannableStringBuilder sb = new SpannableStringBuilder();

		sb.append(DOLLAR_SIGN);
		sb.append(order.getGrandTotal());
		int end = sb.length();
		sb.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sb.append(" ");
		sb.append(context.getString(R.string.native_cart_header_for));
		sb.append(" ");

		int start = sb.length();
		sb.append(String.valueOf(order.getTotalQuantity()));
		end = sb.length();
		sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" ");

		sb.append(MessageFormat.format((String) context.getResources().getText(R.string.native_cart_header_items), order.getTotalQuantity()));

		return sb;
	}


	private void getOutOfStockItems() {
		Bundle args = new Bundle();
		// The result is delivered to mSaveForLaterListener (CartOrderCallback).
		GetSaveForLaterInfoLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), mSaveForLaterListener);
	}

    /**
     * Check if cart contains out of stock items
     * If so, populate a separate section and add to mAdapter
     *
     * @param orderData
     */
    final void handleOutofStockItems(IOrder orderData) {
        // The new list is the adapter's current rows followed by each save-for-later item whose
        // trimmed inventory status equals "6", flagged as out of stock. Example: 2 cart rows plus
        // 3 saved items, one with status " 6 ", give 3 rows. A null item list changes nothing. An
        // empty result sets the badge to 0 and shows the empty cart.
        List<IOrderItem> order = orderData.getOrderItem();
        if(order != null) {
            final List<IOrderItem> items = new ArrayList<IOrderItem>();
            if(mAdapter != null) {
                for(int i=0;i<mAdapter.getCount(); i++){
                    items.add(mAdapter.getItem(i));
                }
            }
            for (IOrderItem orderItem : order) {
                //check if item is out of stock and add to list
                String inventoryStatus =  orderItem.getInventoryStatus();
                if (inventoryStatus != null &&  (inventoryStatus.trim()).equalsIgnoreCase("6")) {
                    orderItem.setOutOfStockItem(true);
                    items.add(orderItem);
                }
            }

            if(items.size() > 0) {
                if (mAdapter == null) {
                    mAdapter = new CartItemAdapter(CartFragment.this, getActivity(), (NavigationListener) getActivity(),
                            this, items, CartFragment.this, this);
                    mList.setAdapter(mAdapter);
                    setupButtons();
                } else {
                        mAdapter.updateList(items);
                }
                showContainer(mContentContainer);
            }else {
            	CartBadgeUpdater.updateCartBadge(getActivity(), 0);
				mNavListener.showEmptyCart(true);
            }
        }

    }

	@Override
	public Activity parentActivity() {
		return getActivity();
	}

	@Override
	public void updateSTH(String orderItemId, final RadioButton shipRadioButton, final TextView pickupStoreName) {
		// Success updates the row's pickup store text and error reverts the radio button; both run
		// only while an adapter exists. The progress dialog opens when the update service reports
		// the request.
		final WebCartServices.MobileOrderItemUpdateListener sthUpdateListener = new WebCartServices.MobileOrderItemUpdateListener() {
			@Override
			public void onSuccess() {
				dismissFragmentIgnoringStateLoss();
				if(mAdapter!=null){
					mAdapter.handleSTHUpdateSuccess(pickupStoreName);
				}
			}

			@Override
			public void onError(String errorMessage) {
				dismissFragmentIgnoringStateLoss();
				Toast.makeText(getActivity(), getResources().getString(R.string.error_store_setting), Toast.LENGTH_SHORT).show();
				if(mAdapter!=null){
					mAdapter.handleSTHUpdateFailure(shipRadioButton);
				}
			}

            @Override
            public void onOrderItemUpdateRequested() {
                showProgressFragment(getResources().getString(R.string.cart_updating_message));
            }
		};
		// Held here: the fulfillment loader's callbacks keep their listener only weakly.
		mSthUpdateListener = sthUpdateListener;

		Bundle args = new Bundle();
		// Applies home fulfillment to the given item with apply_on "all"; restartLoader makes each
		// change run anew.
		args.putString("orderItemId", orderItemId);
		args.putString("apply_on", "all");
		args.putString("fulfillment_method", "home");

		UpdateCartFulfillmentLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), args, sthUpdateListener);
	}

	@Override
	public boolean onSwipeRequested(SwipeableViewContainer view) {
		// A swipe is refused while another release is pending or while a row holds the undo bar.
		// The first accepted request marks the animation and the undo flag; returning true lets
		// the row move.
		if (mIsSwipeReleased || mCurrSwipeItem != null) {
			return false;
		}
		if (!mIsAnimating && !mIsRemoveSwipeAnimating) {
			mIsAnimating =true;
			setUndoShown(true);
		}
		return true;
	}

	@Override
	public void onSwipePositionChanged(SwipeableViewContainer view, float positionDp) {
	}

	@Override
	public void onSwipeReleased(SwipeableViewContainer view, int targetAction, float endPositionDp) {

		// Ignored while undo animates a row back or while a release is already pending, so each
		// swipe counts once.
		if (mIsRemoveSwipeAnimating || mIsSwipeReleased) {
			return;
		}

		mSwipeCount++;
		mIsSwipeReleased = true;
		//for any action show undobar
		if (mIsAnimating && targetAction != 0 && !mIsUndoShown) {
			setUndoShown(true);
			showOverlayContainer(true);
		}

		if (mIsAnimating && targetAction == -1 && mIsUndoShown) {
			showOverlayContainer(true);
		}
	}

	@Override
	public void onSwipeAnimationFrame(SwipeableViewContainer view, float alpha, float animatedPositionDp) {
	}

	@Override
	public void onSwipeFinished(SwipeableViewContainer view, int actionTaken) {
		// Ignored during the undo animation, which ends in onSwipeReset instead.
		if (mIsRemoveSwipeAnimating) {
			return;
		}

		mSwipeCount--;
		mIsSwipeReleased = false;

		if(mSwipeCount < 0) {
			mSwipeCount = 0;
		}

		// Decided only once every release has finished. Action -1 keeps the row removed with an
		// undo bar; any other action clears the undo flag. Example: release then finish with
		// action 0 takes the count from 1 to 0 and leaves no bar.
		if (mIsUndoShown && mSwipeCount == 0 && !mIsRemoveSwipeAnimating) {
			if(actionTaken == -1) {
				updateUndoBar(view);
			} else {
				setUndoShown(false);
			}
		}

		mIsAnimating = false;
	}

	@Override
	public void onSwipeReset(SwipeableViewContainer view) {
		showOverlayContainer(false);
		setUndoShown(false);
		mCurrSwipeItem =null;
		mIsAnimating = false;
		mIsRemoveSwipeAnimating = false;
	}

	@Override
	public void onAutoSwipe(AutoSwipeableViewContainer view) {
		// Uses the same gating as a manual swipe, but acts as an immediate release with the undo
		// flag and overlay set.
		if (mIsRemoveSwipeAnimating || mIsSwipeReleased || mCurrSwipeItem != null) {
			return;
		}

		mSwipeCount++;
		mIsSwipeReleased = true;
		mIsAnimating = true;
		setUndoShown(true);
		showOverlayContainer(true);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((mAdapter != null && mAdapter.isQtyBeingEdited())) {
			mAdapter.setQtyBeingEdited(false);
			mAdapter.setQtyTextTouched(false);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			CartItemAdapter.startUpdate(mEditingItemId,mEditingQty,mIsUpdatingESP);
			showOverlayContainer(false);
			return true;
		} else if ((mAdapter != null && mAdapter.isQtyErrorMessageShown())) {
			mAdapter.setQtyErrorMessageShown(false);
			mAdapter.notifyDataSetChanged();
			showOverlayContainer(false);
			return false;
		} else if (mIsSwipeReleased) {
			return false;
		} else {
			if (mIsUndoShown && !mIsAnimating) {
				swipeRemoveItem();
			}
			return true;
		}
	}

	private void updateUndoBar(SwipeableViewContainer viewContainer) {
		if (mRootView == null) {
			return;
		}

		// The row's parent carries the CartItemViewHolder tag, whose position identifies the item
		// to remove.
		View view = (View) viewContainer.getParent();
		showOverlayContainer(true);
		mCurrSwipeItem = (AutoSwipeableViewContainer)viewContainer;
		showUndoContaniner();
		CartItemViewHolder viewHolder = (CartItemViewHolder) view.getTag();
		if (viewHolder != null && mAdapter != null) {
			mIsOutOfStockItem = mAdapter.getItem(viewHolder.mItemPos).isOutOfStockItem();
			mSwipedItemId = mAdapter.getItem(viewHolder.mItemPos).getOrderItemId();
		}

		// A countdown is started only when none is running, so a repeated call keeps the original
		// 20 s window.
		if (mSwipeTimer == null) {
			mSwipeTimer = new SwipeRemoveTimer(this, this, SWIPE_UNDO_COUNTDOWN_DURATION, SWIPE_UNDO_COUNTDOWN_INTERVAL);
			mSwipeTimer.start();
		}
	}

	private void setUndoShown(boolean value) {
		mIsUndoShown = value;
	}

	/**
	 * Places the undo bar over the swiped row. The top and left margins are the row parent's
	 * offsets plus the padding dimensions: if the parent top is 240 px and default_padding_margin
	 * resolves to 8 px, topMargin is 248. The bar's height matches the row. NO_GRAVITY lets the
	 * margins alone set the position.
	 */
	private void positionUndoBar(View item, View undoContainer) {
		View parentItem = (View)item.getParent();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)undoContainer.getLayoutParams();
		params.topMargin = parentItem.getTop() + (int)getResources().getDimension(R.dimen.default_padding_margin);
		params.leftMargin = parentItem.getLeft() + (int)getResources().getDimension(R.dimen.default_2x_padding_margin);
		params.height = item.getHeight();
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(params);
		fparams.gravity = Gravity.NO_GRAVITY;
		undoContainer.setLayoutParams(fparams);
	}

	final void showOverlayContainer(boolean shown) {
		if (shown) {
			ViewUtils.setToVisible(mOverlayListContainer);
		} else {
			ViewUtils.setToGone(mOverlayListContainer);
			// Hiding the overlay also resets the adapter's auto-swipe state.
			if (mAdapter != null){
				mAdapter.resetAutoSwipeIntialized();
			}
		}
	}

	/**
	 * Commits a pending swipe removal through the path captured in updateUndoBar. Without a
	 * captured id it only hides the overlay and cancels the countdown.
	 */
	final void swipeRemoveItem(){
		showOverlayContainer(false);
		if (mSwipedItemId != null) {
			if (mIsOutOfStockItem) {
				removeSaveForLaterItem(mSwipedItemId);
			} else {
				removeCartItem(mSwipedItemId, false);
			}
			mSwipedItemId = null;
			mIsOutOfStockItem = false;
		}
		clearCoundownTimer();
	}

	/**
	 * Clears the undo flag, the bar and the captured removal so that a reload starts without a
	 * pending swipe.
	 */
	private void resetUndoContainer() {
		mIsUndoShown = false;
		mUndoContaniner.setVisibility(View.GONE);
		mCurrSwipeItem = null;
		mSwipedItemId = null;
		mIsOutOfStockItem = false;
	}

	/**
	 * Nulling the timer lets the next updateUndoBar start a fresh countdown.
	 */
	private void clearCoundownTimer() {
		if (mSwipeTimer != null) {
			mSwipeTimer.cancel();
			mSwipeTimer = null;
		}
	}

	final void undoCartRemoveSwipe() {
		// Dropping the captured id means a later commit removes nothing. mIsRemoveSwipeAnimating
		// mutes swipe callbacks until onSwipeReset.
		if (mCurrSwipeItem != null) {
			mIsAnimating = true;
			mIsRemoveSwipeAnimating = true;
			mUndoContaniner.setVisibility(View.GONE);
			mSwipedItemId = null;
			mIsOutOfStockItem = false;
			mCurrSwipeItem.animateResetSwipe();
			clearCoundownTimer();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		// The undo bar hides while the list scrolls and is re-placed over its row once scrolling
		// is idle.
		this.mListScrollState = scrollState;
		showUndoContaniner();

		//Accessibility - Talkback
		mList.setContentDescription(mListContentDescription);
	}

	private void showUndoContaniner(){
		// Nothing happens without a swiped row or while the undo animation runs.
		if (mCurrSwipeItem != null && !mIsRemoveSwipeAnimating) {
			if (mListScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mUndoContaniner.setVisibility(View.VISIBLE);
				positionUndoBar(mCurrSwipeItem, mUndoContaniner);
			} else {
				mUndoContaniner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void applyRewardOption(PostRewardOptionItem postRewardOpt) {
		// Shows the progress container rather than a dialog while the reward option is applied;
		// the result goes to mAppyRewardsOptionListener.
		showContainer(mProgressContainer);

        final Bundle args = new Bundle();

        // The loader reads the posted reward option under REWARD_OPTION_POST_DATA.
        args.putParcelable(REWARD_OPTION_POST_DATA, postRewardOpt);
        ApplyRewardOptionLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), mAppyRewardsOptionListener);
	}

	@Override
	public void showReturnPolicy() {
		// The result arrives through mReturnPolicyListener, which receives this fragment for
		// showReturnPolicyMessage.
		GetStaticReturnPolicyLoaderHelper.startLoader(getActivity(),getLoaderManager(), mReturnPolicyListener);
		showProgressFragment(getResources().getString(R.string.progress_return_policy_title));
	}

	@Override
	public void onSignInClicked(){
		super.onSignInClicked();
		// Tracks the sign-in page after the base class handles the click.
		trackCartSignin();
	}

	@Override
	public void onSignOutClicked(){
		super.onSignOutClicked();
		// Clears cached tracking products on sign-out.
		CheckoutCache.getInstance().setTrackProducts(null);
	}
	/**
	 * Show return policy
	 * @param returnPolicyText
	 */
	final void showReturnPolicyMessage(String returnPolicyText) {
		//dismiss progress dialog
		dismissFragmentIgnoringStateLoss();
		// Builds the return policy dialog from the same overlay layout used for ESP details.
		LayoutInflater li = getActivity().getLayoutInflater();
		final View vwRetrunPolicyOverlay = li.inflate(R.layout.cart_extended_service_overlay, null);
		((TextView) vwRetrunPolicyOverlay.findViewById(R.id.cart_esp_overlay_title)).setText(getResources().getString(R.string.cart_return_policy_title));

		final TextView tvReturnPolicyDetails =  ((TextView) vwRetrunPolicyOverlay.findViewById(R.id.cart_esp_overlay_details));
		tvReturnPolicyDetails.setMovementMethod(new ScrollingMovementMethod());

		//To extract plain text
		returnPolicyText = Html.fromHtml(Html.fromHtml(returnPolicyText).toString()).toString();
		// The text above is passed through Html.fromHtml twice: escaped markup becomes tags on the
		// first pass and plain text on the second, so "&lt;b&gt;Returns&lt;/b&gt;" ends as
		// "Returns". The loop keeps only the last match's bounds. With no match, start and end
		// stay 0, so the spans are empty and nothing is clickable.
		Matcher m = Pattern.compile(getResources().getString(R.string.target_return_policy_hyperlink)).matcher(returnPolicyText);

		int start=0, end = 0;
		while (m.find())
		{
			start = m.start();
			end = m.end();
		}

		Spannable sbText = new SpannableString(returnPolicyText);
		sbText.setSpan( new StyleSpan( Typeface.NORMAL ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		sbText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.target_blue_1_primary) ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		// The matched text is styled in the primary blue and opens the configured return policy
		// link when tapped.
		sbText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				IntentHelper.openUri(getActivity(), TargetServices.getConfiguration().getLinkUrls()
						.getTargetReturnPolicyUrl(), null, false);
			}},  start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvReturnPolicyDetails.setText(sbText);
		// A ClickableSpan needs LinkMovementMethod to receive taps. That class extends
		// ScrollingMovementMethod, so the details text still scrolls after this replaces the
		// earlier movement method.
		tvReturnPolicyDetails.setMovementMethod(LinkMovementMethod.getInstance());

		// The custom view only has a parent after show(), so the padding reset on that parent must
		// follow it.
		new AlertDialog.Builder(getActivity()).setView(vwRetrunPolicyOverlay).setPositiveButton(getResources().getString(R.string.ok), null).show();
		((ViewGroup) vwRetrunPolicyOverlay.getParent()).setPadding(0, 0, 0, 0);
	}

	private void initiateCheckout() {
		// Sends isjoinorder false to the checkout loader; the result reaches
		// mInitiateCheckoutListener.
		showContainer(R.id.progressContainer, true);
		Bundle args = new Bundle();
		args.putBoolean("isjoinorder", false);
		InitiateCheckoutLoaderCallbacks.startLoader(getActivity(), args, getLoaderManager(), mInitiateCheckoutListener);
		// Reset payPalPaymentApplied
		CheckoutCache.getInstance().setIsPayPalPaymentApplied(false);
	}


    private boolean isFirstTime()
    {
        // Returns true only when "RanBefore" is absent from the default preferences. It writes the
        // flag at once with a synchronous commit, so every later call returns false.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }

        return !ranBefore;
    }

	@Override
	public void updateItem(String orderItemId, int quantity,boolean isESP,boolean editing) {
		if (editing) {
			mAdapter.setQtyBeingEdited(true);
			showOverlayContainer(true);
			mEditingItemId = orderItemId;
			mEditingQty = quantity;
			mIsUpdatingESP = isESP;
		}else {
			mAdapter.setQtyBeingEdited(false);
			showOverlayContainer(false);
		}
	}

}
