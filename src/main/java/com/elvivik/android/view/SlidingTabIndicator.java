package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elvivik.ui.R;

/**
 * A view that animates like a tab indicator.
 */
public class SlidingTabIndicator extends View {

    /** first visible tab index. */
    private int mPosition = 0;

    /** offset of visible tab from left. */
    private float mPositionOffset = 0;

    /** number of tabs. */
    private int mTabCount = 1;

    /** width to use per tab. */
    private int mTabWidth = 0;

    private Drawable mDrawable;

    /**
     * Constructor.
     * 
     * @param context context.
     * @param attrs AttributeSet.
     * @param defStyle default style.
     */
    public SlidingTabIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mDrawable = context.getResources().getDrawable(R.drawable.tab_selected);
    }

    /**
     * Constructor.
     * 
     * @param context context.
     * @param attrs AttributeSet.
     */
    public SlidingTabIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     * 
     * @param context context.
     */
    public SlidingTabIndicator(final Context context) {
        this(context, null);
    }

    public void setTabCount(final int count) {
        // Kept at least 1 so measureWidth never divides by zero.
        mTabCount = Math.max(1, count);
        invalidate();
    }

    public void setPositionAndOffset(final int position, final float offset) {
        // Clamped to 0..mTabCount. The offset is not clamped.
        mPosition = Math.min(Math.max(0, position), mTabCount);
        mPositionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // E.g. a width of 300 and 3 tabs give mTabWidth 100. Position 1 with offset 0.5 puts left
        // at 150 plus paddingLeft.
        final int left = (int) (mTabWidth * (mPosition + mPositionOffset)) + getPaddingLeft();
        final int top = getPaddingTop();
        // Both horizontal paddings narrow the indicator.
        final int right = left + mTabWidth - getPaddingLeft() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();
        mDrawable.setBounds(left, top, right, bottom);
        mDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(final int measureSpec) {
        // The spec size is used whatever the mode.
        final int specSize = MeasureSpec.getSize(measureSpec);
        // Tab width is only updated while measuring. setTabCount only invalidates, so a new count
        // changes the width at the next measure.
        mTabWidth = specSize / mTabCount;
        return specSize;
    }

    private int measureHeight(final int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and UNSPECIFIED both use the drawable's height plus padding, without checking an
        // AT_MOST limit.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Use the drawable's height plus padding
            result = mDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        }
        return result;
    }

}
