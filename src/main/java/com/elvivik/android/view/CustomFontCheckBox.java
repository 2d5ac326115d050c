package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CustomFontCheckBox is a CheckBox that overrides {@link #setTypeface(android.graphics.Typeface, int)} to grab
 * custom fonts from the {@link FontLoader}.
 */
public class CustomFontCheckBox extends CheckBox {

	public CustomFontCheckBox(Context context) {
		super(context);
	}

	public CustomFontCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the style picks the FontLoader font; the supplied typeface is discarded. In edit mode
	 * the stock CheckBox handling runs for previews.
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
