/*
 * Watches finished page loads for the survey's completion URL. On an exact match it schedules the
 * fragment's dismiss runnable on the fragment's handler after 2500 ms, then passes the event to
 * the content client.
 */
package com.elvivik.android.fragment.webcontent;

import android.webkit.WebView;

class SurveyWebViewClient extends ContentWebViewClient {

	private static final String FORESEE_COMPLETE_URL = "https://survey.foreseeresults.com/survey/process";
	/**
	 * Milliseconds, as postDelayed expects; SurveyFragment.onDestroy removes the pending runnable.
	 */
	private static final int DISMISS_DELAY = 2500;

	final SurveyFragment surveyFragment;

	SurveyWebViewClient(SurveyFragment surveyFragment) {
		super(surveyFragment);
		this.surveyFragment = surveyFragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The match is exact, so a query string or trailing slash does not trigger dismissal.
		if (url.equals(FORESEE_COMPLETE_URL)) {
			surveyFragment.mHandler.postDelayed(surveyFragment.mDismissRunnable, DISMISS_DELAY);
		}
		
		super.onPageFinished(view, url);
	}
	
}
