/*
 * Shows the help page, whose address comes from the app configuration's link URLs, inside the
 * shared web view fragment.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.android.service.TargetServices;

public class HelpFragment extends WebViewFragment {

	public static HelpFragment newInstance() {
		HelpFragment fragment = new HelpFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getHelp();
	}
}
