package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A CustomFontEditText is a EditText that overrides {@link #setTypeface(android.graphics.Typeface, int)} to grab
 * custom fonts from the {@link FontLoader}.
 */
public class CustomFontEditText extends EditText {

	public CustomFontEditText(Context context) {
		super(context);
	}

	public CustomFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The typeface argument is dropped and the FontLoader chooses by style alone. Edit mode
	 * bypasses this so layout previews still work.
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
