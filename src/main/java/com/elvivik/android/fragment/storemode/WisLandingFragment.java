/*
 * Lays out the landing page with a hero fragment in the primary container and a carousel fragment
 * in the secondary one, both held by the child fragment manager. It registers itself for their
 * load failures and switches container visibility from two failure flags. On each resume it sets
 * the action bar subtitle to the geofenced store's name, or to the app name string when there is
 * none.
 */
package com.elvivik.android.fragment.storemode;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.loaders.wis.WisLoadFailureListener;
import com.elvivik.android.wis.WisManager;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class WisLandingFragment extends BaseFragment implements WisLoadFailureListener {

    public static final String FRAGMENT_TAG = WisLandingFragment.class.getName();

    /**
     * Both failure flags are only ever set to true here, so once set they stay set for this
     * fragment instance.
     */
    private boolean mIsHeroItemsLoadFailed = false;
    private boolean mIsCarouselsLoadFailed = false;
    /**
     * Rebuilt in every onCreateView, so visibility changes always act on the current view.
     */
    private LandingViews mViews;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View wisLanding = inflater.inflate(R.layout.wis_landing, container, false /* attachToRoot */);
        mViews = new LandingViews(wisLanding);
        return wisLanding;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addChildFragments();
    }

    @Override
    protected int getOnResumeWisPanelState() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStoreName();
    }

    @Override
    protected boolean isTranslucentActionBarSupported() {
        return true;
    }

    private void updateStoreName() {
        final TargetLocation store = StoreManager.getGeofencedStore();
        final String name = (store != null) ? store.getName() : null;
        // Falls back to the app name string when there is no geofenced store or it has no name.
        final String subTitle = (name != null) ? name : getString(R.string.target_app_name);

        final NavigationListener navigationListener =
                TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
        navigationListener.getStoreModeManager().getWisManager().getWisActionBar().setSubtitle(subTitle);
    }

    /**
     * Adds the hero and carousel fragments as children of this fragment unless they are already present, and
     * registers this fragment for their load failures.
     */
    private void addChildFragments() {

        // One transaction is shared by both additions; it stays null when both children already
        // exist, for example after recreation, and then nothing is committed.
        FragmentTransaction t = null;
        final FragmentManager fragManager = getChildFragmentManager();

        HeroCarouselFragment hero =
                (HeroCarouselFragment) fragManager.findFragmentByTag(HeroCarouselFragment.FRAGMENT_TAG);
        if (hero == null) {
            hero = HeroCarouselFragment.getInstance();
            t = fragManager.beginTransaction();
            t.add(R.id.wis_content_container_primary, hero, HeroCarouselFragment.FRAGMENT_TAG);
        }
        // The listener is set on both found and new instances, so restored children report
        // failures to this fragment instance.
        hero.setOnWisLoaderFailedListener(this);

        WisCarouselFragment2 carousel =
                (WisCarouselFragment2) fragManager.findFragmentByTag(WisCarouselFragment2.FRAGMENT_TAG);
        if (carousel == null) {
            carousel = WisCarouselFragment2.getInstance();
            if (t == null) {
                t = fragManager.beginTransaction();
            }
            t.add(R.id.wis_content_container_secondary, carousel, WisCarouselFragment2.FRAGMENT_TAG);
        }
        carousel.setOnWisLoaderFailedListener(this);

        if (t != null) {
            t.commit();
        }
    }

    public static WisLandingFragment getInstance() {
        final Bundle args = new Bundle();
        // Marks the landing fragment as hosted by WIS in its arguments.
        args.putBoolean(WisManager.ARG_HOSTED_BY_WIS, true);
        final WisLandingFragment fragment = new WisLandingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public void onHeroItemsLoadFailed() {
        mIsHeroItemsLoadFailed = true;
        manageContainerVisibility();
    }

    @Override
    public void onCarouselsLoadFailed() {
        mIsCarouselsLoadFailed = true;
        manageContainerVisibility();
    }

    private void manageContainerVisibility() {
        // Both failed: only the error container shows. Hero failure alone: the error container is
        // hidden and both content containers stay. Carousel failure alone: the secondary container
        // is hidden, together with the scroll view when the layout has one.
        if (mIsHeroItemsLoadFailed && mIsCarouselsLoadFailed) {
            ViewUtils.showFirstAndHideOthers(mViews.errorContainer, mViews.primaryContainer, mViews.secondaryContainer);
        } else {
            ViewUtils.setToGone(mViews.errorContainer);

            if (mIsCarouselsLoadFailed) {
                // find content scroll view
                final View scroller =
                        mViews.wisContent.findViewById(R.id.wis_content_scroll_view);

                // findViewById gives null when the layout has no such scroll view, in which case
                // only the container is hidden.
                if (scroller != null) {
                    // hide the empty carousel container together with the scroll view
                    ViewUtils.setMultipleToGone(mViews.secondaryContainer, scroller);
                } else {
                    ViewUtils.setToGone(mViews.secondaryContainer);
                }
            }
        }
    }
}
