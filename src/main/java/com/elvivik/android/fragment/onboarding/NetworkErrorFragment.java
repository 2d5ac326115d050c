package com.elvivik.android.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.ui.R;

/**
 * Onboarding page that is displayed when a network error is reported to
 * the onboarding manager. Shows a message to the user and a button that
 * they can tap to retry whatever operation generated the network error.
 */
public class NetworkErrorFragment extends OnboardingFragment {

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        final LayoutInflater themeInflater = getThemeWrappedInflater();
        final View view = themeInflater.inflate(R.layout.onboarding_network_error, container, false);

        // Set click listener for the Retry Button.
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The page that failed passed its retry data to the state manager: null from the
                // location page, the query bundle from the query page.
                getStateManager().requestRetry();
            }
        });

        return view;
    }

    /**
     * Gets a new instance of the {@link NetworkErrorFragment}.
     *
     * @return an instance of {@link NetworkErrorFragment}
     */
    public static NetworkErrorFragment getInstance() {
        return new NetworkErrorFragment();
    }
}
