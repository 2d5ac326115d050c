/*
 * Connects the host activity's lifecycle to store mode. On resume it resumes the WisManager,
 * registers a local receiver for store state changes and starts a geofence check, whose result
 * arrives as a broadcast carrying the current TargetLocation. That location is forwarded to the
 * WisManager and, behind a feature flag, may trigger a map venue load. Separately, a delayed check
 * adds the onboarding fragment until onboarding is marked complete, and an in-memory visibility
 * flag gates the menu button and shopping list handling. onResume must run before onPause, since
 * the geofence manager is first created during resume.
 */
package com.elvivik.android.wis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.data.stores.StoreFeatures;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.onboarding.OnboardingContainerFragment;
import com.elvivik.android.geofencing.GeofenceManager;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.MapVenueLoader;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * Defines a central controller responsible for managing the Store Mode feature set.
 */
@SuppressWarnings("nls")
public class StoreModeController implements StoreModeManager {
    /**
     * The fully qualified class name plus a dot namespaces the action and extra keys below.
     */
    public static final String INTENT_PREFIX = StoreModeController.class.getName() + ".";

    /**
     * Broadcast action sent when the store mode state changes.
     */
    public static final String ACTION_STORE_MODE_STATE_CHANGED = INTENT_PREFIX + "ACTION_STORE_MODE_STATE_CHANGED";

    /**
     * Matches only the store state action and is used for each registration in
     * checkForStoreGeofence.
     */
    public static final IntentFilter STORE_MODE_STATE_CHANGED_FILTER =
            new IntentFilter(ACTION_STORE_MODE_STATE_CHANGED);

    /**
     * Key of the parcelable TargetLocation. A broadcast without it yields null, which the
     * WisManager treats as having no current store.
     */
    public static final String EXTRA_TARGET_LOCATION = INTENT_PREFIX + "targetLocation";

    /**
     * Delay (in ms) before checking whether the onboarding should be shown.
     */
    private static final long ONBOARDING_DELAY_MS = 500L;

    /**
     * Handler used to post delayed commands.
     */
    private Handler mHandler;

    /**
     * Navigation listener of the host activity.
     */
    private NavigationListener mNavListener;

    /**
     * The context and communication manager for the Whats in Store subsystem.
     */
    private WisManager mWisManager;

    /**
     * Whether the onboarding fragment is currently visible.
     */
    private boolean mOnboardingVisible;

    /**
     * Host activity of this controller.
     */
    private FragmentActivity mActivity;

    /**
     * Created lazily on the first resume and reused afterwards; onDestroy checks for null because
     * resume may never have run.
     */
    private GeofenceManager mGeofencingHelper;



