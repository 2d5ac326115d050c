/*
 * Receives the products of a finished trending report load, or the exception if the load failed.
 */
package com.elvivik.android.loaders.wis;

import com.elvivik.android.data.wis.WisCarouselProduct;

import java.util.List;

public interface TrendingReportListener {
    void loaderDidFinishWithResult(List<? extends WisCarouselProduct> products);

    void loaderDidFinishWithError(Exception exception);
}
