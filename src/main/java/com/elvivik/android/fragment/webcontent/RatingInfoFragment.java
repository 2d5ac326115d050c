/*
 * Loads rating info for a TCIN and renders it as HTML in the inherited web view. The TCIN travels
 * in the argument bundle from newInstance to onCreate. onViewCreated sets the header, shows the
 * loading overlay and starts loader 62000. onLoadFinished then routes the result to
 * populateContent or populateError, and both hide the overlay first.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.product.RatingInfoLoader;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

/**
 * Fragment to display product rating info. 
 *
 */
public class RatingInfoFragment extends DataWebFragment implements LoaderCallbacks<LoaderResult<StaticContent>> {

	private static final String TAG = LogUtils.getLogTag(RatingInfoFragment.class);
	
	
	private String mTCIN;

	private static Bundle createBundle(String tcin) {
		final Bundle bundle = new Bundle();
		bundle.putString("tcin", tcin);
		return bundle;
	}
	
	public static RatingInfoFragment newInstance(String tcin) {
		final RatingInfoFragment fragment = new RatingInfoFragment();
		fragment.setArguments(createBundle(tcin));
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTCIN = getArguments().getString("tcin");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setHeaderText(R.string.pdp_rating_info_header);
		showProgress(true);
		// initLoader reuses an existing loader with this id, for example after the view is
		// recreated, so the data is not fetched again.
		getLoaderManager().initLoader(62000, null, this);
	}

	@Override
	public Loader<LoaderResult<StaticContent>> onCreateLoader(int id, Bundle args) {
		// Only id 62000 gets a loader; any other id returns null.
		if (id != 62000) { 
			return null;
		}
		return new RatingInfoLoader(getActivity(), mTCIN);

	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<StaticContent>> loader, LoaderResult<StaticContent> data) {
		final StaticContent staticContent = data.getData();
		final Exception e = data.getException();
		
		// Only a null message fails here; an empty message passes and renders as a blank page.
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
		// Failures with no exception, such as a null message, show the error panel without a log
		// entry.
		if (e != null) {
			LogUtils.LOGE(TAG, "Error rating info", e);
		}
		showProgress(false);
		showError();
	}
	
	private void populateContent(String content) {
		showProgress(false);
		// Loaded without a base URL, so relative references in the HTML do not resolve.
		setContent(content);
	}

}
