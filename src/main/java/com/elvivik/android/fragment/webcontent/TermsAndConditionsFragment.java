/*
 * Fetches terms-and-conditions HTML through a loader and shows it in the inherited web view.
 * onViewCreated sets the header, shows the loading overlay and starts loader 26900. onLoadFinished
 * sends a usable message to populateContent and anything else to populateError, and each of these
 * hides the overlay.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.product.AppleTermsLoader;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

public class TermsAndConditionsFragment extends DataWebFragment implements LoaderCallbacks<LoaderResult<StaticContent>> {

	private static final String TAG = LogUtils.getLogTag(TermsAndConditionsFragment.class);

	public static TermsAndConditionsFragment newInstance() {
		final TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderText(R.string.pdp_terms_and_conditions_header);
		showProgress(true);
		// initLoader reuses an existing loader with this id when the view is recreated, instead of
		// loading again.
		getLoaderManager().initLoader(26900, null, this);
	}
	
	
	@Override
	public Loader<LoaderResult<StaticContent>> onCreateLoader(int id, Bundle args) {
		// Only id 26900 gets a loader; any other id falls through and returns null.
		switch (id) {
		case 26900:
			return new AppleTermsLoader(getActivity());
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<StaticContent>> loader, LoaderResult<StaticContent> data) {
		final StaticContent staticContent = data.getData();
		final Exception e = data.getException();
		
		// An exception, missing content or null message counts as failure; an empty message is
		// still rendered, as a blank page.
		if (e != null || staticContent == null || staticContent.getMessage() == null) {
			populateError(e);
		} else {
			populateContent(staticContent.getMessage());
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<StaticContent>> loader) {
		// Do nothing		
	}
	
	private void populateError(Exception e) {
		// Only real exceptions are logged; a null message shows the error panel silently.
		if (e != null) {
			LogUtils.LOGE(TAG, "Error loading terms and conditions", e);
		}
		showProgress(false);
		showError();
	}
	
	private void populateContent(String content) {
		showProgress(false);
		// Loaded without a base URL, so relative references in the terms HTML do not resolve.
		setContent(content);
	}

}
