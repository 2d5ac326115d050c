package com.elvivik.android.fragment.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.wis.StoreModeController;
import com.elvivik.ui.R;

/**
 * {@code class} responsible for the welcome screen of the Onboarding Flow.
 */
public class WelcomeFragment extends OnboardingFragment {

    /**
     * Gets the Welcome Fragment.
     * 
     * @return The new instance of the Welcome Fragment
     */
    public static WelcomeFragment getInstance() {
        return new WelcomeFragment();
    }

    /**
     * Null outside the view's lifetime. setHasStore, the click listener and the receiver all check
     * it before use.
     */
    WelcomeViews mViews;

    TargetLocation mStore;

    boolean mHasStore;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the view
        final View rootView = getThemeWrappedInflater().inflate(R.layout.onboarding_welcome, container, false);
        mViews = new WelcomeViews(rootView);

        // Begin the animation AFTER the view has been added/displayed
        final AnimationDrawable drawable = (AnimationDrawable) mViews.welcomeAnimation.getDrawable();
        drawable.setOneShot(false);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });

        // See if we have a local store near us
        setHasStore(StoreManager.hasRelevantStore(getActivity().getApplicationContext()));

        return rootView;
    }

    /**
     * Sets the state of {@code mHasStore} and updates views accordingly.
     *
     * @param hasStore whether a relevant store is available
     */
    final void setHasStore(boolean hasStore) {
        // Once a store has been found, keep hasStore set to true
        mHasStore = mHasStore | hasStore;

        if (mViews != null) {
            // Update the button text based on the hasStore state
            mViews.nextButton.setText(mHasStore
                    ? R.string.onboarding_welcome_learn_more
                    : R.string.onboarding_set_my_store);
            // Always set the same OnClickListener
            mViews.nextButton.setOnClickListener(mNextClickListener);
        }
    }

    /**
     * Does nothing once the view has been destroyed.
     */
    private final View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mViews != null) {
                // Track click based on hasStore state
                trackPageView(getTrackingPageName(mHasStore ? "learn more" : "set store"), true);

                // Set this as the Active store (from Last Store, if it exists);
                // the find-store method is 3 without a store and 4 with one
                getStateManager().setMyStore(mStore, mStore == null ? 3 : 4);
                // Either move forward to FindByLocation or skip to StoreFeatures
                // based on the hasStore state
                getStateManager().requestPage(mHasStore ? OnboardingPage.StoreFeatures : OnboardingPage.FindByLocation);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // null Views to prevent a memory leak
        mViews = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register for Store Mode changes
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mStoreModeReceiver,
                StoreModeController.STORE_MODE_STATE_CHANGED_FILTER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister for Store Mode changes so they don't impact views when
        // hidden
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mStoreModeReceiver);
    }

    private final BroadcastReceiver mStoreModeReceiver = new BroadcastReceiver() {

        // Updates happen only while views exist. A broadcast without a location sets mStore to
        // null but leaves mHasStore as it was.
        @Override
        public void onReceive(Context context, Intent intent) {
            // If we are not attached to views, ignore
            if (mViews != null) {
                // Get the new Store Mode state
                TargetLocation location = intent.getParcelableExtra(StoreModeController.EXTRA_TARGET_LOCATION);

                // See if we have a local store near us
                setHasStore(location != null);

                // Save our latest store
                mStore = location;
            }
        }
    };

    /**
     * Example: "set store" gives "welcome: button - set store".
     */
    static String getTrackingPageName(final String suffix) {
        return "welcome: button - " + suffix;
    }

}
