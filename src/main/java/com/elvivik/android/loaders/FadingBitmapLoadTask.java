/*
 * Loads a bitmap through HttpBitmapLoadTask and, once it arrives from the cache or the network,
 * clears the view's animation. If an opacity was given, a zero-length AlphaAnimation with
 * fill-after then holds the view at that opacity. The constructors fill in the default waiting and
 * error drawables and an optional converter when callers omit them. On error only the view's
 * animation is cleared, so no opacity is applied.
 */
package com.elvivik.android.loaders;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.elvivik.ui.R;
import com.lanvenix.http.converter.BitmapConverter;
import com.lanvenix.http.task.HttpBitmapLoadTask;

/**
 * Bitmap load task that, once the bitmap is loaded, holds the image view at the
 * provided opacity (if one is given).
 *
 * In the case of an error it will clear the animation of the image view.
 *
 */
public class FadingBitmapLoadTask extends HttpBitmapLoadTask {
    public static final int DEFAULT_ERROR_ID = R.drawable.image_load_error;
    private static final int DEFAULT_WAITING_ID = R.drawable.spinner_holo_large_back;

    /**
     * Target alpha for the loaded image; null means no fade is applied.
     */
    private final Float mOpacity;

    public FadingBitmapLoadTask(String url, ImageView containerView, int waitingResId,
            int errorResId) {
        // The cast picks the Float overload; a bare null would be ambiguous with the
        // BitmapConverter one.
        this(url, containerView, waitingResId, errorResId, (Float) null);
    }

    public FadingBitmapLoadTask(String url, ImageView containerView, int waitingResId,
            int errorResId, Float opacity) {
        super(url, containerView, waitingResId, errorResId);
        this.mOpacity = opacity;
    }


    public FadingBitmapLoadTask(String url, ImageView containerView, int waitingResId,
            int errorResId, BitmapConverter converter) {
        this(url, containerView, waitingResId, errorResId, converter, null);
    }

    public FadingBitmapLoadTask(String url, ImageView containerView, int waitingResId,
            int errorResId, BitmapConverter converter, Float opacity) {
        super(url, containerView, waitingResId, errorResId, converter);
        this.mOpacity = opacity;
    }



    /**
     * Boxing is needed to reach the Float overload; passing the primitive would pick this same
     * constructor again.
     */
    public FadingBitmapLoadTask(String url, ImageView containerView, float opacity) {
        this(url, containerView, Float.valueOf(opacity));
    }

    public FadingBitmapLoadTask(String url, ImageView containerView) {
        this(url, containerView, DEFAULT_WAITING_ID, DEFAULT_ERROR_ID, (Float)null);
    }

    public FadingBitmapLoadTask(String url, ImageView containerView, Float opacity) {
        super(url, containerView, DEFAULT_WAITING_ID, DEFAULT_ERROR_ID);
        this.mOpacity = opacity;
    }

    public FadingBitmapLoadTask(String url, ImageView containerView, BitmapConverter converter) {
        this(url, containerView, DEFAULT_WAITING_ID, DEFAULT_ERROR_ID, converter, null);
    }

    public FadingBitmapLoadTask(String url, ImageView containerView, BitmapConverter converter,
            Float opacity) {
        super(url, containerView, DEFAULT_WAITING_ID, DEFAULT_ERROR_ID, converter);

        this.mOpacity = opacity;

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
        // Bitmaps served from the cache get the same finishing step as downloaded ones.
        updateBitmapOnFinish();
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        updateBitmapOnFinish();
        super.onPostExecute(bitmap);
    }

    private void updateBitmapOnFinish() {
        final View view = getView();

        if (view != null) {
            // Clearing first drops any earlier fade, so a reused view does not keep an old alpha.
            view.clearAnimation();

            if (mOpacity != null) {
                // This will go to the target opacity and permanently stay in it.
                final AlphaAnimation fade = new AlphaAnimation(1f, mOpacity);
                fade.setDuration(0L);
                fade.setFillAfter(true);
                view.startAnimation(fade);
            }
        }
    }
}
