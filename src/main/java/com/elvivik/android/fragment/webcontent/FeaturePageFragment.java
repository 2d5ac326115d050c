/*
 * Shows the campaign page from the app configuration's link URLs in the shared web view fragment,
 * asks the base class for panel state 1 on resume, and logs a page view.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.service.TargetServices;

public class FeaturePageFragment extends WebViewFragment {
	
	public static FeaturePageFragment newInstance() {
		final FeaturePageFragment fragment = new FeaturePageFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getCampaignIdPage();
	}
	
	@Override
	protected int getOnResumeWisPanelState() {
		return 1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the background, so one visit can log
		// several views.
		Analytics.trackPageView("Feature Page");
	}
	
}
