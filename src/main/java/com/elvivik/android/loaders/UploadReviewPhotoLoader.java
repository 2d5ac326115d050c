/*
 * Loader that uploads a review photo through ProductServices.uploadReviewPhoto using the bundle
 * captured at construction, and returns the string that the service gives back.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.service.ProductServices;

public class UploadReviewPhotoLoader extends AsyncDataLoader<String> {

    private final Bundle mParamsBundle;

    public UploadReviewPhotoLoader(final Context context, final Bundle paramsBundle) {
        super(context);
        mParamsBundle = paramsBundle;
    }

    @Override
    public String loadDataInBackground() {
        // Only the bundle is passed to the service; no context goes with it.
        return ProductServices.uploadReviewPhoto(mParamsBundle);
    }
}
