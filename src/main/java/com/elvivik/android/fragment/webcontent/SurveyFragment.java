package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebViewClient;

public class SurveyFragment extends WebViewFragment {

	/**
	 * The handler and runnable are shared with SurveyWebViewClient, which posts the dismissal once
	 * the survey completes.
	 */
	protected final Handler mHandler = new Handler();
	protected final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			// Once the app is in the background the pop would come after the state was saved, so
			// it waits for onResume.
			if (isResumed()) {
				getFragmentManager().popBackStack();
			} else {
				mDismissOnResume = true;
			}
		}
	};

	private boolean mDismissOnResume = false;

	@Override
	public void onResume() {
		super.onResume();
		if (mDismissOnResume) {
			mDismissOnResume = false;
			getFragmentManager().popBackStack();
		}
	}
	
	@Override
	public void onDestroy() {
		// The pending dismissal is cancelled so popBackStack never runs after the fragment is
		// destroyed.
		mHandler.removeCallbacks(mDismissRunnable);
		super.onDestroy();
	}

	public static SurveyFragment newInstance(String url) {
		final SurveyFragment fragment = new SurveyFragment();
		final Bundle arguments = new Bundle();
		arguments.putString("url", url);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected String getContentUrl() {
		return getArguments().getString("url");
	}
	
	/**
	 * WebView history is disabled for surveys.
	 * @return false
	 */
	@Override
	protected boolean supportsHistory() {
		return false;
	};
	
	@Override
	protected WebViewClient getNewWebViewClient() {
		return new SurveyWebViewClient(this);
	}

}
