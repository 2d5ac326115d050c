package com.elvivik.android.loaders;

import com.elvivik.android.handler.ServiceResponse;

/**
 * Callbacks for classes listening for the results of an AsyncDataLoader.
 */
public interface LoaderCallbackListener {

    // Invoked whenever the loader finished with some sort of result
    public void loaderDidFinishWithResult(final ServiceResponse<?> result);

    // Invoked whenever the loader encounters some sort of error
    public void loaderDidFinishWithError(final Exception ex);
}
