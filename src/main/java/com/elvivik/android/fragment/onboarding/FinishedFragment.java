package com.elvivik.android.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/**
 * Onboarding page that shows once a user's store has been selected and displays
 * a button that tracks the page view and requests to exit onboarding
 * when pressed.
 */
public class FinishedFragment extends OnboardingFragment {

    /** Key in arguments bundle for the name of the store. */
    private static final String ARG_KEY_STORE_NAME = "storeName";

    /** Name of the store that was selected. */
    private String mStoreName;

    /** The views for this page. **/
    private FinishedViews mViews;

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name comes from the arguments set in getInstance, which are kept when the fragment
        // is recreated.
        final Bundle args = getArguments();
        if (args != null) {
            // Stays null when no store was given.
            mStoreName = args.getString(ARG_KEY_STORE_NAME);
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        final LayoutInflater themeInflater = getThemeWrappedInflater();
        final View view = themeInflater.inflate(R.layout.onboarding_finished, container, false);

        mViews = new FinishedViews(view);

        // Set the store name
        if (StringUtils.isNotBlank(mStoreName)) {
            // A blank or null name keeps the layout's own title text.
            mViews.storeName.setText(mStoreName);
        }

        // Tracks the view before exiting, while the fragment is still attached.
        mViews.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Record view for current page.
                trackPageView(getTrackingPageName(), true);
                // Exit onboarding
                getStateManager().requestExit();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViews = null;
    }

    /**
     * Gets a new instance of the {@link FinishedFragment}.
     *
     * @param store the store to configure this page for or {@code null} if none
     * @return an instance of {@link FinishedFragment}
     */
    public static FinishedFragment getInstance(final TargetLocation store) {
        final FinishedFragment fragment = new FinishedFragment();

        // A null store puts a null name in the bundle, which onCreate reads back as null.
        final String storeName = store != null ? store.getName() : null;
        final Bundle args = new Bundle();
        args.putString(ARG_KEY_STORE_NAME, storeName);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Gets the page name used for tracking view of this page.
     *
     * @return the page name to be used when tracking this view
     */
    final String getTrackingPageName() {
        // For example, entry by query while signed out gives "welcome: find store: store features:
        // sign in: finished: start shopping - not signed in".
        final StringBuilder pageName = new StringBuilder();
        pageName.append("welcome")
            .append(": ");

        // Distinguish between entry points.
        if (isStoreSelectedByQuery()) {
            pageName.append("find store");
        }
        else {
            pageName.append("set store");
        }
        pageName.append(": ")
            .append("store features")
            .append(": ")
            .append("sign in")
            .append(": ")
            .append("finished")
            .append(": ")
            .append("start shopping")
            .append(" - ");
        // Distinguish auth status.
        if (AuthHolder.isSignedIn()) {
            pageName.append("newly signed in");
        }
        else {
            pageName.append("not signed in");
        }
        return pageName.toString();
    }
}
