/*
 * Shows a store's features in a swipeable pager, either as an onboarding step or as a standalone
 * screen, then moves the user on with its continue button. The store comes from the arguments. A
 * geofenced store replaces it, and if neither gives one, StoreFeaturesLoadTask loads it and
 * reports back through onStoreFeaturesLoadSuccess or onStoreFeaturesLoadError. populateViews shows
 * a progress indicator until a store is known, then builds a StoreFeaturesAdapter for it. mMode
 * chooses the layout, button text, tracking names and the portrait lock.
 */
package com.elvivik.android.fragment.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

public class OnboardingFragment3 extends OnboardingFragment implements ViewPager.OnPageChangeListener, StoreFeaturesListener {
    private static final String ARG_KEY_STORE_WITH_FEATURES = "storeWithFeatures";
    private static final String ARG_KEY_MODE = "mode";

    private static final int MODE_ONBOARDING = 0;
    @Deprecated
    private static final int MODE_STANDALONE = 1;

    /**
     * Set in onCreate. If arguments exist but have no mode it falls back to MODE_STANDALONE; with
     * no arguments at all it keeps the int default 0, which is MODE_ONBOARDING.
     */
    int mMode;

    private OnboardingViews2 mViews;
    private TargetLocation mStoreWithFeatures;
    private StoreFeaturesLoadTask mTask;
    /**
     * The orientation the activity requested before onResume forced portrait; onPause restores it.
     */
    private int mPreviousOrientation;
    /**
     * Set just before populateViews moves the pager itself, so the onPageSelected call caused by
     * that move is not tracked as a user swipe.
     */
    private boolean mInitialSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mStoreWithFeatures = args.getParcelable(ARG_KEY_STORE_WITH_FEATURES);
            mMode = args.getInt(ARG_KEY_MODE, MODE_STANDALONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = getThemeWrappedInflater().inflate(getLayoutResource(), container, false);
        mViews = new OnboardingViews2(root);

        mViews.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Standalone mode returns to the previous back-stack entry. Onboarding mode asks
                // the host for the next page, skipping sign-in when the user is already signed in.
                if (mMode == MODE_STANDALONE) {
                    trackPageView(getTrackingPageName("continue"), false);
                    getFragmentManager().popBackStack();
                } else {
                    trackPageView(getTrackingPageName("continue"), true);
                    getStateManager().requestPage(AuthHolder.isSignedIn() ? OnboardingPage.Finished : OnboardingPage.SignIn);
                }
            }
        });

        return root;
    }

    private int getLayoutResource() {
        return mMode == MODE_ONBOARDING ? R.layout.onboarding_store_features : R.layout.welcome_store_features;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViews = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A geofenced store takes precedence over the store passed in the arguments.
        if (StoreManager.isInGeofencedStore()) {
            mStoreWithFeatures = StoreManager.getGeofencedStore();
        }

        // With no store and no load running, a user without a saved store is sent to find one by
        // location; otherwise the features are fetched. The mTask check stops a repeated onStart
        // from launching a second load.
        if (mStoreWithFeatures == null && mTask == null) {
            if (!StoreManager.isMyStoreSet(getActivity())) {
                getStateManager().requestPage(OnboardingPage.FindByLocation);
            } else {
                mTask = new StoreFeaturesLoadTask(this);
                mTask.execute();
            }
        }

        // Runs even while loading, so the progress indicator shows until onStoreFeaturesLoaded
        // populates again.
        populateViews();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling and clearing mTask lets the next onStart restart a load that did not finish.
        if (mTask != null) {
            mTask.cancel( true );
            mTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only standalone mode on phones is locked. onPause uses the same check to restore
        // mPreviousOrientation, so the two must stay symmetric.
        if (shouldLockInPortrait()) {
            mPreviousOrientation = getActivity().getRequestedOrientation();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (shouldLockInPortrait()) {
            getActivity().setRequestedOrientation(mPreviousOrientation);
        }
    }

    private boolean shouldLockInPortrait() {
        return mMode == MODE_STANDALONE && !VersionUtils.isTablet(getActivity());
    }

    @Override
    public void onStoreFeaturesLoadSuccess(TargetLocation store) {
        onStoreFeaturesLoaded(store);
    }

    @Override
    public void onStoreFeaturesLoadError() {
        reportNetworkError();
    }

    /**
     * Keeps the loaded store, saves it through the host when non-null, redraws, and clears mTask
     * so a later onStart with a null store can try again.
     */
    private void onStoreFeaturesLoaded(TargetLocation store) {
        mStoreWithFeatures = store;
        if (mStoreWithFeatures != null) {
            getStateManager().setMyStore(store, 3);
        }
        populateViews();
        mTask = null;
    }

    private void populateViews() {
        mViews.continueButton.setText(mMode == MODE_ONBOARDING ? R.string.onboarding_continue : R.string.onboarding_finished_start_shopping);

        if (mStoreWithFeatures == null) {
            mViews.featuresGroup.setVisibility(View.INVISIBLE);
            mViews.progress.setVisibility(View.VISIBLE);
        } else {
            mViews.featuresGroup.setVisibility(View.VISIBLE);
            mViews.progress.setVisibility(View.GONE);

            mViews.storeName.setText(mStoreWithFeatures.getName());

            mViews.featurePager.setOnPageChangeListener(this);
            mViews.adapter = new StoreFeaturesAdapter(getThemeWrappedInflater(), mStoreWithFeatures);
            mViews.featurePager.setAdapter(mViews.adapter);

            mInitialSelection = true;
            // Start away from the pager's edge, aligned to the first feature
            int position = mViews.adapter.getAbsolutePosition( mViews.featurePager.getCurrentItem() );
            position += 16;
            // Subtracting the wrapped offset lands on a multiple of the feature count. With 5
            // features and current item 0: 0 + 16 = 16, and 16 % 5 = 1, giving 15. That page shows
            // feature 0 and leaves 15 pages to swipe back through.
            position -= mViews.adapter.getAbsolutePosition( position );

            // Moves without a smooth scroll; the resulting onPageSelected sees mInitialSelection
            // and skips tracking.
            mViews.featurePager.setCurrentItem(position, false);
        }
    }

    private void reportNetworkError() {
        // The host may be null, in which case the error is dropped.
        OnboardingHost host = getStateManager();
        if (host != null) {
            host.reportNetworkError(null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions run past the feature count, so the adapter wraps the position to a
        // feature index for the lookup, the indicator and the spoken description.
        StoreFeature feature = mViews.adapter.getStoreFeatureAt( position );

        mViews.pageIndicator.setPageCount( mViews.adapter.getAbsoluteCount() );
        mViews.pageIndicator.setIndex( mViews.adapter.getAbsolutePosition( position ) );

        AccessibilityHelper.announceForAccessibility( getActivity(), mViews.featurePager, feature.descriptionResId );

        // Only selections after the first programmatic one are tracked, as swipes; the second
        // argument is true in onboarding mode.
        if (!mInitialSelection) {
            if (mMode == MODE_ONBOARDING) {
                trackPageView( getTrackingPageName( null ), true );
            } else {
                trackPageView( getTrackingPageName( null ), false );
            }
        } else {
            mInitialSelection = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Deprecated
    public static OnboardingFragment3 getStandaloneInstance(TargetLocation store) {
        return getInstance(store, MODE_STANDALONE);
    }

    public static OnboardingFragment3 getOnboardingInstance(TargetLocation store) {
        return getInstance(store, MODE_ONBOARDING);
    }

    /**
     * The store may be null, in which case onStart resolves it from the geofence or by loading.
     */
    private static OnboardingFragment3 getInstance(TargetLocation store, int mode) {
        OnboardingFragment3 frag = new OnboardingFragment3();

        Bundle args = new Bundle();
        args.putParcelable(ARG_KEY_STORE_WITH_FEATURES, store);
        args.putInt(ARG_KEY_MODE, mode);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the analytics name. In onboarding mode, with a store found by query and button
     * "continue", it gives "welcome: find store: store features: button - continue". In standalone
     * mode a null button gives "button - swipe".
     */
    final String getTrackingPageName(String button) {
        StringBuilder sb = new StringBuilder();

        if (mMode == MODE_ONBOARDING) {
            sb.append( "welcome" );
            sb.append( ": " );

            if (isStoreSelectedByQuery())
                sb.append( "find store" );
            else
                sb.append( "set store" );

            sb.append( ": " );
            sb.append( "store features" );
            sb.append( ": " );
        }

        sb.append( "button" );
        sb.append( " - " );

        if (button != null)
            sb.append( button );
        else
            sb.append( "swipe" );

        return sb.toString();
    }
}
