/*
 * Takes the cover image loader's result and, when the response holds valid non-blank data, passes
 * it as the image URL to the fragment's pager adapter. The valid data is cast to String, so the
 * loader must deliver a String.
 */
package com.elvivik.android.fragment.blackfriday;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.util.StringUtils;

class CoverImageCallback implements LoaderCallbackListener {

    final BlackFridayAdFragment fragment;

    public CoverImageCallback(BlackFridayAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> serviceResponse) {
        if (serviceResponse != null && serviceResponse.hasValidData()) {
            final String coverImageUrl = (String) serviceResponse.getValidData();

            if (StringUtils.isNotBlank(coverImageUrl)) {
                fragment.mAdapter.setBlackFridayAdImageUrl(coverImageUrl);
            }
        }
    }
}
