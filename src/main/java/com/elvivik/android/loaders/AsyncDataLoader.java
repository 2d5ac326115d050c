/*
 * Wraps each subclass load in a LoaderResult and caches the delivered result. On each start it
 * decides whether to hand the cache back, load anew, or both. mLoading keeps a second start from
 * loading twice while a load runs, and a reset clears both the cache and that flag.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.util.LogUtils;

/**
 * Base of the app's loaders. Subclasses fetch their data in loadDataInBackground on the loader's
 * worker thread; the outcome is delivered as a LoaderResult holding either that data or the
 * exception the load threw. The delivered result is kept, so a restarted loader hands it out again
 * without loading twice; a load still running when the loader stops runs on, and its result is
 * handed out on the next start.
 *
 * @param <T> type of the loaded data
 */
public abstract class AsyncDataLoader<T> extends AsyncTaskLoader<LoaderResult<T>> {

    private static final String TAG = LogUtils.getLogTag(AsyncDataLoader.class);

    private LoaderResult<T> mResult;

    /**
     * Bound to the main looper, so cached results are handed out on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** A load was started and its result has not come back yet. */
    private boolean mLoading;

    public AsyncDataLoader(final Context context) {
        super(context);
    }

    /**
     * Loads the data. Runs off the main thread.
     *
     * @return the loaded data
     * @throws AppException a failure, delivered in the result instead of the data (so is any
     *         other exception the load throws)
     */
    protected abstract T loadDataInBackground() throws AppException;

    @Override
    public final LoaderResult<T> loadInBackground() {
        final LoaderResult<T> result = new LoaderResult<T>();
        // Any Exception, not only AppException, ends up in the result; an Error is not caught.
        try {
            result.setData(loadDataInBackground());
        } catch (Exception e) {
            LogUtils.LOGW(TAG, "Loading failed: " + e);
            result.setException(e);
        }
        return result;
    }

    @Override
    public void deliverResult(final LoaderResult<T> result) {
        if (isReset()) {
            // the loader was reset while loading: the result is not wanted any more
            return;
        }
        mLoading = false;
        mResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            // handed out once the start is over: a loader manager that starts its stopped loaders only to destroy
            // them (an activity recreated while the screen waits in the back stack) hands nothing to a screen
            // without its views
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the loader may have stopped or been reset between the
                    // post and the run.
                    if (isStarted() && mResult != null) {
                        deliverResult(mResult);
                    }
                }
            });
        }
        // Reads as takeContentChanged() || (mResult == null && !mLoading). A content change always
        // reloads, even with a cached result, which is then handed out first. Otherwise a load
        // starts only when there is no result and none is running. Example: a second start while
        // the first load runs finds mLoading true and starts nothing.
        if (takeContentChanged() || mResult == null && !mLoading) {
            mLoading = true;
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The running load is cancelled and the cache dropped, so the next start loads afresh.
        cancelLoad();
        mLoading = false;
        mResult = null;
    }
}
