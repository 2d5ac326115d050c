package com.elvivik.android.loaders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elvivik.ui.R;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.lang.ref.WeakReference;

/**
 * Simple bitmap load task that works with a progress view shown while the image is loading.
 * Once the bitmap is loaded, the progress view is hidden and the image view is made
 * visible, or both views are handed to the listener if one is set.
 *
 * In the case of an error it will clear the animation of the image view.
 */
public class ProgressBitmapLoadTask extends HttpBitmapLoadTask {
    public static final int DEFAULT_ERROR_ID = R.drawable.image_load_error;
    private static final int DEFAULT_WAITING_ID = R.drawable.spinner_holo_large_back;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms. This fits in int arithmetic before widening to long.
     */
    private static final long CACHE_EXPIRATION_MS = 1000 * 60 * 60 * 24; // one day
    /**
     * Weak so the task does not keep the progress view alive. get() may return null once it is
     * collected.
     */
    private WeakReference<View> mProgressViewRef;
    private BitmapLoadedListener mListener;

    public ProgressBitmapLoadTask(String url, ImageView containerView, int waitingResId,
            int errorResId, View progressView, BitmapLoadedListener listener) {

        super(url, containerView, waitingResId, errorResId);
        this.mProgressViewRef = new WeakReference<View>(progressView);
        this.mListener = listener;
    }

    public ProgressBitmapLoadTask(String url, ImageView containerView, View progressView) {
        // Passes 0 instead of DEFAULT_WAITING_ID, and leaves mListener null, so finishing toggles
        // visibility directly.
        super(url, containerView, 0, DEFAULT_ERROR_ID);
        this.mProgressViewRef = new WeakReference<View>(progressView);
    }

    public ProgressBitmapLoadTask(String url, ImageView containerView) {
        // With a null progress view the weak reference holds nothing, so finishing only clears the
        // image view's animation.
        this(url, containerView, DEFAULT_WAITING_ID, DEFAULT_ERROR_ID, null, null);
    }

    @Override
    protected void configureHttpRequest(BaseHttpRequest<Bitmap> request) {
        // Ignore the cache directives of the response.
        request.setIgnoringCacheDirectives(true);
        // We need to use the cache
        request.setUsingCache(true);
        // Keep the cached bitmap for one day.
        request.setExpirationInterval(CACHE_EXPIRATION_MS);

    }
    @Override
    protected void onError() {
        final View view = getView();
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    protected void onPostBitmapCached(final Bitmap bitmap) {
        updateBitmapOnFinish();
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        updateBitmapOnFinish();
        super.onPostExecute(bitmap);
    }

    private void updateBitmapOnFinish() {
        final ImageView view = getView();
        if (view != null) {
            view.clearAnimation();
            final View progressView = mProgressViewRef.get();
            // If a listener is set but the progress view has been collected, neither branch runs
            // and visibility is left unchanged.
            if (mListener != null && progressView != null) {
                mListener.onBitmapLoaded(view, progressView);
            } else if (progressView != null) {
                progressView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
