package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvivik.resources.Styleable;

/**
 * A text view whose typeface is named by a string attribute in the XML layout.
 * Uses the {@link FontLoader} to pull up the desired typeface.
 */
public class AnyFontTextView extends TextView {

    private Typeface mTypeface = null;

    public AnyFontTextView(Context context) {
        super(context);
    }

    public AnyFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnyFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            // The style lookup is skipped in edit mode, so layout previews never consult the
            // FontLoader.
            TypedArray array = context.obtainStyledAttributes(attrs, Styleable.AnyFontTextView, defStyle, 0);
            // Only index 0 is read. A missing attribute yields null, which leaves mTypeface null.
            String targetFont = array.getString(0);
            array.recycle();

            if (targetFont != null) {
                mTypeface = FontLoader.getTypefaceFor(targetFont);
            }

            // Runs even when no font name was given, in which case mTypeface is still null here.
            setTypeface(mTypeface);
        }
    }
}
