package com.lanvenix.http.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.lanvenix.http.HttpError;

/**
 * Loader that never hands null from its own code: a failed load or a null result is replaced by
 * buildEmptyResult() before delivery.
 */
public abstract class HttpTaskLoader<T> extends AsyncTaskLoader<T> {
    private static final String LOG_TAG = HttpTaskLoader.class.getSimpleName();

    @SuppressWarnings("FieldCanBeLocal")
    private T result;

    public HttpTaskLoader(Context context) {
        super(context);
    }

    /**
     * Delivers any existing result, then calls forceLoad() in two instances: when no result
     * has been delivered, and when there are new changes ready to be delivered.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if(result != null) {
            deliverResult(result);
        }

        // A null result here means nothing has been loaded yet, because deliverResult swaps null
        // for an empty result. Later starts reuse the held result unless content changed.
        if(takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    /**
     * Holds a reference to the loaded data and delivers the result only if it is started.
     * If the result is null, we attempt to generate and deliver an empty result instead.
     * @param result  The loaded result data.
     */
    @Override
    public void deliverResult(T result) {
        this.result = result;

        // if we have no result, build an empty one to return
        if(this.result == null) {
            this.result = buildEmptyResult();
        }

        // While stopped, the result is only held; the next onStartLoading delivers it.
        if(isStarted()) {
            super.deliverResult(this.result);
        }
    }

    /**
     * Stops the loader and drops the held result.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // ensure the loader is stopped
        onStopLoading();

        // Clearing the result makes the next start run a fresh load.
        result = null;
    }

    /**
     * Cancels the current load.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    /**
     * Helper that calls loadDataInBackground and handles any exceptions; returning an empty
     * result on an error.
     * @return  T
     */
    @Override
    public final T loadInBackground() {
        T data;
        try {
            data = loadDataInBackground();
        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("Error encountered with message: %s", e.getMessage()));
            if(Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
                Log.v(LOG_TAG, "Unexpected Exception", e);
            }
            // not wanting to return null, create an default empty object
            data = buildEmptyResult();
        }
        return data;
    }

    /**
     * Helper to log HttpErrors
     */
    protected void handleHttpError(HttpError error) {
        if(error != null) {
            Log.e(LOG_TAG, String.format("Error encountered with message: %s", error.toString()));
            // The cause's stack trace is logged only when verbose logging is enabled for this tag.
            if(Log.isLoggable(LOG_TAG, Log.VERBOSE) && error.getCause() != null) {
                Log.v(LOG_TAG, "Unexpected Exception", error.getCause());
            }
        }
    }

    /**
     * Load data in the background make calls to the back-end here
     * @return  T
     */
    protected abstract T loadDataInBackground();

    /**
     * Build an empty result
     */
    protected abstract T buildEmptyResult();
}
