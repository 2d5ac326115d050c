/*
 * Loads a product disclosure for a TCIN and shows it in the inherited HTML web view. newInstance
 * stores the TCIN and disclaimer type in the arguments, and onCreate reads them back.
 * onViewCreated picks the header for the type, shows the loading overlay and starts the loader.
 * onLoadFinished hides the overlay, then either renders the returned message against a bundled
 * asset folder or logs and shows the error panel.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.product.DisclaimerLoader;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/**
 * Fragment to display disclosure statements for products (label, facts, energy). 
 *
 */
public class DisclaimerFragment extends DataWebFragment implements LoaderCallbacks<LoaderResult<StaticContent>> {

	private static final String TAG = LogUtils.getLogTag(DisclaimerFragment.class);
	/**
	 * Base URL for the loaded HTML; the trailing slash makes a relative stylesheet name resolve
	 * inside this asset folder.
	 */
	private static final String ASSET_FACTS_DISCLAIMER = "file:///android_asset/facts_disclaimer_css/";
	
	private int mDisclaimerType;
	private String mTCIN;

	/**
	 * These keys must match the ones read back in onCreate.
	 */
	private static Bundle createBundle(String tcin, int disclaimerType) {
		final Bundle bundle = new Bundle();
		bundle.putString("tcin", tcin);
		bundle.putInt("disclaimer_type", disclaimerType);
		return bundle;
	}
	
	public static DisclaimerFragment newInstance(String tcin, int disclaimerType) {
		final DisclaimerFragment fragment = new DisclaimerFragment();
		fragment.setArguments(createBundle(tcin, disclaimerType));
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDisclaimerType = getArguments().getInt("disclaimer_type");
		mTCIN = getArguments().getString("tcin");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Types 3, 1 and 2 map to the energy guide, label info and drug facts headers; any other
		// value throws, so callers must pass one of those three.
		final int headerId;

		if (mDisclaimerType == 3) {
			headerId = R.string.pdp_energy_guide_header;
		} else if (mDisclaimerType == 1) {
			headerId = R.string.pdp_label_info_header;
		} else if (mDisclaimerType == 2) {
			headerId = R.string.pdp_drug_facts_header;
		} else {
			throw new IllegalStateException("Disclaimer type " + mDisclaimerType + " is not supported.");
		}
		
		setHeaderText(headerId);
		showProgress(true);
		// initLoader reuses an existing loader with this id, for example after the view is
		// recreated, instead of starting a new load.
		getLoaderManager().initLoader(61000, null, this);
	}

	@Override
	public Loader<LoaderResult<StaticContent>> onCreateLoader(int id, Bundle args) {
		if (id == 61000) { 
			return new DisclaimerLoader(getActivity(), mTCIN, mDisclaimerType);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<StaticContent>> loader, LoaderResult<StaticContent> data) {
		showProgress(false);
		// Content is shown only if the result exists, has no exception, has data, and its message
		// passes StringUtils.isValid; failing any check leads to the error branch.
		if (data != null 
				&& data.getException() == null 
				&& data.getData() != null 
				&& StringUtils.isValid(data.getData().getMessage())) {
			setContentWithBaseURL(ASSET_FACTS_DISCLAIMER, data.getData().getMessage());
		} else {
			// data can be null on this branch, so the logged exception may be null as well.
			Exception e = data != null ? data.getException() : null;
			LogUtils.LOGE(TAG, "Problem loading content", e);
			showError();
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<StaticContent>> loader) {
		// Intentionally do nothing.
	}

}
