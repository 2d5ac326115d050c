/*
 * Base for onboarding pages. On first use it finds the parent fragment acting as OnboardingHost
 * and caches it until onDestroy. It also provides an onboarding-themed context and inflater, holds
 * a retry bundle set from outside, and sends page-view tracking to a background task.
 */
package com.elvivik.android.fragment.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.elvivik.ui.R;

/**
 * Base class for onboarding flow {@link Fragment}s.
 */
public abstract class OnboardingFragment extends Fragment {

    private OnboardingHost mStateManager;

    private Bundle mRetryBundle;

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStateManager = null;
    }

    public void setRetryBundle(Bundle retryBundle) {
        mRetryBundle = retryBundle;
    }
    
    protected Bundle getRetryBundle() {
        return mRetryBundle;
    }

    protected OnboardingHost getStateManager() {
        // Resolved lazily on first use, because the parent fragment must be available; a parent
        // that is not an OnboardingHost throws IllegalStateException.
        if (mStateManager == null) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof OnboardingHost) {
                mStateManager = (OnboardingHost) parentFragment;
            } else {
                throw new IllegalStateException("Onboarding Fragments must be attached to OnboardingFragment");
            }
        }
        return mStateManager;
    }

    protected Context getWrappedContext() {
        // Each call builds a new wrapper over the current activity.
        return new ContextThemeWrapper(getActivity(), R.style.Theme_Onboarding);
    }

    protected LayoutInflater getThemeWrappedInflater() {
        return LayoutInflater.from(getWrappedContext());
    }

    protected boolean isStoreSelectedByQuery() {
        // 2 is the find-store method for a store chosen by query
        return getStateManager().getFindStoreMethod() == 2;
    }

    /**
     * The flag travels as the string "true" or "false", and the task parses it back.
     */
    protected void trackPageView(final String pageName, final boolean fromOnboarding) {
        // Track page view
        new TrackPageViewTask(this).execute(pageName, String.valueOf(fromOnboarding));
    }

}
