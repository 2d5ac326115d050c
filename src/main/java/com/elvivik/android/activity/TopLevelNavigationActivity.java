/*
 * Runs the app's main screen as a three-pane slider: a side navigation pane on the left, the
 * content pane in the middle and a cart pane on the right. The header buttons, the menu key and
 * the back key move between the panes. onCreate builds the helper managers for search, cart badge,
 * store mode, pending intents and the content pane, and later lifecycle callbacks, navigation
 * requests and fragment transactions hand their work to them. Menu selections and shopping list
 * intents end in the seven-argument showFragment, which gives the fragment to either the content
 * pane manager or the WisManager. The slider callbacks keep the side nav, cart and overlay
 * visibility, the soft input mode and the accessibility announcements in step with the pane on
 * screen.
 */
package com.elvivik.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.talmetec.tracker.EasyTracker;
import com.mitetia.sdk.ForeSee;
import com.torreria.location.geofence.VenueProximityManager;
import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.activity.host.CartCallbacks;
import com.elvivik.android.activity.host.ContentPaneCallbacks;
import com.elvivik.android.activity.host.ContentPaneManager;
import com.elvivik.android.activity.host.BaseFragmentNavigator;
import com.elvivik.android.activity.host.MyStoreListener;
import com.elvivik.android.activity.host.MyStoreSetter;
import com.elvivik.android.activity.host.ScanIntentHandler;
import com.elvivik.android.activity.host.StoreManagerImpl;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.fragment.SideNavFragment;
import com.elvivik.android.fragment.ResumeFocusHandler;
import com.elvivik.android.fragment.PaneShownListener;
import com.elvivik.android.fragment.NavigationItemHandler;
import com.elvivik.android.fragment.builder.FragmentBuilder;
import com.elvivik.android.fragment.search.SearchManagerImpl;
import com.elvivik.android.fragment.weeklyad.PagerMoveListener;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.loaders.AddToCartReceiverManager;
import com.elvivik.android.loaders.MediaUploadLoaderCallbacks;
import com.elvivik.android.monitoring.GomezManager;
import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.MenuItemType;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.navigation.NavItemTracker;
import com.elvivik.android.navigation.UrlNavigator;
import com.elvivik.android.location.PlayServicesBroadcasts;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.location.UnresolvedListener;
import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.wis.StoreModeController;
import com.elvivik.android.wis.StoreModeManager;
import com.elvivik.android.wis.WisManager;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewAnimUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.omniture.TrackingHelper;
import com.elvivik.android.omniture.PageDataEvent;
import com.elvivik.android.omniture.SimplePageData;
import com.elvivik.android.providers.BaseShoppingListWidgetProvider;
import com.elvivik.android.service.TargetCategoryCachingUpdateService;
import com.elvivik.android.service.TargetConfigUpdateService;
import com.elvivik.android.service.TargetSearchOverridesUpdateService;
import com.elvivik.android.view.DualSlider;
import com.elvivik.android.view.LayeredFrameLayout;
import com.elvivik.android.view.UpgradeView;
import com.elvivik.android.view.OnPaneChangedListener;
import com.elvivik.android.view.OnSliderScrollListener;
import com.elvivik.ui.R;

/**
 * Acts as the one callback target for the slider's pane and scroll events, the pager, the
 * navigation interfaces and Play Services resolution.
 */
