/*
 * Shows the account sign-in screen for list and registry flows, with the create-account section
 * hidden by a flag that newInstance always sets. A ListRegistrySignInView helper set to the OTHER
 * list type builds the view. If the user is signed in but no profile data is cached, the helper
 * loads the profile, both when the view is created and after a sign-in change. The host activity
 * is resolved as a NavigationListener on attach.
 */
package com.elvivik.android.fragment.listregistry;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.fragment.account.BaseSignInFragment;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.listregistry.ListRegistrySignInView;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

public class ListRegSignInFragment extends BaseSignInFragment {

    public static ListRegSignInFragment newInstance() {
        Bundle args = createBundle();
        ListRegSignInFragment fragment = new ListRegSignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The "removeCreateAccount" key is read back in onCreateView.
     */
    private static Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("removeCreateAccount", true);
        return bundle;
    }

    private ListRegistrySignInView mSignInHelper;
    private NavigationListener mNavListener;

    @Override
    public void onAttach(Activity activity) {
        // The listener is stored before the base attach runs, so it is set by the time
        // onCreateView reads it.
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the view
        @SuppressWarnings("ConstantConditions")
        View rootView = inflater.inflate(R.layout.account_sign_in, null);

        Bundle args = getArguments();
        // The section is hidden only when the flag is present and true; a fragment created without
        // these arguments keeps it.
        if (args != null && args.getBoolean("removeCreateAccount")) {
            rootView.findViewById(R.id.createAccountContainer).setVisibility(View.GONE);
        }
        mSignInHelper = new ListRegistrySignInView(this, SignInOrigin.ListRegSignIn);
        mSignInHelper.setListRegistryType(ListRegistryType.OTHER);

        if (AuthHolder.isSignedIn() && AuthHolder.getProfileData() == null) {
            mSignInHelper.loadProfile();
        }

        // noContent is true only when a navigation listener exists and reports that the content
        // pane is showing.
        boolean noContent = mNavListener != null && mNavListener.isContentPaneShowing();
        mSignInHelper.setUpSignInView(rootView, noContent);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The helper belongs to the view, so it is dropped along with it.
        mSignInHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onSignInStateChanged(boolean isSignedIn, SignInOrigin signInOrigin) {
        super.onSignInStateChanged(isSignedIn, signInOrigin);

        // Load the profile if it is still missing after signing in
        if (isSignedIn && AuthHolder.getProfileData() == null) {
            // Load profile
            mSignInHelper.loadProfile();
        }
    }

}
