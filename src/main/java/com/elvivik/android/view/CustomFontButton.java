/*
 * Button that, outside the layout editor, ignores the typeface it is given and applies the font
 * FontLoader returns for the requested style. In edit mode the platform handling is kept.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button which overrides {@link #setTypeface(android.graphics.Typeface, int)} to grab
 * custom fonts from the {@link FontLoader}.
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            // Only style picks the font here: tf is dropped and the one-argument setTypeface is
            // used.
            setTypeface(FontLoader.getTypefaceFor(style));
        }
    }
}
