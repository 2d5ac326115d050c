package com.elvivik.android.activity.host;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.elvivik.android.fragment.StoreModeFragment;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.LogUtils;

/**
 * Base for swapping the fragment in one container, with an optional back stack entry and
 * animations. Subclasses supply the container id and the fragment manager.
 */
public abstract class BaseFragmentNavigator {

    private static final String LOG_TAG = LogUtils.getLogTag(BaseFragmentNavigator.class);

    protected FragmentActivity mActivity;
    /**
     * Returned by getBackStackEntryCount when there is no fragment manager, so callers can tell it
     * apart from a real count of zero.
     */
    protected static final int NULL_INT = -1;

    public BaseFragmentNavigator(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Provide the container id of wherein the content fragment should reside
     * @return {@link android.view.ViewGroup} id that contains the content fragment
     */
    protected abstract int getContainerViewId();

    /**
     * Provide a reference to the {@link android.support.v4.app.FragmentManager} for the
     * content fragment.
     * @return {@link android.support.v4.app.FragmentManager}
     */
    protected abstract FragmentManager getFragmentManager();

    /**
     * Replaces the fragment in the container provided by {@link #getContainerViewId()}, with
     * the fragment parameter.
     * @param fragment fragment to replace the current fragment
     * @param enterAnim animation to use when the fragment comes into view
     * @param exitAnim animation to use when the fragment goes out of view
     * @param popEnterAnim animation to use when the fragment comes into view from a back pop operation
     * @param popExitAnim animation to use when the fragment goes out of view from a back pop operation
     * @param tag fragment tag to use
     */
    public void replaceContentFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim,
            String tag) {

        // Delegates with nullBackStack false, so every replace through this overload adds a back
        // stack entry named tag.
        replaceContentFragment(fragment, false, enterAnim, exitAnim, popEnterAnim, popExitAnim, tag);

    }

    /**
     * Replaces the fragment in the container provided by {@link #getContainerViewId()}, with
     * the fragment parameter.
     * @param fragment fragment to replace the current fragment
     * @param nullBackStack set to <code>true</code> if a new fragment should NOT be added to the back stack.
     * @param enterAnim animation to use when the fragment comes into view
     * @param exitAnim animation to use when the fragment goes out of view
     * @param popEnterAnim animation to use when the fragment comes into view from a back pop operation
     * @param popExitAnim animation to use when the fragment goes out of view from a back pop operation
     * @param tag fragment tag to use
     */
    public void replaceContentFragment(Fragment fragment, boolean nullBackStack, int enterAnim, int exitAnim,
            int popEnterAnim, int popExitAnim, String tag) {
        // A null fragment does nothing: no entry is popped, nothing is committed.
        if (fragment != null) {

            final FragmentManager fm = getFragmentManager();
            // Pops back to and including the most recent entry named tag, so the new store mode
            // fragment replaces that part of the history.
            if (fragment instanceof StoreModeFragment && ((StoreModeFragment) fragment).shouldPurgeFragmentBackStack()) {
                fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // With 51 or more entries, the whole back stack is cleared (null name with INCLUSIVE)
            // and the configured low memory message is shown. This bounds the fragment state kept
            // in memory.
            if (fm.getBackStackEntryCount() > 50) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                String lowMemoryMessage = TargetServices.getConfiguration().getLowMemoryMessage();
                Toast.makeText(mActivity, lowMemoryMessage, Toast.LENGTH_LONG).show();
            }

            final FragmentTransaction ft = fm.beginTransaction();

            // Custom animations are set only when AnimationHelper allows them; otherwise the
            // default transition applies.
            if (AnimationHelper.shouldAnimate()) {
                ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }

            // commit throws IllegalStateException once the activity has saved its state. Catching
            // it keeps navigation from crashing the app.
            try {

                ft.replace(getContainerViewId(), fragment, tag);
                if (!nullBackStack) {
                    ft.addToBackStack(tag);
                }
                ft.commit();

            } catch (IllegalStateException ise) {
                // the transaction is dropped
            }
        }
    }

    /**
     * Returns NULL_INT (-1) when getFragmentManager returns null.
     */
    public int getBackStackEntryCount() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            return fm.getBackStackEntryCount();
        }
        return NULL_INT;
    }
}
