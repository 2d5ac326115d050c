/*
 * Receives a finished showcase products load: the product list on success, or the exception on
 * failure.
 */
package com.elvivik.android.loaders.wis;

import com.elvivik.android.data.wis.WisCarouselProduct;

import java.util.List;

public interface ShowcaseProductsListener {
    void loaderDidFinishWithResult(List<? extends WisCarouselProduct> products);

    void loaderDidFinishWithError(Exception e);
}
