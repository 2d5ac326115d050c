package com.elvivik.android.wis;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Defines the API for connecting and configuring the key components of the
 * Whats In Store feature set, collectively referenced as "Store Mode."
 */
public interface StoreModeManager {
    /**
     * Signal that we should initiate our check of the geofence around the user's current store. We'll be notified
     * via a local broadcast, via the STORE_MODE_STATE_CHANGED_FILTER intent filter and registered receiver.
     */
    void onResume();

    /**
     * Counterpart to onResume. Implementations stop the geofence check and stop listening for
     * store state changes until the next onResume.
     */
    void onPause();

    /**
     * Final teardown. Drops pending delayed work and releases geofencing resources.
     */
    void onDestroy();

    /**
     * Signify that the initial user onboarding of Store Mode has been completed.
     */
    void setOnboardingComplete();

    /**
     * The outer host activity has finished initializing the root display. This is a signal to perform any
     * late-stage initialization, such as displaying onboarding.
     */
    void handleInitialLaunch();

    /**
     * Retrieve the controller responsible for managing the Whats In Store feature.
     */
    WisManager getWisManager();

    /**
     * Notification that onboarding has been made visible.
     */
    void onOnboardingShown();

    /**
     * Notification that onboarding has been hidden.
     */
    void onOnboardingHidden();

    /**
     * Is this controller currently displaying its onboarding fragment?
     * @return True if the onboarding fragment is visible, otherwise false.
     */
    boolean isOnboardingVisible();

    /**
     * Path handler for processing back button action.
     * @return True if the back press was handled, or false to forward to parent processor.
     */
    boolean onBackPressed();

    /**
     * Returns the shopping list fragment to show for the intent, or null when it can't be shown
     * yet, such as while onboarding is incomplete or still on screen.
     */
    Fragment handleShoppingListIntent(Intent intent);

}
