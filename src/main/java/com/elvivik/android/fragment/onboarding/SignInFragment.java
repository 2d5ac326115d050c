/*
 * Shows the sign-in step of onboarding with the chosen store's name, a sign-in button that starts
 * the login activity and a continue button that skips ahead to the Finished page. The login
 * activity is started through the parent fragment, so its result comes back via
 * OnboardingContainerFragment, which relays it to this fragment's onActivityResult. Both buttons
 * record a tracking event whose name is built by getTrackingPageName.
 */
package com.elvivik.android.fragment.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.activity.MyTargetSignInActivity;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/** Fragment to display sign in form for onboarding. */
public class SignInFragment extends OnboardingFragment implements View.OnClickListener {
	
	private static final String ARG_KEY_STORE_NAME = "storeName";

	private SignInViews mViews;
	
	/**
	 * Read from the arguments; null when no store was given.
	 */
	private String mStoreName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			mStoreName = args.getString(ARG_KEY_STORE_NAME);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LayoutInflater themedInflater = getThemeWrappedInflater();
		View view = themedInflater.inflate(R.layout.onboarding_sign_in, container, false);
		
		mViews = new SignInViews(view);
		
		if (StringUtils.isNotBlank(mStoreName)) {
		    mViews.storeName.setText(mStoreName);
		}
		
		ViewUtils.setOnClickListener(this, mViews.signInButton, mViews.continueButton);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Listeners are removed before the view references are dropped.
		ViewUtils.clearOnClickListener(mViews.signInButton, mViews.continueButton);
		mViews = null;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the held views.
		if (v == mViews.signInButton) {
		    trackPageView(getTrackingPageName("sign in"), true);
			launchLogin();
		} else if (v == mViews.continueButton) {
		    trackPageView(getTrackingPageName("continue"), true);
			getStateManager().requestPage(OnboardingPage.Finished);
		}
	}
	
	private void launchLogin() {
		Intent intent = new Intent(getActivity(), MyTargetSignInActivity.class);
		getParentFragment().startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is ignored, and data arrives as null from the container; any result
		// other than RESULT_OK leaves the user on this page.
		if (resultCode == Activity.RESULT_OK) {
			getStateManager().requestPage(OnboardingPage.Finished);
		}
	}
	
	public static SignInFragment getInstance(TargetLocation store) {
		SignInFragment fragment = new SignInFragment();
		Bundle args = new Bundle();
		// A null store gives a null name, which onCreateView skips as blank.
		args.putString(ARG_KEY_STORE_NAME, store != null ? store.getName() : null);
		fragment.setArguments(args);
		return fragment;
	}

    private String getTrackingPageName(String action) {
        // For example, the action "continue" with a store not selected by query gives "welcome:
        // set store: store features: sign in: button - continue".
        StringBuilder sb = new StringBuilder();
        sb.append("welcome");
        sb.append(": ");
        if (isStoreSelectedByQuery()) {
            sb.append("find store");
        } else
        {
            sb.append("set store");
        }
        sb.append(": ");
        sb.append("store features");
        sb.append(": ");
        sb.append("sign in");
        sb.append(": ");
        sb.append("button");
        sb.append(" - ");
        sb.append(action);
        
        return sb.toString();
    }
	
}
