package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Used to report on the image sizes, when size changes are detected.
 */
public class SizeReportingImageView extends ImageView {

    /** Index of width in arrays of dimensions. */
    private static final int WIDTH_INDEX = 0;

    /** Index of height in arrays of dimensions. */
    private static final int HEIGHT_INDEX = 1;

    /** Listener for the event when a view size has increased. */
    MaxSizeIncreasedListener mOnSizeChangedListener;

    /** Current action for handing callback on size change. */
    Runnable mSizeIncreasedCallback;

    /** Largest dimensions encountered by this view thus far in pixels. */
    int[] mLargestDimensions = new int[] {0, 0 };

    /**
     * Constructor
     * 
     * @param context context
     */
    public SizeReportingImageView(final Context context) {
        super(context);
    }

    /**
     * Constructor
     * 
     * @param context context
     * @param attrs attributeset
     */
    public SizeReportingImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     * 
     * @param context context
     * @param attrs attributeset
     * @param defStyle defstyle
     */
    public SizeReportingImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Allows consumer to set a listener for size changes.
     * 
     * @param listener The listener that handles when the size changes
     */
    public void
            setOnSizeChangedListener(final MaxSizeIncreasedListener listener) {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // If a listener exists and one (or both) of the dimensions has increased, then report it
        if (mOnSizeChangedListener != null
                && (width > mLargestDimensions[WIDTH_INDEX] || height > mLargestDimensions[HEIGHT_INDEX])) {
            // Both dimensions are replaced, even if only one grew. E.g. {100, 200} followed by
            // 150x50 becomes {150, 50}. Nothing is recorded while no listener is set.
            mLargestDimensions = new int[] {width, height };

            // Check for it being initialization, then report for lack of known size
            if ((oldWidth == 0) && (oldHeight == 0)) {
                // The first layout from 0x0 is reported at once.
                mOnSizeChangedListener.onMaxSizeIncreased(width, height);
            }
            // Post to the background incase multiple changes happen one after another
            else {
                // Later growth is debounced, so a burst of size changes gives a single report.
                postSizeIncreased();
            }
        }
    }

    /**
     * Stages a callback in 100ms.
     */
    private void postSizeIncreased() {
        // A pending report is dropped and posted again, so only the last one in 100 ms runs.
        if (mSizeIncreasedCallback != null) {
            removeCallbacks(mSizeIncreasedCallback);
        }
        mSizeIncreasedCallback = new Runnable() {
            @Override
            public void run() {
                mSizeIncreasedCallback = null;

                if (mOnSizeChangedListener != null) {
                    // Read when the callback runs, so it reports the latest recorded size, not the
                    // size at posting.
                    final int width = mLargestDimensions[WIDTH_INDEX];
                    final int height = mLargestDimensions[HEIGHT_INDEX];
                    mOnSizeChangedListener.onMaxSizeIncreased(width, height);
                }
            }
        };
        postDelayed(mSizeIncreasedCallback, 100);
    }
}
