package com.lanvenix.http.task;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.R;
import com.lanvenix.http.cache.BitmapCache;
import com.lanvenix.http.converter.BitmapConverter;
import com.lanvenix.http.request.BaseHttpRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

/**
 * A helper asynchronous task for loading bitmaps into a particular view from a url specified by the bitmap. Also
 * handles cases where the view already has a task loading another bitmap, then sets the view with the loading
 * drawable and then the new incoming bitmap, or error image;
 * 
 */
public class HttpBitmapLoadTask extends HttpGetTask<Void, Bitmap> {
    /**
     * Zero means no drawable, so the view keeps whatever image it already shows.
     */
    public static final int NO_DISPLAY_RESOURCE_ID = 0;

    private static final String LOG_TAG = "HttpBitmapLoadTask";

    /**
     * Static, so the switch affects every task, both reading and writing BitmapCache.
     */
    private static boolean usingBitmapCache = true;

    private final WeakReference<ImageView> viewRef;
    private final int waitingDrawableId;
    private final int errorDrawableId;

    public HttpBitmapLoadTask(final String address, final ImageView imageView) {
        this(address, imageView, NO_DISPLAY_RESOURCE_ID, NO_DISPLAY_RESOURCE_ID);
    }

    public HttpBitmapLoadTask(final String address, final ImageView imageView, final int waitingDrawableId,
            final int errorDrawableId) {
        this(address, imageView, waitingDrawableId, errorDrawableId, BitmapConverter.instance);
    }

    public HttpBitmapLoadTask(final String address, final ImageView imageView, final BitmapConverter converter) {
        this(address, imageView, NO_DISPLAY_RESOURCE_ID, NO_DISPLAY_RESOURCE_ID, converter);
    }

    public HttpBitmapLoadTask(final String address, final ImageView imageView, final int waitingDrawableId,
            final int errorDrawableId, final BitmapConverter converter) {
        super(imageView.getContext(), address, converter);
        // Weak so a pending download does not keep a discarded view alive; once collected, getView
        // returns null and the result is dropped.
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.waitingDrawableId = waitingDrawableId;
        this.errorDrawableId = errorDrawableId;
    }

    public static boolean isUsingBitmapCache() {
        return usingBitmapCache;
    }

    public static void setUsingBitmapCache(boolean usingBitmapCache) {
        HttpBitmapLoadTask.usingBitmapCache = usingBitmapCache;
    }

