package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view which overrides {@link #setTypeface(android.graphics.Typeface, int)} to grab custom fonts from the
 * {@link FontLoader}.
 *
 * Use it as <code>&lt;com.elvivik.android.view.CustomFontTextView ... /&gt;</code>
 */
public class CustomFontTextView extends TextView {

	/**
	 * Every constructor funnels into the three-argument one, with null attributes and the default
	 * text view style attribute.
	 */
	public CustomFontTextView(Context context) {
        this(context, null);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Outside edit mode, the font comes from the FontLoader by style alone and tf is ignored.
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
