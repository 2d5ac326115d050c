package com.elvivik.android.wis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.host.BaseFragmentNavigator;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.StoreModeFragment;
import com.elvivik.android.fragment.storemode.WisHostFragment;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.DrawerWhatsInStorePage;
import com.elvivik.android.service.WisConfigUpdateService;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.view.ScrollListener;
import com.elvivik.android.view.Slider;
import com.elvivik.android.view.WisHostFrameLayout;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller responsible for implementing the UI for Whats In Store. This class shows and hides the appropriate
 * views and hosts the WIS content once the configuration has been loaded and a current store is known.
 */
@SuppressWarnings("nls")
public class WisManager extends BaseFragmentNavigator implements OnBackStackChangedListener, BackPressListener,
        DrawerClosedListener, DrawerOpenedListener, ScrollListener {
    /**
     * Filter for accepting the config updates service broadcast
     * <code>ACTION_BROADCAST_WIS_CONFIG_LOADED</code>.
     */
    private final IntentFilter mConfigFilter = new IntentFilter(
            WisConfigUpdateService.ACTION_BROADCAST_WIS_CONFIG_LOADED);

    /**
     * Configuration callback when the configuration service finishes its load.
     */
    private final BroadcastReceiver mConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The config may now be present, so try starting, then recompute visibility since
            // mReady may have changed.
            startWisIfNecessary();
            updateWisPanelVisibility();
        }
    };

    /**
     * Slide up panel that represents the Store Mode UI.
     */
    private Slider mDrawer;

    /**
     * Flag indicating that WIS has been started.
     */
    private boolean mReady;

    /**
     * Created lazily by the first addObserver and null until then.
     */
    private List<DrawerObserver> mObservers;

    private final WisActionBar mWisActionBar;

    /**
     * Constants used for explicit panel visibility requests from elsewhere in the UI.
     */
    public static final int WIS_STATE_UNCHANGED = 0;

    public static final int WIS_STATE_SHOW = 1;

    public static final int WIS_STATE_HIDE = 2;

    /**
     * The fragment is shown inside the WIS panel.
     */
    public static final int HOSTING_ACCEPTED = 0;

    /**
     * WIS is not currently accepting navigation.
     */
    public static final int HOSTING_UNAVAILABLE = 1;

    /**
     * The hosting request was rejected.
     */
    public static final int HOSTING_REJECTED = 2;


    /**
     * Log tag.
     */
    private static final String LOG_TAG = LogUtils.getLogTag(WisManager.class);

    /**
     * Argument bundle constant used to associate a {@link Fragment} with the WIS host.
     */
    public static final String ARG_HOSTED_BY_WIS = WisManager.class.getSimpleName() + ".HOSTED_BY_WIS";

    /**
     * Argument bundle constant used to associate a {@link Fragment} with the main content host.
     */
    public static final String ARG_REQUEST_MAIN_CONTENT_HOST = WisManager.class.getSimpleName()
            + ".REQUEST_MAIN_CONTENT_HOST";

    /**
     * Identity of the WIS host fragment in the fragment stack.
     */
    private static final String TAG_WIS_HOST = WisManager.class.getSimpleName() + ".host";

    /**
     * Whether the drawer is physically open or closed regardless of the hidden state.
     */
    private boolean mDrawerOpen;

    /**
     * Whether the drawer is being hidden. (Separate from open/close.)
     */
    private boolean mHidden;

    /**
     * Whether we are in the initial launching process of Whats In Store.
     */
    private boolean mIsWisInitialLaunch;

    /**
     * Use of WIS has been requested in the UI.
     */
    private boolean mWisPanelRequested;

    /**
     * The current store information as a part of the geofencing update.
     */
    private TargetLocation mCurrentStore;

    /**
     * Virtual back stack position that we want to "jump back to" when the user closes the WIS drawer panel.
     */
    private int mVirtualBackStackPosition;

    /**
     * Nav flow controller to coordinate transitions against.
     */
    private final NavigationListener mNavigation;

    /**
     * Construct a WIS manager controller against the parent activity. We depend on a few methods in the custom
     * nav listener for toggling the main content and sliding drawer.
     * @param hostFragmentActivity The parent activity that this controller should get inserted into.
     * @param navListener WIS uses custom methods to manipulate the host activity.
     */
    public WisManager(FragmentActivity hostFragmentActivity, NavigationListener navListener) {
        super(hostFragmentActivity);

        // The first open is tracked with no mode instead of "maximize", and the close callback
        // during launch isn't tracked.
        mIsWisInitialLaunch = true;
        // -1 means no pending reopen. A back stack count is never negative, so it never matches.
        mVirtualBackStackPosition = -1;

        mNavigation = navListener;

        // The action bar finds its views at once, so the WIS layout must already be inflated in
        // the activity.
        mWisActionBar = new WisActionBar(hostFragmentActivity, this);

        // disable fragment switching until a configuration is loaded and other
        // initializations have taken
        // place
        mReady = false;

        mWisPanelRequested = false;
        // Starts hidden. Only showWis clears this.
        mHidden = true;
    }

    /**
     * Cache any specific views down from the root layout, apply state, etc.
     */
    public void onResume() {
        // mDrawer is set only here, so most drawer methods need onResume to have run. hideWis and
        // setOverlayHandle check for null.
        mDrawer = (Slider) mActivity.findViewById(R.id.wis_root);
        mDrawer.setOnDrawerOpenListener(this);
        mDrawer.setOnDrawerCloseListener(this);
        mDrawer.setOnDrawerScrollListener(this);

        // Update the solid color on the drawer so any caching has a color
        // background to cache.
        mDrawer.getContent()
                .setDrawingCacheBackgroundColor(mDrawer.getResources().getColor(R.color.wis_content_bg));

        // Register the WIS configuration update broadcast. We will either
        // trigger immediately if
        // we already have the data or will respond via a broadcast after
        // downloading occurs
        // for the first time.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mConfigReceiver, mConfigFilter);

        // Check in case the intent to load configuration already completed and
        // we somehow missed it.
        startWisIfNecessary();

        // Track the back stack so we can automatically pop the slider open
        getActivityFragmentManager().addOnBackStackChangedListener(this);

        // Initial attempt to show or hide
        updateWisPanelVisibility();
    }

    /**
     * Pause the current registration of this manager.
     */
    public void onPause() {
        // Undoes both registrations made in onResume. Each resume adds them again, so the calls
        // must stay paired.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mConfigReceiver);
        getActivityFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Nothing is saved. A restore stops WIS instead, so no hosting state survives recreation.
     */
    public void onSaveInstanceState(Bundle savedState) {

    }

    public void onRestoreInstanceState(Bundle savedState) {
        // Forcefully stop all WIS hosting operations and get it ready for next
        // time it is supposed to be
        // displayed.
        stopWis();
    }

    @Override
    protected int getContainerViewId() {
        return R.id.wis_host_root;
    }

    @Override
    public FragmentManager getFragmentManager() {
        WisHostFragment wisHost = (WisHostFragment) getActivityFragmentManager().findFragmentByTag(TAG_WIS_HOST);
        // The host's child manager holds the content shown inside the drawer.
        return (wisHost != null ? wisHost.getChildFragmentManager() : null);
    }

    private FragmentManager getActivityFragmentManager() {
        return (mActivity != null ? mActivity.getSupportFragmentManager() : null);
    }

    /**
     * Notified whenever the drawer handle should or should not overlay the content.
     * @param visible Should the handle overlay the content?
     */
    public void onFragmentViewCreated(boolean visible) {
        setOverlayHandle(visible);
    }

    public WisActionBar getWisActionBar() {
        return mWisActionBar;
    }

    /**
     * Start WIS under certain external conditions, namely that the configuration has been loaded and we have a
     * current store location.
     */
    final void startWisIfNecessary() {
        if (!mReady) {
            // Needs both a loaded config and a current store. Once true, later calls do nothing
            // until stopWis resets mReady.
            mReady = (TargetApplication.getWisConfigManager().getWisConfig() != null) && (mCurrentStore != null);
            // Skips adding when a host with this tag already exists, so there is never a second
            // one.
            if (mReady && (getHostFragment() == null)) {
                /*
                 * Add the WIS host fragment.
                 */
                WisHostFragment hostFragment = new WisHostFragment();

                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.wis_host, hostFragment, TAG_WIS_HOST);
                // The commit runs asynchronously, so getHostFragment can still return null until
                // it executes.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Stop the current operation of WIS. Typically launched when the current store has changed or is no
     * longer known.
     */
    private void closeAndStopWis() {
        // The close animates, while stopWis removes the host at once.
        closeWisDrawer();
        stopWis();
    }

    private void stopWis() {
        // Start by resetting whether this is initialized.
        mReady = false;

        // Tear down the existing host fragment, if any.
        WisHostFragment hostFragment = getHostFragment();
        if (hostFragment != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(hostFragment);
            transaction.commitAllowingStateLoss();
            // Runs the removal now so getHostFragment returns null before a following
            // startWisIfNecessary, which would otherwise skip adding a new host.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the drawer is moving, we must block that input since the user is
        // effectively
        // interacting with the underlying track content pane.
        if (!mDrawer.isMoving()) {
            // We can only accept back key input when the drawer is shown and opened.
            boolean accepted = !mHidden && mDrawer.isOpened();
            if (accepted) {
                FragmentManager trackFragmentManager = getFragmentManager();
                boolean backstackProcessed = false;
                // Each back press pops one entry of the inner stack. Only an empty inner stack
                // closes the drawer.
                if (trackFragmentManager.getBackStackEntryCount() > 0) {
                    trackFragmentManager.popBackStack();
                    backstackProcessed = true;
                }
                if (!backstackProcessed) {
                    mDrawer.animateClose();
                }
            }
            // False lets the activity handle back when WIS is hidden or closed.
            return accepted;
        }
        // This case is reached when a user has an in-flight drawer animation
        // occurring. The back press is consumed.
        return true;
    }

    public void closeWisDrawer() {

        // Requests made during an animation are dropped, not queued.
        if (!mDrawer.isMoving() && mDrawer.isOpened()) {
            mDrawer.animateClose();
        }
    }

    public void openWisDrawer() {

        if (!mDrawer.isMoving() && !mDrawer.isOpened()) {
            mDrawer.animateOpen();
        }
    }

    /**
     * Returns true if WIS currently accepts in-panel navigation requests.
     * @return True if WIS is ready, visible and its drawer is open, otherwise false.
     */
    public boolean isAcceptingNavigation() {
        // In-panel navigation requests will be accepted as long as WIS is
        // ready, visible and open.
        return mReady && !mHidden && mDrawerOpen;
    }

    boolean isDrawerMoving() {
        // Reports false while hidden, whatever the drawer's own state.
        return !mHidden && mDrawer.isMoving();
    }

    public int getHostingAction(Fragment fragment) {
        // We accept this content under certain conditions, namely that the
        // fragment is associated with the WIS UI element,
        // the fragment provides direct support.
        int hostedMode = HOSTING_REJECTED;

        // WIS is unavailable for hosting when it does not accept navigation.
        if (!isAcceptingNavigation()) {
            // Unavailability wins over the fragment type.
            hostedMode = HOSTING_UNAVAILABLE;
        } else
        // A store mode fragment will be hosted in the
        // WIS mode unless the switch mode property is set in the bundle.
        if (fragment instanceof StoreModeFragment) {
            boolean requestMainContentHosting =
                    (fragment.getArguments() != null)
                            && fragment.getArguments().containsKey(ARG_REQUEST_MAIN_CONTENT_HOST)
                            && fragment.getArguments().getBoolean(ARG_REQUEST_MAIN_CONTENT_HOST);
            // Only a StoreModeFragment can be accepted. Any other fragment stays REJECTED even
            // when WIS accepts navigation.
            hostedMode = (requestMainContentHosting ? HOSTING_REJECTED : HOSTING_ACCEPTED);
        }
        return hostedMode;
    }

    public boolean willAcceptIntent(Intent intent) {
        // Only accept intents for the main action.
        return (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()));
    }

    @Override
    public void replaceContentFragment(Fragment fragment, boolean addToBackStack, int enterAnimation, int exitAnimation,
            int popEnterAnimation, int popExitAnimation, String tagName) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // Existing arguments are kept and extended. The flag makes setWisRequestState keep the
        // panel requested for this fragment.
        args.putBoolean(ARG_HOSTED_BY_WIS, true);
        fragment.setArguments(args);
        super.replaceContentFragment(fragment, addToBackStack, enterAnimation, exitAnimation, popEnterAnimation,
                popExitAnimation, tagName);
    }

    @Override
    public void onScrollStarted() {
        // While dragging, the navigation slider is locked and the main content stays visible
        // behind the drawer.
        updateMainContentPaneState(true, true);
        setSolidBackgroundVisible(true);
    }

    @Override
    public void onScrollEnded() {

    }

    @Override
    public void onScrolling(int top) {
        // Track length is the content height minus the handle. For example, content 1000 and
        // handle 100 give 900, and top 450 gives 0.5. A height of zero or less skips the update.
        int height = mDrawer.getContent().getHeight() - mDrawer.getHandle().getHeight();
        if (height > 0) {
            float ratio = top / (float) height;
            updateDrawerPosition(ratio);
        }
        // Any scroll counts as not open until onDrawerOpened sets it again.
        mDrawerOpen = false;
        setSolidBackgroundVisible(true);
    }

    @Override
    public void onDrawerClosed() {
        // Unlock the navigation slider and show the main content.
        updateMainContentPaneState(false, true);
        if (!mIsWisInitialLaunch) {
            trackWisDrawer("minimize");
        }
        // Indicator set to the closed end.
        updateDrawerPosition(1.0f);
        mDrawerOpen = false;
        setSolidBackgroundVisible(false);
        mWisActionBar.setActionButtonsVisible(false);
        notifyObservers();
    }

    @Override
    public void onDrawerOpened() {
        // Lock the navigation slider and hide the main content.
        updateMainContentPaneState(true, false);

        // The first open is tracked with a null mode, and later opens with "maximize".
        if (mIsWisInitialLaunch) {
            trackWisDrawer(null);
            mIsWisInitialLaunch = false;
        } else {
            trackWisDrawer("maximize");
        }

        // Track the page view.
        Analytics.trackPageView("Whats In Store");
        updateDrawerPosition(0.0f);
        mDrawerOpen = true;

        // Make the solid background disappear when the drawer opens -- it
        // will be
        // visible again when the drawer starts scrolling.
        setSolidBackgroundVisible(false);

        // Adjust the visibility of menu buttons.
        mWisActionBar.setActionButtonsVisible(true);

        // Reset the virtual back stack position.
        mVirtualBackStackPosition = -1;
        // mDrawerOpen must be set before this, because notifyObservers reads it.
        notifyObservers();
    }

    /**
     * Request that the WIS panel be shown or hidden.
     * @param requestingFragment Fragment that is requesting the change; fragments hosted by WIS always request it.
     * @param state Operation to perform, see the {@link WisManager#WIS_STATE_UNCHANGED},
     *            {@link WisManager#WIS_STATE_HIDE} and {@link WisManager#WIS_STATE_SHOW} constants.
     */
    public void setWisRequestState(Fragment requestingFragment, int state) {
        // Hosted fragments ignore state and always keep the panel requested.
        if (isHostedByWis(requestingFragment)) {
            // Fragments hosted by WIS always keep the panel requested.
            mWisPanelRequested = true;
        } else {
            if (state == WIS_STATE_SHOW) {
                mWisPanelRequested = true;
            } else if (state != WIS_STATE_UNCHANGED) {
                mWisPanelRequested = false;
            }
        }

        updateWisPanelVisibility();
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fragmentManager = getActivityFragmentManager();
        // Compared with the position stored by onNavigateToMainContentHost.
        int currentPosition = fragmentManager.getBackStackEntryCount();

        if (currentPosition == mVirtualBackStackPosition) {
            // Open the WIS content panel when the current stack position
            // rewinds back to its root view.
            // When not ready, go ahead and clear this virtual back stack state
            // anyway. Just don't perform
            // the open operation since it is impossible.
            if (mReady) {
                openWisDrawer();
            }
            // Cleared even when not ready, so a pending reopen fires at most once.
            mVirtualBackStackPosition = -1;
        }
    }

    /**
     * Notification that the last transaction was aimed at the main content host. Remembers the back stack
     * position to reopen WIS at and closes the WIS drawer.
     * @param virtualBackStackPosition Back stack position at which the WIS drawer should be reopened.
     */
    public void onNavigateToMainContentHost(int virtualBackStackPosition) {
        // The drawer reopens when the activity back stack count returns to this value.
        mVirtualBackStackPosition = virtualBackStackPosition;
        closeWisDrawer();
    }

    /**
     * Entry point for catching updates on the current location. When the store changes or is no longer
     * known, WIS is closed and stopped; with a known store it is started if necessary.
     */
    void onStoreBroadcast(TargetLocation currentStore) {

        // if we have a previous store to compare against and our new store doesn't match, close and stop wis
        if ((mCurrentStore != null) && (currentStore != null) && !currentStore.isEqualTo(mCurrentStore)) {
            // Only a change between two known stores tears down here. A first store or a null
            // store is handled below.
            closeAndStopWis();
        }

        // now update current store
        mCurrentStore = currentStore;

        // start wis if we got an updated store
        if (mCurrentStore != null) {
            startWisIfNecessary();
        } else {
            // otherwise close and stop wis
            closeAndStopWis();
        }
        // mReady or the store may have changed, so visibility is recomputed.
        updateWisPanelVisibility();
    }

    private void updateMainContentPaneState(boolean mainTabsClickable, boolean mainContentVisible) {
        if (mainTabsClickable) {
            lockSlider();
        } else {
            unlockSlider();
        }
        View mainContent = getMainAppContent();
        // INVISIBLE, not GONE, so the content keeps its size.
        mainContent.setVisibility(mainContentVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSolidBackgroundVisible(boolean wantVisible) {
        // Resource 0 removes the background.
        mDrawer.getContent().setBackgroundResource(wantVisible ? R.color.wis_content_bg : 0);
    }

    private void setOverlayHandle(boolean visible) {
        if (mDrawer != null) {
            mDrawer.setOverlayHandle(visible);
            // The handle turns translucent while it overlays the content.
            mDrawer.getHandle().setBackgroundResource(
                    visible ? R.color.wis_drawer_handle_translucent : R.color.wis_drawer_handle_opaque);
            ((WisHostFrameLayout)mDrawer.getContent()).setIgnoreTopTouches(visible);
        }
    }

    private void lockSlider() {
        mNavigation.lockSlider();
    }

    private void unlockSlider() {
        mNavigation.unlockSlider();
    }

    /**
     * Show or hide WIS depending on readiness, onboarding and whether the panel is requested or open.
     */
    final void updateWisPanelVisibility() {
        // Application context, so the read doesn't depend on the activity.
        boolean onboardingComplete = OnboardingPrefs.isOnboardingComplete(TargetApplication.getInstance());
        // An open drawer stays shown even after the request is cleared.
        if (mReady && onboardingComplete && (mWisPanelRequested || mDrawerOpen)) {
            showWis();
        } else {
            hideWis();
        }
    }

    /**
     * Hide the Whats In Store view pane.
     */
    private void hideWis() {
        // Before the first onResume there is no drawer, and mHidden is left unchanged.
        if (mDrawer != null) {
            mDrawer.setVisibility(View.GONE);
            // Closes without animation, unlike closeWisDrawer.
            mDrawer.close();

            // Hide the spacing element.
            getHandleSpacer().setVisibility(View.GONE);
            mHidden = true;
        }
    }

    /**
     * Show the Whats In Store content pane.
     */
    private void showWis() {
        mDrawer.setVisibility(View.VISIBLE);
        // Indicator synced to the drawer: 0.0 when open, 1.0 when closed.
        updateDrawerPosition(mDrawer.isOpened() ? 0.0f : 1.0f);

        // Show the spacing element.
        getHandleSpacer().setVisibility(View.VISIBLE);
        mHidden = false;
    }

    /**
     * Update the position of the Whats In Store drawer panel. This method will typically be called based on whether
     * the drawer is open or closed, but may also be set 'in the middle' while the drawer is scrolling.
     * @param position Value between 0.0 (open) and 1.0 (closed).
     */
    private void updateDrawerPosition(float position) {
        getWisActionBar().setDrawerPosition(position);
    }

    private View getMainAppContent() {
        return mActivity.findViewById(R.id.main_content);
    }

    private View getHandleSpacer() {
        return mActivity.findViewById(R.id.wis_handle_spacer);
    }

    private WisHostFragment getHostFragment() {
        return (WisHostFragment) mActivity.getSupportFragmentManager().findFragmentByTag(TAG_WIS_HOST);
    }

    public void addObserver(DrawerObserver observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<DrawerObserver>();
        }

        // Duplicates are ignored, so each observer gets one callback per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(DrawerObserver observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }

    private void notifyObservers() {
        if (mObservers != null) {
            // Every observer gets the same callback, chosen from mDrawerOpen at the time of the
            // call.
            for (DrawerObserver observer : mObservers) {
                if (mDrawerOpen) {
                    observer.onDrawerOpen();
                } else {
                    observer.onDrawerClose();
                }
            }
        }
    }

    /**
     * Determine if a given fragment should be treated as being hosted by the WIS drawer.
     * @param fragment Fragment to test.
     * @return True when the fragment declares via the {@code ARG_HOSTED_BY_WIS} bundle entry that it is hosted by
     *         WIS. When the fragment does not declare this property, it is treated as not hosted by WIS.
     */
    public static boolean isHostedByWis(Fragment fragment) {
        Bundle args = fragment.getArguments();
        // Missing arguments or a missing key read as false.
        return (args != null) && args.getBoolean(ARG_HOSTED_BY_WIS, false);
    }

    /**
     * Standard omniture event logging occurring when the user expands or collapses the WIS drawer.
     * @param mode Drawer action to track, or null for the initial launch.
     */
    protected void trackWisDrawer(String mode) {
        new DrawerWhatsInStorePage(mode).trackEvent();
    }

    /**
     * Scan for a WisManager in the given activity.
     * @param activity Activity to search.
     * @return A WisManager if one has been found in the activity, otherwise null.
     */
    public static WisManager from(Activity activity) {
        // Null when the activity is not a NavigationListener or has no store mode manager.
        NavigationListener navigationListener = TypeUtils.asOptionalType(activity, NavigationListener.class);
        if (navigationListener != null) {
            StoreModeManager featureManager = navigationListener.getStoreModeManager();
            return (featureManager != null ? featureManager.getWisManager() : null);
        }
        return null;
    }
}
