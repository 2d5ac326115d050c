package com.elvivik.android.loaders.product;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

/**
 * Interface to communicate the result of the ProductServices.getProductDetail service call
 */
public interface ProductDetailListener {
    /**
     * loaderResult may be null, because the callbacks forward it without a check.
     */
    void onProductLoaded(LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> loaderResult);
}