public class TopLevelNavigationActivity extends FragmentActivity implements View.OnClickListener,
		NavigationItemHandler, PagerMoveListener, UnresolvedListener, NavigationListener, OnPaneChangedListener,
		OnSliderScrollListener  {

	static final String TAG = LogUtils.getLogTag(TopLevelNavigationActivity.class);

	/**
	 * Built during field initialization, before onCreate runs, and handed out unchanged by
	 * getStoreManager.
	 */
	private final MyStoreSetter mStoreManager = new StoreManagerImpl(this);
	private SearchManagerImpl mSearchViewManager;
	private AddToCartReceiverManager mAddToCartLifecycleHelper;
	/**
	 * Also built during field initialization; getActionBarManager returns it to every fragment not
	 * routed to the WisManager action bar, and setHeaderButtonsClickListener reads its root view.
	 */
	private final ActionBarManager mActionBarManager = new ActionBarManager(this);
	private StoreModeController mStoreModeManager;
	private CartBadgeUpdater mCartManager;
	private ScanIntentHandler mPendingIntentManager;
	private ContentPaneManager mContentPaneManager;

	/**
	 * Created on the thread that builds the activity, so both runnables below run on the UI
	 * thread; onDestroy removes both of them.
	 */
	private final Handler mHandler = new Handler();

	protected TopLevelNavigationManager mNavigationManager;

	protected DualSlider mSlider;

	protected LayeredFrameLayout mFrameLayout;

	private UpgradeView mUpgradeView;

	private View mSideNav;

	private View mCartContainer;

	private View mOverlay;

	/**
	 * Set by the menu key when leaving the cart pane; showAccessibilityToast clears it instead of
	 * speaking, but only when spoken feedback is on.
	 */
	protected boolean suppressNextAccessibilityToast = false;

	/**
	 * Both parcels stay null until registerMenuClickParcel or registerCartClickParcel runs;
	 * onClick passes them to trackLink when the header buttons open a side pane.
	 */
	private TrackClickParcel mMenuClickParcel = null;
	private TrackClickParcel mCartClickParcel = null;

	/**
	 * While true, the back paths reopen the cart pane instead of leaving, then reset it to false.
	 */
	private boolean mIsFromCartPage = false;
	
	private HideSoftInputHandler mKeyboardHandler;

	/**
	 * Posted 2500 ms after onCreate on a first run; it clears the firstRun preference even when no
	 * slide happens, so the animation is offered only once.
	 */
	private final Runnable mFirstRunAnimRunnable = new Runnable() {

		@Override
		public void run() {
			// After delay, we auto-slide to navigation panel
			LogUtils.LOGD(TopLevelNavigationActivity.TAG, "running first run animation");
			// The slide happens only if the content pane is still showing, so a user who already
			// moved to a pane is not pulled away; clicking the header button reuses onClick's
			// open-navigation path.
			if (mSlider.isContentPaneShowing()) {
				findViewById(R.id.actionBarHeader).findViewById(R.id.btnActionLeft).performClick();
			}
			Editor editor = PreferenceManager.getDefaultSharedPreferences(TopLevelNavigationActivity.this).edit();
			editor.putBoolean("firstRun", false);
			// commit writes synchronously, so the flag is stored before the next launch reads it.
			editor.commit();
		}
	};

	/**
	 * Used by showContentPane(int) to run an animated slide back to content after a delay.
	 */
	private final Runnable mShowContentRunnable = new Runnable() {

		@Override
		public void run() {
			showContentPane(true);
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyTracker.start(this);
		mContentPaneManager = new ContentPaneManager(this, true);
		mPendingIntentManager = new ScanIntentHandler(this);
		// Takes the saved state and launch intent now; the intent is acted on later, in
		// onResumeFragments or handleInitialLaunch.
		mPendingIntentManager.initialize(savedInstanceState, getIntent());
		// The findViewById calls below depend on this layout being set first.
		setContentView(R.layout.top_level_nav_container);
		GomezManager.initGomez(getApplicationContext());
		mSearchViewManager = new SearchManagerImpl(this, savedInstanceState);
		mCartManager = new CartBadgeUpdater(this);
		mAddToCartLifecycleHelper = new AddToCartReceiverManager(this, mCartManager);
		mStoreModeManager = new StoreModeController(this, mHandler);
		mNavigationManager = new TopLevelNavigationManager();
		mFrameLayout = (LayeredFrameLayout) findViewById(R.id.topLevelContainer);
		mSlider = (DualSlider) findViewById(R.id.dualSlider);
		mUpgradeView = (UpgradeView) findViewById(R.id.upgrade_dialog);
		mSideNav = findViewById(R.id.sideNavContainer);
		mCartContainer = findViewById(R.id.cartContainer);
		mOverlay = findViewById(R.id.fragment_overlay);
		// Needs the header views from setContentView and the action bar manager built at field
		// initialization.
		setHeaderButtonsClickListener(this);
		mSlider.setOnPaneChangedListener(this);
		mSlider.setOnSliderScrollListener(this);
		mKeyboardHandler = new HideSoftInputHandler(this);

		// The preference defaults to true, so a fresh install with no stored value schedules the
		// first-run slide.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstRun", true)) {
			LogUtils.LOGD(TopLevelNavigationActivity.TAG, "schedule first run animation");
			// Jumps straight to the content pane so the delayed runnable's check passes and the
			// slide to the side nav is visible.
			mSlider.showContentPaneNow();
			mHandler.postDelayed(mFirstRunAnimRunnable, 2500);
		} else if (mSlider.isContentPaneShowing()) {
			// If the content pane isn't hidden, make sure the onscreen layers are properly set up
			onPaneShown(0, 0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ForeSee.activityStarted(this);
		// Paired with the onStop call below, so the add-to-cart helper only runs while the
		// activity is started.
		mAddToCartLifecycleHelper.onStart();
	}
	
	@Override
	protected void onStop() {
		// Stops the helper before super.onStop, the reverse order of onStart.
		mAddToCartLifecycleHelper.onStop();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ForeSee.activityResumed(this);

		mStoreModeManager.onResume();
		// Registered here and unregistered in onPause, so the upgrade view only receives
		// broadcasts while resumed.
		mUpgradeView.registerReceiver();

		getWindow().setBackgroundDrawable(null);
		// The recently viewed list is read on every resume and written back in onPause.
		RecentlyViewedCache.readRecentlyViewedItemsFromPrefs();
		// The three update services start on every resume and also from onNewIntent when the
		// intent has no action.
		startBackgroundServices();
		VenueProximityManager.startService(getApplicationContext());
		Analytics.trackLocationServicesEnabled();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ForeSee.activityPaused(this);
		mStoreModeManager.onPause();
		mUpgradeView.unregisterReceiver();
		// Sends an empty message to the keyboard handler, which hides the soft keyboard, the same
		// way the pane methods do.
		mKeyboardHandler.sendMessage(new Message());
		
		RecentlyViewedCache.saveRecentlyViewedItems();
		VenueProximityManager.stopService(getApplicationContext());
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Pending intents are handled here, once fragments are resumed, so any fragment
		// transaction they trigger can be committed.
		mPendingIntentManager.handlePendingIntent();
		// Right pane is checked before left, and the content pane fragment only gets focus when
		// neither side pane shows.
		if (mSlider.isRightPaneShowing()) {
			mCartManager.focusCart();
		} else if (mSlider.isLeftPaneShowing()) {
			focusLeftPane();
		} else if (mSlider.isContentPaneShowing()) {
			final Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_host);
			if (f instanceof ResumeFocusHandler) {
				// The fragment always receives a new empty Bundle.
				Bundle args = new Bundle();
				((ResumeFocusHandler) f).handleOnResumeWithFocus(args);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.LOGD(TAG, "onDestroy");
		// A null listener detaches this activity from the header buttons.
		setHeaderButtonsClickListener(null);
		// Removing both runnables keeps them from touching the slider and views after destruction.
		mHandler.removeCallbacks(mFirstRunAnimRunnable);
		mHandler.removeCallbacks(mShowContentRunnable);
		if (mKeyboardHandler != null) {
			mKeyboardHandler.removeCallbacksAndMessages(null);
		}

		if (mSlider != null) {
			mSlider.setOnPaneChangedListener(null);
			mSlider.setOnSliderScrollListener(null);
		}

		mAddToCartLifecycleHelper = null;

		mSearchViewManager.destroy();
		mSearchViewManager = null;

		mUpgradeView = null;

		mStoreModeManager.onDestroy();
		mStoreModeManager = null;

		mPendingIntentManager.destroy();
		mPendingIntentManager = null;

		mContentPaneManager = null;
		mCartManager = null;
		mOverlay = null;
		mCartContainer = null;
		mSideNav = null;

		GomezManager.shutDownGomez();

		RecentlyViewedCache.getInstance().clearCache();
	}

	@Override
	protected void onRestoreInstanceState(final Bundle state) {
		super.onRestoreInstanceState(state);
		mSearchViewManager.loadFiatParams(state);
		mStoreModeManager.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// If the fragment state cannot be saved, the exception is logged and the search and store
		// mode state below are still written.
		try {
			super.onSaveInstanceState(outState);
		} catch (IllegalStateException e) {
			Log.w(TAG, "Could not save instance state, most likely the app was mid-transaction", e);
		}
		mSearchViewManager.saveFiatParams(outState);
		mStoreModeManager.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		// The left button toggles: from the content pane it opens the side nav; from either side
		// pane it returns to content.
		if (id == R.id.btnActionLeft) {
			if (mSlider.isContentPaneShowing()) {
				showNavigationPane();
				// Omniture on menu navigation
				new PageDataEvent(new SimplePageData("panel-navigation", "panel navigation open")).trackEvent();
				new TrackingHelper().trackLink(mMenuClickParcel);
			} else {
				showContentPane(true);
			}
		} else if (id == R.id.btnActionRight) {
			if (mSlider.isContentPaneShowing()) {
				showCartPane();
				new TrackingHelper().trackLink(mCartClickParcel);
			} else {
				showContentPane(true);
			}
		} else if (id == R.id.btnActionSearch) {
			mSearchViewManager.showSearch(SearchType.PRODUCTS);
		}
	}

	// Pane positions: -1 is the side nav pane, 0 the content pane, 1 the cart pane
	@Override
	public void onPaneShown(int paneState, int currentScreen) {
		// Clears the dark background set in onScrollStarted once a pane settles.
		mFrameLayout.setBackgroundResource(android.R.color.transparent);
		// onCreate calls onPaneShown(0, 0) when the content pane starts visible, which runs
		// handlePaneClosed, hides the side nav, cart and overlay, announces open_main_panel and
		// notifies the hosted fragment.
		if (paneState == 0) {
			mContentPaneManager.handlePaneClosed();
		}
		if (currentScreen == 0) {
			// Content uses resize mode and the cart uses pan mode for the soft keyboard.
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ViewUtils.setMultipleToGone(mSideNav, mCartContainer, mOverlay);
			if (paneState == -1) {
				mSearchViewManager.dismissSearch();
			}
			// With paneState 1 and currentScreen 0 the announcement is open_main_panel_from_cart;
			// any other paneState with currentScreen 0 gives open_main_panel.
			if (paneState == 1) {
				showAccessibilityToast(R.string.open_main_panel_from_cart);
			} else {
				showAccessibilityToast(R.string.open_main_panel);
			}
			final Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_host);
			if (f instanceof PaneShownListener) {
				((PaneShownListener) f).OnPaneShown();
			}
		} else if (currentScreen == 1) {
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Only the pane being revealed stays visible, with the overlay shown above the
			// content.
			mSideNav.setVisibility(View.GONE);
			ViewUtils.setMultipleToVisible(mCartContainer, mOverlay);
			mCartManager.focusCart();
			showAccessibilityToast(R.string.open_right_panel);
		} else if (currentScreen == -1) {
			mCartContainer.setVisibility(View.GONE);
			ViewUtils.setMultipleToVisible(mSideNav, mOverlay);
			focusLeftPane();
			showAccessibilityToast(R.string.open_left_panel);
		}
	}

	// Scroll sides: 101 reveals the side nav pane, 100 the cart pane
	@Override
	public void onScrollStarted(int paneState) {
		// 101 darkens the background and shows only the side nav; 100 shows only the cart
		// container and darkens only when the native cart is enabled.
		if (paneState == 101) {
			mFrameLayout.setBackgroundResource(R.color.target_black_1_primary);
			ViewUtils.showFirstAndHideOthers(mSideNav, mCartContainer);
		} else if (paneState == 100) {
			if (DebugSettings.isNativeCartEnabled()) {
				mFrameLayout.setBackgroundResource(R.color.target_black_1_primary);
			}
			ViewUtils.showFirstAndHideOthers(mCartContainer, mSideNav);
		}
		// The keyboard is hidden as soon as any slide starts, whichever side.
		mKeyboardHandler.sendMessage(new Message()); // Hide the soft keyboard
	}

	@Override
	public void onScrollEnded() {
		// NO-OP
	}

	@Override
	public void onScrolling(int paneState, int offset) {
		// With animation off, the side panes are not offset while the slider moves.
		if (!AnimationHelper.shouldAnimate()) {
			return;
		}
		if (paneState == 101) {
			// The side nav follows the scroll offset; the cart container only does so when the
			// native cart is enabled.
			ViewAnimUtils.offsetMenu(mSideNav, offset);
		} else if (paneState == 100 && DebugSettings.isNativeCartEnabled()) {
			ViewAnimUtils.offsetMenu(mCartContainer, offset);
		}
	}

	@Override
	public void onPagerMove(boolean bezelWidthWide) {
		if (mSlider != null) {
			// Passes the wide or narrow choice straight to the slider.
			mSlider.setBezelWidth(bezelWidthWide);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Propagate any intents with an action to the pending intent manager.
		if ((intent == null) || (intent.getAction() == null)) {
			// An intent that is null or has no action only restarts the background services; any
			// other intent is queued for the pending intent manager to handle when fragments
			// resume.
			startBackgroundServices();
		} else {
			mPendingIntentManager.setPendingNewIntent(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// If we are returning from Google Play Services resolution,
		// that has nothing to do with our Intent handling system.
		super.onActivityResult(requestCode, resultCode, intent);
		// Play Services request codes are only logged, whatever the result; other requests are
		// acted on only with RESULT_OK, photo uploads by the upload callbacks and all others by
		// the pending intent manager.
		if ((requestCode == PlayServicesHelper.REQUEST_CODE_AVAILABILITY)
				|| (requestCode == PlayServicesHelper.REQUEST_CODE_CONNECTION_FAILURE)) {
			LogUtils.LOGD(TAG, "Google Play Services resolution complete.");
		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == MediaUploadLoaderCallbacks.REQUEST_CODE_UPLOAD_PHOTO) {
				MediaUploadLoaderCallbacks.handleMediaUpload(this, intent);
			} else {
				mPendingIntentManager.handleOnActivityResult(intent);
			}
		}
		
	}
	
	@Override
	public void onGooglePlayServicesUnresolved() {
		PlayServicesBroadcasts.broadcastGooglePlayServicesUnresolved(this);
	}

	@Override
	public boolean handleIntent(Intent intent) {
		// Returns false for a null intent, a missing action or an unknown action; global search
		// returns true even when onboarding is incomplete and no search opens; target URLs return
		// the router's result.
		boolean handled = true;
		if (intent == null || intent.getAction() == null) {
			return false;
		}
		final String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {
			// Handle a search request from the native search interface
			mSearchViewManager.handleSearchIntent(intent);
		} else if (BaseShoppingListWidgetProvider.ACTION_SHOPPING_LIST.equals(action)) {
			// Jumps to the content pane without animation before swapping in the shopping list
			// fragment.
			showContentPane(false);
			// The store mode manager supplies the fragment for the shopping list intent
			showFragment(mStoreModeManager.handleShoppingListIntent(intent),
					ShoppingListFragment.FRAG_TAG);
		} else if (BaseShoppingListWidgetProvider.ACTION_GLOBAL_SEARCH.equals(action)) {
			if (mStoreModeManager.isOnboardingComplete()) {
				onSearchRequested();
			}
		} else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null
				&& StringUtils.equals(intent.getData().getScheme(), "target")) {
			// Handle target:// URLs that need to be sent through URL routing
			final String newUrl = intent.getData().toString();
			LogUtils.LOGD(TAG, "Handling target URL: " + newUrl);
			// No product tracking data comes with a URL from an intent.
			handled = checkAndNavigateTo(newUrl, null);
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = true;
		// Only the menu key is consumed here; every other key goes to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// First see if the store mode manager handles the button press
			if (mStoreModeManager.onMenuButtonPressed()) {
				// The menu key counts as handled when store mode takes it, and also when the
				// slider is locked, so a locked UI swallows it.
				break;
			}
			// Ignore button press if the UI is locked
			if (mSlider.isLocked()) {
				break;
			}
			// If we're on the left pane, go back to the content pane
			if (mSlider.isLeftPaneShowing()) {
				showContentPane(true);
			} else if (mSlider.isRightPaneShowing()) {
				// From the cart the slider jumps to content without animation, then animates to
				// the side nav; the flag makes showAccessibilityToast skip its next announcement.
				suppressNextAccessibilityToast = true;
				mSlider.showContentPaneNow();
				showNavigationPane();
			} else {
				// We are on the content pane - go to the left pane
				showNavigationPane();
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Order of back handling: the manager of the visible pane, then an open search, then store
		// mode, then both managers, then pane moves, and only then super. For example, on the cart
		// pane with nothing to pop, the content pane is shown.
		if ((isContentPaneShowing() && mContentPaneManager.handleBackPressed())
				|| (isRightPaneShowing() && mCartManager.handleBackPressed())) {
			return ;
		}
		if(mSearchViewManager.isSearchShowingOrPending()){
			mSearchViewManager.dismissSearch();
		} else if (!mStoreModeManager.onBackPressed()) {
			if (mContentPaneManager.handleBackPressed() ||
					mCartManager.handleBackPressed()) {
				// intentionally blank - short circuit to avoid super.onBackPressed() if one of these views was popped
			} else {
				if (!mSlider.isContentPaneShowing()) {
					showContentPane(true);
				} else if (isFromCartPage()) {
					showCartPane();
					setFromCartPage(false);
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public boolean handleBackKeyEvent() {
		// User wants to go back. Rather than closing the whole app, it's better
		// to attempt to return to a previous navigation state. If that's not
		// possible (no back stack), then close the app
		if (! getSupportFragmentManager().popBackStackImmediate()) {
			finish();
		}
		// After popping, a page opened from the cart returns to the cart pane; the method always
		// reports the back key as handled.
		if (isFromCartPage()) {
			showCartPane();
			setFromCartPage(false);
		}
		return true;
	}

	@Override
	public void showNavigationPane() {
		// Opening either side pane animates and hides the soft keyboard.
		mSlider.animateShowLeftPane();
		mKeyboardHandler.sendMessage(new Message()); // Hide the soft keyboard
	}

	@Override
	public void showContentPane(final boolean animate) {
		if (animate) {
			mSlider.animateShowContentPane();
		} else {
			mSlider.showContentPaneNow();
		}
	}

	@Override
	public void showContentPane(final int delayMillis) {
		// The runnable is posted even for a delay of 0, so handleItemSelected's default runs after
		// the current message finishes.
		mHandler.postDelayed(mShowContentRunnable, delayMillis);
	}

	@Override
	public void showCartPane() {
		mSlider.animateShowRightPane();
		mKeyboardHandler.sendMessage(new Message()); // Hide the soft keyboard
	}

	@Override
	public void showUpgradeDialog() {
		mUpgradeView.show();
	}

	@Override
	public void registerMenuClickParcel(TrackClickParcel menuParcel) {
		mMenuClickParcel = menuParcel;
	}

	@Override
	public void registerCartClickParcel(TrackClickParcel cartParcel) {
		mCartClickParcel = cartParcel;
	}

	@Override
	public void handleInitialLaunch(final AMenuItem menuItem, final Bundle args) {
		// If there are any entries in the back stack right now, remove them
		FragmentManager fm = getSupportFragmentManager();
		// Pops entries one at a time and immediately, so the initial fragment starts on an empty
		// back stack.
		while (fm.getBackStackEntryCount() != 0) {
			fm.popBackStackImmediate();
		}

		// initialLaunch is passed through as addToStack for the first content fragment.
		navigateTo(menuItem, args, true);
		// Pending intents and the store mode launch step run after the initial content fragment is
		// shown.
		mPendingIntentManager.handlePendingIntent();
		mStoreModeManager.handleInitialLaunch();
	}

	@Override
	public void handleItemSelected(final AMenuItem menuItem, final Bundle args) {
		handleItemSelected(menuItem, args, 0);
	}

	@Override
	public void handleItemSelected(final AMenuItem menuItem, final Bundle args, final int delayMillis) {
		navigateTo(menuItem, args, false);
		// Items with children leave the slider where it is; leaf items slide back to the content
		// pane after the delay.
		if (!menuItem.hasChildren()) {
			showContentPane(delayMillis);
		}
	}

	@Override
	public void notifyItemSelected(AMenuItem menuItem) {
		// Tracks the selection together with the name of the fragment currently in the content
		// pane.
		NavItemTracker.trackNavItemSelected(menuItem, mContentPaneManager.getFragmentName());
	}

	@Override
	public SearchHost getSearchViewManager() {
		return mSearchViewManager;
	}

	@Override
	public MyStoreListener getNavPane() {
		return mNavigationManager;
	}

	@Override
	public CartCallbacks getCartManager() {
		return mCartManager;
	}

	@Override
	public ContentPaneCallbacks getContentPane() {
		return mContentPaneManager;
	}

	@Override
	public MyStoreSetter getStoreManager() {
		return mStoreManager;
	}

	@Override
	public ActionBarHost getActionBarManager(final Fragment caller) {
		// Detect WIS calls and route them to WIS actionbar manager if needed
		if (WisManager.isHostedByWis(caller)) {
			final StoreModeManager mgr = getStoreModeManager();
			if (mgr != null) {
				final WisManager wis = mgr.getWisManager();
				if (wis != null) {
					return wis.getWisActionBar();
				}
			}
		}
		// Falls back to the shared action bar manager when the caller isn't hosted by the
		// WisManager or when the store mode manager or its WisManager is null.
		return mActionBarManager;
	}

	@Override
	public boolean onSearchRequested() {
		return mSearchViewManager.showSearch(SearchType.PRODUCTS);
	}

	@Override
	public boolean isContentPaneShowing() {
		return mSlider.isContentPaneShowing();
	}

	@Override
	public boolean isRightPaneShowing() {
		return mSlider.isRightPaneShowing();
	}

	@Override
	public boolean isFromCartPage() {
		return mIsFromCartPage;
	}

	@Override
	public void setFromCartPage(final boolean mIsFromCartPage) {
		this.mIsFromCartPage = mIsFromCartPage;
	}

	@Override
	public void lockSlider() {
		mSlider.lock();
	}

	@Override
	public void unlockSlider() {
		mSlider.unlock();
	}

	@Override
	public StoreModeManager getStoreModeManager() {
		return mStoreModeManager;
	}

	@Override
	public void hideContentPanePeek() {
		// Invalidate and requestLayout make the slider redraw and lay out again after the frame
		// layout changes its layering.
		mFrameLayout.hideContentPane();
		mSlider.invalidate();
		mSlider.requestLayout();
	}

	@Override
	public void showContentPanePeek() {
		mFrameLayout.peekContentPane();
		mSlider.invalidate();
		mSlider.requestLayout();
	}

	@Override
	public void showScan() {
		mSearchViewManager.showScan();
	}

	@Override
	public void showFragment(final Fragment fragment) {
		// These overloads pass 0 for every animation and do not add to the back stack; only the
		// tag differs.
		showFragment(fragment, 0, 0, 0, 0, null);
	}

	@Override
	public void showFragment(final Fragment fragment, final String fragTag) {
		showFragment(fragment, 0, 0, 0, 0, fragTag);
	}

	@Override
	public void showFragment(final FragmentBuilder fragmentBuilder) {
		showFragment(fragmentBuilder, 0, 0, 0, 0);
	}

	@Override
	public void showStoreDetails(FragmentBuilder fragmentBuilder) {
		// Store details animate on enter and on pop exit only.
		showFragment(fragmentBuilder, R.anim.store_details_enter_anim, 0, 0, R.anim.store_details_exit_anim);
	}

	@Override
	public void showFragment(final Fragment fragment, final int enter,
			final int popEnter, final int exit, final int popExit) {
		showFragment(fragment, false, enter, popEnter, exit, popExit, null);
	}

	@Override
	public void showFragment(final Fragment fragment, final int enter,
			final int popEnter, final int exit, final int popExit, final String fragTag) {
		showFragment(fragment, false, enter, popEnter, exit, popExit, fragTag);
	}

	public void showFragment(final Fragment fragment, final boolean addToStack,
			final int enter, final int popEnter, final int exit,
			final int popExit, final String fragTag) {
		// A finishing activity cannot commit transactions, so the request is dropped.
		if (isFinishing()) {
			// If the activity is finishing, we can't commit any transactions.
			// So for fragments, just bail out early here.
			return;
		}
		BaseFragmentNavigator navigator = null;

		// Without a WisManager, every fragment goes to the content pane manager.
		final WisManager wis = WisManager.from(this);
		if (wis != null) {
			// Hosting action 2 first tells the WisManager the content back stack depth and then
			// uses the content pane; 0 hosts the fragment in the WisManager; any other value uses
			// the content pane.
			switch (wis.getHostingAction(fragment)) {
			case 2:
				wis.onNavigateToMainContentHost(mContentPaneManager.getBackStackEntryCount());
				navigator = mContentPaneManager;
				break;
			case 0:
				navigator = wis;
				break;
			default:
				navigator = mContentPaneManager;
				break;
			}
		} else {
			navigator = mContentPaneManager;
		}
		if (navigator != null) {
			navigator.replaceContentFragment(fragment, addToStack, enter, popEnter, exit, popExit, fragTag);
		}
	}

	@Override
	public boolean checkAndNavigateTo(final String url, final ProductTrackingDataProvider productTrackingDataProvider) {
		// Android parameters are added to the URL when needed before a new UrlNavigator routes it
		// with this activity's loader manager.
		final String cartUrlWithAndroidParameter = UrlRouter.addAndroidParametersIfNeeded(url);
		final UrlNavigator navigator = new UrlNavigator(cartUrlWithAndroidParameter,
				this, this, getSupportLoaderManager());
		return navigator.checkAndNavigateTo(productTrackingDataProvider);
	}

	@Override
	public void onOnboardingShown() {
		mStoreModeManager.onOnboardingShown();

		// With spoken feedback on, the side nav and content views are hidden while onboarding
		// shows and made visible again in onOnboardingHidden.
		if (AccessibilityHelper.isFeedbackSpoken()) {
			mFrameLayout.findViewById(R.id.sideNavFragment).setVisibility(View.GONE);
			mFrameLayout.findViewById(R.id.content).setVisibility(View.GONE);
		}
	}


	@Override
	public void onOnboardingHidden() {
		// Unlike onOnboardingShown, this checks for a null store mode manager, which onDestroy
		// sets to null.
		if (mStoreModeManager != null) {
			mStoreModeManager.onOnboardingHidden();
		}

		if (AccessibilityHelper.isFeedbackSpoken()) {
			mFrameLayout.findViewById(R.id.sideNavFragment).setVisibility(View.VISIBLE);
			mFrameLayout.findViewById(R.id.content).setVisibility(View.VISIBLE);
		}
	}

	TopLevelNavigationManager getNavigationManager() {
		return mNavigationManager;
	}

	protected void focusLeftPane() {
		// Looks up the side nav fragment by its container id and gives it focus.
		SideNavFragment navFrag = (SideNavFragment) getSupportFragmentManager().findFragmentById(
				R.id.sideNavFragment);
		navFrag.requestFocus();
	}

	protected void showAccessibilityToast(int resource) {
		// Negative resource ids are ignored, and nothing is announced unless spoken feedback is
		// on.
		if ((resource >= 0) && AccessibilityHelper.isFeedbackSpoken()) {
			if (this.suppressNextAccessibilityToast) {
				this.suppressNextAccessibilityToast = false;
			} else {
				AccessibilityHelper.showAccessibilityToast(this, resource);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setHeaderButtonsClickListener(final View.OnClickListener listener) {
		// Set (or clear) the click listener on the header buttons
		final View superContainer = findViewById(R.id.actionBarHeader);
		if (superContainer != null) {
			// Passing null clears the listener on all three header buttons.
			ViewUtils.setOnClickListener(listener, 
					superContainer.findViewById(R.id.btnActionLeft), 
					superContainer.findViewById(R.id.btnActionRight), 
					superContainer.findViewById(R.id.btnActionSearch));
			// Turning off motion event splitting on the header and the action bar root sends each
			// touch to a single child, so two header buttons can't be pressed at once; the API
			// exists from Honeycomb, hence the version check and annotation.
			if (VersionUtils.hasHoneycomb()) {
				if (superContainer instanceof ViewGroup) {
					((ViewGroup) superContainer).setMotionEventSplittingEnabled(false);
				}
				final View custom = mActionBarManager.getActionBarRoot();
				if (custom instanceof ViewGroup) {
					((ViewGroup) custom).setMotionEventSplittingEnabled(false);
				}
			}
		}
	}

	private void startBackgroundServices() {
		LogUtils.LOGD(TAG, "Running Background services");
		// Each call starts all three services again; a service that is already running gets
		// another start request.
		this.startService(new Intent(this, TargetConfigUpdateService.class));
		this.startService(new Intent(this, TargetCategoryCachingUpdateService.class));
		this.startService(new Intent(this, TargetSearchOverridesUpdateService.class));
	}


	private void navigateTo(final AMenuItem menuItem, final Bundle args, final boolean initialLaunch) {
		final TopLevelNavigationManager manager = TopLevelNavigationManager.from(this);
		// Only top-level items change the stored top-level menu type.
		if (menuItem.getType() == MenuItemType.TOP_LEVEL) {
			manager.setCurrentTopLevelMenuItemType(menuItem.getTopLevelMenuItemType());
		}
		// A null args becomes a new Bundle; a caller's Bundle is changed in place by the flag
		// below.
		final Bundle navArgs = (args == null ? new Bundle() : args);
		navArgs.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);
		final Fragment f = manager.getContentFragmentFor(menuItem, navArgs);
		// Only the shopping list fragment gets a tag; enter and pop-exit animations come from
		// AnimationHelper, and the other two are 0.
		if (f instanceof ShoppingListFragment) {
			showFragment(f, initialLaunch, AnimationHelper.getEnterAnimationFor(f), 0, 0,
					AnimationHelper.getPopExitAnimationFor(f), ShoppingListFragment.FRAG_TAG);
		} else {
			showFragment(f, initialLaunch, AnimationHelper.getEnterAnimationFor(f), 0, 0,
					AnimationHelper.getPopExitAnimationFor(f), null);
		}
	}

	private void showFragment(final FragmentBuilder fragmentBuilder,
			final int enter, final int popEnter, final int exit, final int popExit) {
		final Fragment fragment = fragmentBuilder.getFragment();
		// A builder that yields no fragment is ignored.
		if (fragment != null) {
			showFragment(fragment, enter, popEnter, exit, popExit, null);
		}
	}
}
