/*
 * Receives the outcome of a carousel load: either the whole loader result or an exception.
 */
package com.elvivik.android.loaders.wis;

import com.elvivik.android.fragment.storemode.WisCarousel;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

public interface WisCarouselListener {
    void loaderDidFinishWithResult(LoaderResult<List<WisCarousel>> result);
    void loaderDidFinishWithError(Exception e);
}
