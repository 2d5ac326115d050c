package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner with API compatibility.
 */
public class SpinnerCompat extends Spinner {

    /**
     * Constructor
     * @param context Valid context for this view.
     */
    public SpinnerCompat(final Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context Valid context for this view.
     * @param attrs Attributes set for the spinner.
     */
    public SpinnerCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     * @param context Valid context for this view.
     * @param attrs Attributes for spinner.
     * @param defStyle style for this spinner.
     */
    public SpinnerCompat(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only widens access from protected to public. The behaviour is the superclass's.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
