package com.elvivik.android.fragment.onboarding;

/** Pages of the onboarding flow. */
enum OnboardingPage {
	/**
	 * Ordinals are saved in instance state, so add new pages only at the end.
	 */
	Welcome, FindByLocation, FindByQuery, StoreFeatures, SignIn, Finished, NetworkError
};
