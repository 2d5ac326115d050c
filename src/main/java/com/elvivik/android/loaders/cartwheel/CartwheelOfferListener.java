package com.elvivik.android.loaders.cartwheel;

import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.loaders.LoaderResult;

import java.util.Map;

/**
 * Listeners must implement this interface and pass an instance of themselves into the call function {@link
 * CartwheelOffersLoaderCallbacks#startLoader(android.content.Context, java.lang.String, java.util.ArrayList, boolean,
 * android.support.v4.app.LoaderManager, CartwheelOfferListener)}.
 */
public interface CartwheelOfferListener {

    /**
     * Receives the whole LoaderResult, not just its data. It is called only when the result
     * carries no exception.
     */
    void loaderDidFinishWithResult(LoaderResult<Map<String, CartwheelOfferSearchResult>> result);

    /**
     * Receives the exception taken from the LoaderResult.
     */
    void loaderDidFinishWithError(Exception error);
}