    /**
     * Helper method to execute the task on the thread pool if possible. Using Honeycomb newer versions of Android will
     * execute using a special thread pool instead of a single thread.
     * 
     * @return the task to be used for later cancellation
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final AsyncTask<Void, Void, Bitmap> executeOnThreadPool() {
        // Returned unchanged if the executor rejects the task, so callers always get something to
        // cancel.
        AsyncTask<Void, Void, Bitmap> task = HttpBitmapLoadTask.this;
        try {
            // From Honeycomb, execute() runs tasks one at a time; the pool lets several bitmaps
            // load at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task = this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                task = this.execute();
            }
        }
        catch (RejectedExecutionException e) {
            Log.w(LOG_TAG, "Bitmap load task was rejected by excecutor: " + this);
            this.onError();
            ImageView view = this.getView();
            if (view != null) {
                // if the view is using the failed task, then clear it out
                final HttpBitmapLoadTask bitmapTask = getCurrentBitmapTask(view);
                if (bitmapTask != null) {
                    bitmapTask.clearViewRefAndCancelTask();
                }

                if (this.errorDrawableId != NO_DISPLAY_RESOURCE_ID) {
                    view.setImageResource(this.errorDrawableId);
                }
            }
        }
        return task;
    }

    protected ImageView getView() {
        ImageView view = null;
        if (this.viewRef != null) {
            view = this.viewRef.get();
        }
        return view;
    }

    public final void clearViewRefAndCancelTask() {
        // The reference is cleared before cancelling, so nothing after this call can update the
        // view through this task.
        this.viewRef.clear();
        this.cancel(true);
    }

    @SuppressWarnings("unchecked")
    public final static HttpBitmapLoadTask getCurrentBitmapTask(final ImageView view) {
        HttpBitmapLoadTask loaderTask = null;
        // The tag holds a weak reference, so a collected task reads as null.
        final WeakReference<HttpBitmapLoadTask> taskRef = (WeakReference<HttpBitmapLoadTask>) view
                .getTag(R.id.HttpBitmapLoadId);
        if (taskRef != null) {
            loaderTask = taskRef.get();
        }
        return loaderTask;
    }

    protected void onPostBitmapCached(@SuppressWarnings("unused") Bitmap bitmap) {
        // default implementation
    }

    protected void onError() {
        // default implementation
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ImageView view = this.getView();
        if (view == null) {
            // The view is gone, so there is nothing to show and the download is skipped.
            this.cancel(true);
        }
        else {
            // cancel other tasks if necessary
            cancelLoadForViewIfNecessary(view);

            final BaseHttpRequest<Bitmap> httpRequest = this.getHttpRequest();
            // An error already recorded on the request shows the error drawable and skips loading.
            if (httpRequest.getError() != null) {
                processError(view);
                this.cancel(true);
            }
            // Also true when another task was already loading the same URL for this view.
            if (!this.isCancelled()) {
                if (HttpBitmapLoadTask.usingBitmapCache && httpRequest.isReadingCache()) {
                    final Bitmap cachedBitmap = BitmapCache.getSingleton().getBitmap(this.getUrl());
                    if (cachedBitmap != null) {
                        // got a bitmap from the cache. Set view to used cached bitmap and cancel rest of loading
                        view.setTag(R.id.HttpBitmapLoadId, null);
                        view.setImageBitmap(cachedBitmap);
                        // cancel load
                        this.cancel(true);
                        onPostBitmapCached(cachedBitmap);
                        return;
                    }
                }

                // no bitmap was cached, so show a placeholder while waiting
                view.setTag(R.id.HttpBitmapLoadId, new WeakReference<HttpBitmapLoadTask>(this));
                if (this.waitingDrawableId != NO_DISPLAY_RESOURCE_ID) {
                    view.setImageResource(this.waitingDrawableId);
                }
            }
        }
    }

    private void cancelLoadForViewIfNecessary(ImageView view) {
        // check if a task is already loading this data for the view. if so, keep it if requesting
        // the same data, otherwise kill it
        HttpBitmapLoadTask bitmapTask = HttpBitmapLoadTask.getCurrentBitmapTask(view);
        if (bitmapTask != null) {
            if (bitmapTask == this) {
                // this task is already set on the view, nothing to cancel
            }
            else if (!bitmapTask.isCancelled() && bitmapTask.getUrl().equals(this.getUrl())) {
                // already in progress, cancel this task
                this.clearViewRefAndCancelTask();
            }
            else {
                // different url, so task is outdated
                bitmapTask.clearViewRefAndCancelTask();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        final BaseHttpRequest<Bitmap> httpRequest = this.getHttpRequest();
        // Only non-null results are cached, with the expiry taken from the request's minimum
        // interval.
        if (bitmap != null && HttpBitmapLoadTask.usingBitmapCache && httpRequest.isWritingCache()) {
            // loaded bitmap is cacheable, so cache it
            BitmapCache.getSingleton().putBitmap(this.getUrl(), bitmap, httpRequest.getMinimumExpirationInterval());
        }

        final ImageView view = this.getView();
        if (view != null) {
            // Cleared on success and failure alike, so the view no longer counts as loading.
            view.setTag(R.id.HttpBitmapLoadId, null);
            if (bitmap == null) {
                // failed to get bitmap, so show error drawable
                processError(view);
            }
            else {
                view.setImageBitmap(bitmap);
            }
        }
    }

    private void processError(ImageView view) {
        HttpError error = getError();
        if (error != null) {
            Log.e(LOG_TAG, error.toString());
            Throwable cause = error.getCause();
            if (cause != null) {
                // The stack trace is logged only at VERBOSE; the error summary is always logged.
                if (Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
                    Log.v(LOG_TAG, "Unexpected exception:", cause);
                }
            }
        }
        onError();
        if (this.errorDrawableId != NO_DISPLAY_RESOURCE_ID) {
            view.setImageResource(this.errorDrawableId);
        }
    }
}
