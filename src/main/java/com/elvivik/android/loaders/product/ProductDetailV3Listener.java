package com.elvivik.android.loaders.product;

import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.loaders.LoaderResult;

/**
 * Interface to communicate the result of the ProductDetailV3 service call
 */
public interface ProductDetailV3Listener {
    /**
     * Called only when the result carries no exception; the whole LoaderResult is passed.
     */
    public void loaderDidFinishWithResult(LoaderResult<ProductDataResult> loaderResult);
    /**
     * Receives the exception taken from the LoaderResult; never called with null.
     */
    public void loaderDidFinishWithError(Exception exception);
}
