package com.elvivik.android.mapping;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws one line of text inside its bounds, either centred vertically or centred at a fixed
 * distance above the bottom edge. The intrinsic size is the measured text size.
 */
public class TextDrawable extends Drawable {

    private static final int DEFAULT_COLOR = Color.BLACK;

    private static final String DEFAULT_TEXT = "";

    private Paint mPaint = new Paint();

    private Rect mTextBounds;

    private String mText;

    private boolean mCenterVertical;

    private float mBottomOffset;

    public TextDrawable() {
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(DEFAULT_COLOR);
        mTextBounds = new Rect();
        mText = DEFAULT_TEXT;
        // Measures the default text, so the intrinsic size is valid before any setter runs.
        measureText();
    }

    @Override
    public void draw(Canvas canvas) {
        //Get the bounds of the drawable
        Rect bounds = getBounds();

        // Find the text's x coordinate and y coordinate. In general, x is based on the bounds
        // center horizontally. The y center is determined by whether we are centered vertically
        // with an additional offset, or by setting an offset from the bottom.
        float x = bounds.exactCenterX() - mTextBounds.left;
        // The text bounds are measured from the baseline, so the top is negative. Negating their
        // centre gives the baseline shift that centres the glyphs: with top -20 and bottom 4 the
        // shift is 8, so in bounds 0..100 the baseline sits at 58 and the glyphs span 38..62.
        float y = -mTextBounds.exactCenterY();
        // In bottom mode the text's vertical centre lands mBottomOffset above bounds.bottom.
        y = mCenterVertical ? bounds.exactCenterY() + y : bounds.bottom - mBottomOffset + y;
        canvas.drawText(mText, x, y, mPaint);
    }

    /**
     * The intrinsic width of the drawable is the width of the text
     */
    @Override
    public int getIntrinsicWidth() {
        return mTextBounds.width();
    }

    /**
     * The intrinsic height of the image is the height of the text
     */
    @Override
    public int getIntrinsicHeight() {
        return mTextBounds.height();
    }

    /**
     * Text must not be null, because measureText calls length() on it.
     */
    public void setText(String text) {
        mText = text;
        measureText();
    }

    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
        measureText();
    }

    public void setTextColor(int color) {
        // Color does not change the glyph bounds, so no re-measure is needed.
        mPaint.setColor(color);
    }

    public void setCenterVertical(boolean value) {
        mCenterVertical = value;
    }

    /**
     * This turns vertical centring off. A later setCenterVertical(true) turns it back on and
     * ignores the offset.
     */
    public void setCenterOffsetFromBottom(float offset) {
        mCenterVertical = false;
        mBottomOffset = offset;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Only the glyphs are painted and the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    private void measureText() {
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
    }

}
