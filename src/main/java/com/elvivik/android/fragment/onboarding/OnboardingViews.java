/*
 * Looks up once, and holds, the onboarding root layout's exit button and progress bar for
 * OnboardingContainerFragment.
 */
package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.elvivik.ui.R;

final class OnboardingViews {

	public ImageButton exitButton;
	public ProgressBar progressBar;
	
	public OnboardingViews(View container) {
		exitButton = (ImageButton)container.findViewById(R.id.btn_onboarding_exit);
		progressBar = (ProgressBar)container.findViewById(R.id.progress);
	}
}
