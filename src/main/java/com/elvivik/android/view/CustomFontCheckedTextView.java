package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A CustomFontCheckedTextView is a CheckedTextView that overrides {@link #setTypeface(android.graphics.Typeface, int)} to grab
 * custom fonts from the {@link FontLoader}.
 */
public class CustomFontCheckedTextView extends CheckedTextView {

	public CustomFontCheckedTextView(Context context) {
		super(context);
	}

	public CustomFontCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Outside edit mode, the font always comes from the FontLoader keyed by style, and the tf
	 * argument is unused. Previews fall back to the stock behaviour.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            setTypeface(FontLoader.getTypefaceFor(style));
        }
	 }
}
