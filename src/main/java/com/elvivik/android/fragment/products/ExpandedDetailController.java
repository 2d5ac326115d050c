/*
 * Shows, dismisses, saves and restores a single detail fragment that is placed in the hosting
 * fragment's child container R.id.pdp_detail_sections. createView binds the container view, and
 * showExpandedDetail, onViewCreated and dismissExpandedDetail all use it, so createView must run
 * before them. While a detail is shown, this controller is the container's key listener, so the
 * back key dismisses the detail. The shown section is kept in mDetailFragmentType and saved in the
 * host's arguments as the enum ordinal, with -1 meaning none. The registered
 * ExpandedDetailListener is told about each show and dismiss.
 */
package com.elvivik.android.fragment.products;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.ui.R;

/**
 * Controller class for dealing with expanded detail fragments that appear on top of the PDP.
 * Keeps all the code relevant to showing, dismissing, saving and restoring them in a single place.
 */
public class ExpandedDetailController implements View.OnKeyListener, ViewLifecycleCallbacks {

    /**
     * Host fragment: its child fragment manager holds the detail fragment, and its arguments
     * bundle stores the saved section type.
     */
    private final Fragment mFragment;

    // Argument key for the expanded detail section
    private static final String EXPANDED_DETAIL_FRAGMENT = "expandedFragment";

    private ViewGroup mDetailFragmentViewContainer;
    /**
     * The section currently shown, or null when no detail is shown.
     */
    private ItemDetailSection mDetailFragmentType;
    private ExpandedDetailListener mOnExpandedDetailStateChangeListener;

    public ExpandedDetailController(Fragment fragment) {
        mFragment = fragment;
    }

    public void setOnExpandedDetailDismissedListener(ExpandedDetailListener listener) {
        mOnExpandedDetailStateChangeListener = listener;
    }

    @Override
    public void createView(View view) {
        // The container is cast to LinearLayout. If the child manager still holds a detail
        // fragment when the view is rebuilt, the container is made visible again; otherwise its
        // visibility stays as the layout sets it.
        mDetailFragmentViewContainer = (LinearLayout) view.findViewById(R.id.pdp_detail_sections_container);
        if (getChildFragmentManager().findFragmentById(R.id.pdp_detail_sections) != null) {
            mDetailFragmentViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroyView() {
        // After this call, show, dismiss and onViewCreated have no container to work on until
        // createView runs again.
        mDetailFragmentViewContainer = null;
    }

    public void showExpandedDetail(ItemDetailSection detailSection, Fragment detailFragment,
            boolean slideAnimation) {
        // The type is recorded before the transaction, so getExpandedDetailFragmentType returns
        // the new section at once.
        mDetailFragmentType = detailSection;
        if (mOnExpandedDetailStateChangeListener != null) {
            mOnExpandedDetailStateChangeListener.onExpandedDetailShown();
        }

        // commit schedules the transaction rather than running it at once, so the fragment may not
        // be attached yet when the container is shown below.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (slideAnimation) {
            setPDPCustomAnimation(transaction);
        }
        // replace keeps at most one detail fragment in the slot; showing a new section swaps out
        // the old one.
        transaction.replace(R.id.pdp_detail_sections, detailFragment);
        transaction.commit();
        mDetailFragmentViewContainer.setVisibility(View.VISIBLE);
        // A View.OnKeyListener only gets key events while its view has focus, so the container
        // takes focus before the listener is set.
        mDetailFragmentViewContainer.requestFocus();
        mDetailFragmentViewContainer.setOnKeyListener(this);
    }

    public ItemDetailSection getExpandedDetailFragmentType() {
        return mDetailFragmentType;
    }

    public void setExpandedDetailFragmentType(ItemDetailSection fragmentType) {
        mDetailFragmentType = fragmentType;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed. Any other key returns false and keeps propagating.
        boolean eventHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissExpandedDetail();
            eventHandled = true;
        }
        return eventHandled;
    }

    public void saveExpandedDetailFragmentType() {
        // With no section shown, nothing is written, and any value already in the arguments stays.
        if (mDetailFragmentType != null) {
            getArguments().putInt(EXPANDED_DETAIL_FRAGMENT, mDetailFragmentType.ordinal());
        }
    }

    public void restoreExpandedDetailFragmentType() {
        // -1 is the "none" sentinel. When it is read, the current field is left as it is.
        final int enumOrdinal = getArguments().getInt(EXPANDED_DETAIL_FRAGMENT, -1);
        if (enumOrdinal != -1) {
            // The stored ordinal indexes the enum's declaration order; for example, 2 gives the
            // third ItemDetailSection constant.
            mDetailFragmentType = ItemDetailSection.values()[enumOrdinal];
        }

        // the read reviews section is not restored
        if (mDetailFragmentType == ItemDetailSection.READ_REVIEWS) {
            // Clearing both the field and the stored argument makes a later restore yield no
            // section as well.
            mDetailFragmentType = null;
            getArguments().putInt(EXPANDED_DETAIL_FRAGMENT, -1);
        }
    }

    public void onViewCreated() {
        // Lets the container take focus in touch mode, which the back-key listener depends on.
        mDetailFragmentViewContainer.setFocusableInTouchMode(true);
        if (mDetailFragmentType != null) {
            mDetailFragmentViewContainer.requestFocus();
        }
        // A detail fragment restored by the child manager is dismissed by the back key again.
        if (getChildFragmentManager().findFragmentById(R.id.pdp_detail_sections) != null) {
            mDetailFragmentViewContainer.setOnKeyListener(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dismissExpandedDetail() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        final Fragment detailFragment = fragmentManager.findFragmentById(R.id.pdp_detail_sections);
        // The exit animation is set before the remove so that removal slides the fragment off.
        transaction.setCustomAnimations(R.anim.slide_off_to_bottom, R.anim.slide_off_to_bottom);

        // The fragment is removed only if one is present. The state reset, the listener call and
        // the key-listener removal happen either way.
        if (detailFragment != null) {
            transaction.remove(detailFragment);
            transaction.commit();
        }
        mDetailFragmentType = null;
        getArguments().putInt(EXPANDED_DETAIL_FRAGMENT, -1);
        if (mOnExpandedDetailStateChangeListener != null) {
            mOnExpandedDetailStateChangeListener.onExpandedDetailDismissed();
        }
        // Unhooks the back key, so later back presses are handled elsewhere.
        mDetailFragmentViewContainer.setOnKeyListener(null);
    }

    /**
     * PDP-specific onscreen animations with fade-exit.
     *
     * @param transaction a valid FragmentTransaction
     */
    private static void setPDPCustomAnimation(FragmentTransaction transaction) {
        // Arguments are, in order: enter, exit, pop-enter (0 means none) and pop-exit. Nothing is
        // set when AnimationHelper.shouldAnimate is false.
        if (AnimationHelper.shouldAnimate()) {
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom,
                    R.anim.pdp_fade_out,
                    0,
                    R.anim.slide_off_to_bottom);
        }
    }

    /**
     * A convenience method to return the child {@link FragmentManager} of the hosting fragment.
     *
     * @return the {@link FragmentManager}
     */
    private FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    /**
     * A convenience method to return the {@link Bundle} arguments of the hosting fragment.
     *
     * @return the {@link Bundle} arguments.
     */
    private Bundle getArguments() {
        return mFragment.getArguments();
    }
}
