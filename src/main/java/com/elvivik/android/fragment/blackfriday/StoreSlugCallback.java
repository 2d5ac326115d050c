/*
 * Handles the store number loader's result. A non-blank slug is stored on the fragment and through
 * StoreManager, then a cover image load starts with that slug and the promo code, reporting to the
 * fragment's CoverImageCallback. A valid but blank result resets the fragment's slug to "". A null
 * or invalid response, or an error, changes nothing.
 */
package com.elvivik.android.fragment.blackfriday;

import android.os.Bundle;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.promotionpages.CoverImageLoaderCallbacks;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;

class StoreSlugCallback implements LoaderCallbackListener {

    final BlackFridayAdFragment fragment;

    public StoreSlugCallback(BlackFridayAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> serviceResponse) {
        if (serviceResponse != null && serviceResponse.hasValidData()) {
            final String storeSlug = (String) serviceResponse.getValidData();
            if (StringUtils.isNotBlank(storeSlug)) {
                fragment.mStoreSlug = storeSlug;

                // Stored so a later fetchBlackFridayWeeklyAdData can read it with getAKQAStoreSlug
                // and skip this lookup.
                StoreManager.setAKQAStoreSlug(fragment.getActivity(), storeSlug);

                final Bundle args = CoverImageLoaderCallbacks.createBundle(fragment.mStoreSlug, fragment.mBlackFridayPromoCode);
                CoverImageLoaderCallbacks.startLoader(fragment.getActivity(), args, fragment.getLoaderManager(), fragment.mCoverImageCallback);
            } else {
                // No cover image load starts here, and the ad click then sends "" as the slug.
                fragment.mStoreSlug = "";
            }
        }
    }
}
