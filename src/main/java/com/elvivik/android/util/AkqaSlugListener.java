/*
 * Receives the store-number loader's result for StoreManager and saves a valid String slug through
 * StoreManager.setAKQAStoreSlug; an empty result or a load error leaves the saved slug unchanged.
 */
package com.elvivik.android.util;

import android.content.Context;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;

class AkqaSlugListener implements LoaderCallbackListener {

	private final Context mContext;

	public AkqaSlugListener(Context context) {
		mContext = context;
	}

	@Override
	public void loaderDidFinishWithResult(ServiceResponse<?> result) {
		if (result != null && result.hasValidData()) {
			// The cast assumes the loader delivers a String.
			String slug = (String) result.getValidData();
			if (StringUtils.isValid(slug)) {
				StoreManager.setAKQAStoreSlug(mContext, slug);
			}
		}
	}

	@Override
	public void loaderDidFinishWithError(final Exception e) {
		// errors are ignored
	}

}