    /**
     * Listens for the store geofence broadcast event that occurs when a user enters / exits a store.
     */
    private final BroadcastReceiver mStoreGeofenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter already limits it, and ignores a null
            // intent.
            if (intent != null && ACTION_STORE_MODE_STATE_CHANGED.equals(intent.getAction())) {
                TargetLocation location = intent.getParcelableExtra(EXTRA_TARGET_LOCATION);
                onStoreBroadcastReceived(location);
            }
        }
    };

    /**
     * The activity is expected to implement NavigationListener, and that same listener is shared
     * with the WisManager. The handler comes from the caller, and onDestroy clears every pending
     * callback on it.
     */
    public StoreModeController(FragmentActivity activity, Handler handler) {
        this.mActivity = activity;
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        this.mHandler = handler;
        mWisManager = new WisManager(mActivity, mNavListener);
    }

    @Override
    public void onResume() {
        // The WisManager resumes first so its drawer views and config receiver exist before any
        // store broadcast arrives.
        mWisManager.onResume();
        checkForStoreGeofence();
    }

    @Override
    public void onPause() {
        mWisManager.onPause();
        // Stops the geofence check begun in resume; the receiver is unregistered to balance the
        // registration made on each resume.
        mGeofencingHelper.cancel();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mStoreGeofenceReceiver);
    }



    public void onSaveInstanceState(Bundle savedState) {
        mWisManager.onSaveInstanceState(savedState);
    }

    public void onRestoreInstanceState(Bundle savedState) {
        mWisManager.onRestoreInstanceState(savedState);
    }

    @Override
    public void onDestroy() {
        // A null token removes all of the handler's callbacks and messages, including a pending
        // onboarding check that would otherwise touch a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mGeofencingHelper != null) {
            mGeofencingHelper.destroy();
        }
    }

    private void checkForStoreGeofence() {
        // The receiver is registered before the geofence check starts, so the resulting broadcast
        // is not missed.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mStoreGeofenceReceiver,
                STORE_MODE_STATE_CHANGED_FILTER);

        if (mGeofencingHelper == null) {
            mGeofencingHelper = new GeofenceManager();
        }
        // Start store geofencing.
        mGeofencingHelper.checkForGeofence(null);
    }

    @Override
    public void setOnboardingComplete() {
        OnboardingPrefs.setOnboardingComplete(mActivity, true);
        // Re-running resume lets the WisManager recompute panel visibility now that the preference
        // reads true, and restarts the geofence check.
        onResume();
    }

    @Override
    public void handleInitialLaunch() {
        // Time to show the onboarding?
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOnboardingIfNecessary();
            }
        }, ONBOARDING_DELAY_MS);
    }

    /**
     * The WisManager receives every location, including null. A map venue is loaded only when the
     * flag is on and the location has store features marked as a pilot.
     */
    final void onStoreBroadcastReceived(TargetLocation targetLocation) {


        mWisManager.onStoreBroadcast(targetLocation);

        if (FeatureFlags.isPointInsideMapsEnabled()) {
            StoreFeatures features = (targetLocation != null) ? targetLocation.getStoreFeatures() : null;
            if (features != null && features.isStoreModePilot()) {
                MapVenueLoader.loadMapVenue(targetLocation, null);
            }
        }
    }

    /**
     * Display the Store Mode onboarding screens, only if the user has not completed the onboarding yet.
     */
    final void showOnboardingIfNecessary() {
        if (!OnboardingPrefs.isOnboardingComplete(mActivity)) {
            //onboarding not done yet, show onboarding!
            OnboardingContainerFragment onboardingFragment = OnboardingContainerFragment.newInstance();
            FragmentManager manager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Added on top of the top-level container with a back stack entry, so a back press
            // removes it; committing with state loss allowed covers a delayed run after state was
            // saved.
            transaction.add(R.id.topLevelContainer, onboardingFragment, OnboardingContainerFragment.FRAG_TAG);
            transaction.addToBackStack("onboarding");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Has the onboarding been completed and is it no longer visible?
     */
    public boolean isOnboardingComplete() {
        // For example, if the preference is true but the fragment is still shown, the result is
        // false.
        return (OnboardingPrefs.isOnboardingComplete(mActivity) && !isOnboardingVisible());
    }

    @Override
    public WisManager getWisManager() {
        return mWisManager;
    }

    @Override
    public void onOnboardingShown() {
        mOnboardingVisible = true;
    }

    @Override
    public void onOnboardingHidden() {
        mOnboardingVisible = false;
    }

    @Override
    public boolean isOnboardingVisible() {
        return mOnboardingVisible;
    }

    @Override
    public boolean onBackPressed() {
        return ((mWisManager != null) && mWisManager.onBackPressed());
    }

    public boolean onMenuButtonPressed() {
        // While onboarding is visible or the drawer is animating, the press is consumed by
        // returning true; otherwise the drawer is closed and false leaves the press unconsumed.
        if (!isOnboardingVisible() && !mWisManager.isDrawerMoving()) {
            mWisManager.closeWisDrawer();
            return false;
        } else {
            return true;
        }
    }




    @Override
    public Fragment handleShoppingListIntent(Intent intent) {
        // Returns null while onboarding is incomplete or visible. Any open or pending search is
        // dismissed first, and the add mode defaults to ADD_MODE_NONE when the extra is absent.
        if (isOnboardingComplete()) {
            if (mNavListener.getSearchViewManager().isSearchShowingOrPending()) {
                //bring down the search view if we are in search mode
                mNavListener.getSearchViewManager().dismissSearch();
            }

            return ShoppingListFragment.getInstance(intent.getIntExtra("shoppingListAddMode", ShoppingListFragment.ADD_MODE_NONE));
        }
        return null;
    }


}
