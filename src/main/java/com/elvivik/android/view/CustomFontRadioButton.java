package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A CustomFontRadioButton is a RadioButton that overrides {@link #setTypeface(android.graphics.Typeface, int)} to grab
 * custom fonts from the {@link FontLoader}.
 */
public class CustomFontRadioButton extends RadioButton {

	public CustomFontRadioButton(Context context) {
		super(context);
	}

	public CustomFontRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Swaps in the FontLoader font matching the style and ignores tf. The stock RadioButton path
	 * is kept for edit-mode previews.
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
