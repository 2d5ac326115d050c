package com.elvivik.android.loaders.product;

import com.elvivik.android.data.pointinside.DetailedStoreProduct;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

/**
 * 
 * Listener for the Point Inside Product Search loader
 * 
 */

public interface PiProductSearchListener {

    /**
     * Receives only non-null results, and only while the listener is still referenced.
     */
    void onPiProductSearchResultsLoaded(LoaderResult<List<DetailedStoreProduct>> results);
}
