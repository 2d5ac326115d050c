/*
 * Renders a V-shaped stroke path, repeated mStrokeCount times, whose tip slides across the view as
 * the position goes from 0 to 1, so at 1 it points the opposite way. init reads the styled
 * attributes and builds the paint, bounds and path. Every geometry setter, padding change and
 * changed layout then calls computePathAndInvalidate, which rebuilds mPath inside the padded
 * bounds and leaves mChevronBounds sized to one chevron. draw reads that shared path and bounds
 * and paints the copies, shifting the canvas by one chevron plus the spacing between them. Color
 * and stroke width live only in the Paint, so changing them needs a redraw but no new path.
 */
package com.elvivik.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.elvivik.resources.Styleable;

/**
 * Draws a simple chevron that inverts when the position is 1.0.
 */
public class InvertingChevronView extends View {

    private static final boolean DEBUG = false;

    /** Foreground color */
    private static final int DEFAULT_COLOR_ARGB = 0xffffffff;
    private static final float DEFAULT_STROKE_WIDTH_DP = 3f;
    private static final int DEFAULT_STROKE_COUNT = 1;
    private static final float DEFAULT_SPACING_DP = 0f;

    /**
     * Matches the setPosition/getPosition pair, which is the naming a name-based property animator
     * such as ObjectAnimator resolves by reflection.
     */
    public static final String PROPERTY_NAME_POSITION = "position";

    private Paint mPaint;
    private Path mPath;
    /**
     * Written by computePathAndInvalidate and read again by draw to get the step between copies;
     * when several strokes are drawn it holds one chevron's extent, not the full padded area.
     */
    private RectF mChevronBounds;

    /**
     * Stays false until init has allocated the paint, path and bounds, so calls that arrive
     * earlier, for example from the superclass constructor, leave those still-null fields alone.
     */
    private boolean mInitialized;

    /**
     * Blend factor between the two endpoint shapes; it is not clamped, so values outside 0 to 1
     * push the tip past the bounds.
     */
    private float mPosition;
    private float mSpacing;
    private int mStrokeCount;
    private boolean mHorizontal;

    public InvertingChevronView(Context context) {
        super(context);
        init(null);
    }

    public InvertingChevronView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InvertingChevronView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mPosition = 0f;
        // Used only to turn the default stroke width from dp into pixels; with density 2 the 3 dp
        // default becomes 6 px.
        final float pixelDensity = getResources().getDisplayMetrics().density;

        final TypedArray styles =
                getContext().obtainStyledAttributes(attrs, Styleable.InvertingChevronView);
        final int color = styles.getColor(1,
                DEFAULT_COLOR_ARGB);
        final float width = styles.getDimension(2,
                DEFAULT_STROKE_WIDTH_DP * pixelDensity);
        mStrokeCount = styles.getInt(3,
                DEFAULT_STROKE_COUNT);
        // A count below 1 from XML is replaced by 1, so inflated views always paint at least one
        // chevron.
        if (mStrokeCount < 1) {
            mStrokeCount = DEFAULT_STROKE_COUNT;
        }
        mSpacing = styles.getDimension(4,
                DEFAULT_SPACING_DP);
        // Attribute 0 defaults to 1, so only an explicit 0 makes the chevron horizontal.
        int orientation = styles.getInteger(0, 1);
        mHorizontal = (orientation == 0);
        // All needed values were copied into locals and fields above, so the TypedArray can be
        // released here.
        styles.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(width);

        mChevronBounds = new RectF();
        mPath = new Path();

        // Set last so computePathAndInvalidate only runs once every field it touches exists.
        mInitialized = true;
    }

    /**
     * Sets the position of the chevron, with 0 = closed and 1 = open.
     */
    public void setPosition(float position) {
        mPosition = position;
        // The path is rebuilt here rather than in draw, so each position change, such as an
        // animation frame, costs one rebuild.
        computePathAndInvalidate();
    }

    /**
     * Gets the position of the chevron.
     */
    public float getPosition() {
        return mPosition;
    }

    /**
     * Sets the spacing between chevrons.
     */
    public void setSpacing(float spacing) {
        mSpacing = spacing;
        computePathAndInvalidate();
    }

    /**
     * Gets the spacing between strokes.
     */
    public float getSpacing() {
        return mSpacing;
    }

    /**
     * Sets the number of multi-strokes. Should be at least 1.
     */
    public void setStrokeCount(int strokeCount) {
        // Unlike init, this stores the value unchecked; draw repeats the path exactly this many
        // times, so 0 or less paints nothing.
        mStrokeCount = strokeCount;
        computePathAndInvalidate();
    }

    /**
     * Gets the number of multi-strokes to be draw.
     */
    public int getStrokeCount() {
        return mStrokeCount;
    };

    /**
     * Turns this chevron in a horizontal arrow. When closed, the arrow points
     * right. When open, it points left.
     */
    public void setHorizontal(boolean horizontal) {
        mHorizontal = horizontal;
        computePathAndInvalidate();
    }

    /**
     * Returns true if this is oriented horizontally or false it is at the
     * default vertical orientation.
     */
    public boolean isHorizontal() {
        return mHorizontal;
    }

    public void setColor(int color) {
        // Color affects only the Paint, not the geometry, so a redraw without a new path is
        // enough.
        mPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return mPaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        // The stroke is centered on the path, so half of a wide stroke can reach past the padded
        // bounds at the arm ends.
        mPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return mPaint.getStrokeWidth();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding defines the chevron bounds, so the path is recomputed after the superclass
        // stores the new values.
        super.setPadding(left, top, right, bottom);
        computePathAndInvalidate();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        computePathAndInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Size changes arrive here; when the frame is unchanged the previous path still fits.
        if (changed) {
            computePathAndInvalidate();
        }
    }

    /**
     * Regenerates now that the size or padding parameters may have changed.
     */
    private void computePathAndInvalidate() {
        if (!mInitialized) {
            return;
        }

        // The bounds start as the full area inside the padding, using getWidth and getHeight,
        // which are 0 before the first layout.
        mChevronBounds.left = getPaddingLeft();
        mChevronBounds.right = getWidth() - getPaddingRight();
        mChevronBounds.top = getPaddingTop();
        mChevronBounds.bottom = getHeight() - getPaddingBottom();

        // Each coordinate along the pointing axis is a linear blend of the two edges, weighted
        // otherPosition on one edge and mPosition on the other.
        final float otherPosition = 1 - mPosition;
        if (mHorizontal) {
            if (mStrokeCount > 1) {
                // mSpacing will be translated
                final float singleWidth;
                // Splits the length so mStrokeCount chevrons plus mStrokeCount - 1 gaps exactly
                // fill it; with width 100, spacing 10 and 3 strokes each chevron is 110 / 3 - 10 ≈
                // 26.67 wide, and 3 × 26.67 + 2 × 10 = 100.
                singleWidth = (mChevronBounds.width() + mSpacing) / (float) mStrokeCount
                        - mSpacing;
                mChevronBounds.right = mChevronBounds.left + singleWidth;
            }

            // At position 0, x0 is the left edge and the tip x2 the right edge, so the arrow
            // points right; at 1 they swap and it points left; at 0.5 both equal the center and
            // the arms fold into a vertical line.
            final float x0 = (otherPosition) * mChevronBounds.left + (mPosition)
                    * mChevronBounds.right;
            final float y1 = mChevronBounds.centerY();
            final float x2 = (mPosition) * mChevronBounds.left + (otherPosition)
                    * mChevronBounds.right;

            mPath.reset();
            mPath.moveTo(x0, mChevronBounds.top);
            mPath.lineTo(x2, y1);
            mPath.lineTo(x0, mChevronBounds.bottom);
        } else {
            if (mStrokeCount > 1) {
                // mSpacing will be translated
                final float singleHeight;
                // Same split as the horizontal branch, applied to the height.
                singleHeight = (mChevronBounds.height() + mSpacing) / (float) mStrokeCount
                        - mSpacing;
                mChevronBounds.bottom = mChevronBounds.top + singleHeight;
            }

            // At position 0 the arms start at the top and the tip sits at the bottom, a downward
            // V; at 1 it inverts to point up.
            final float y0 = (otherPosition) * mChevronBounds.top + (mPosition)
                    * mChevronBounds.bottom;
            final float x1 = mChevronBounds.centerX();
            final float y2 = (mPosition) * mChevronBounds.top + (otherPosition)
                    * mChevronBounds.bottom;

            mPath.reset();
            mPath.moveTo(mChevronBounds.left, y0);
            mPath.lineTo(x1, y2);
            mPath.lineTo(mChevronBounds.right, y0);
        }

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Step between strokes is one chevron plus spacing, at least 1
        final float spacingStep;
        if (mHorizontal) {
            // The bounds already hold one chevron's size, truncated to whole pixels and added to
            // the spacing; in the 26.67-wide example the step is 26 + 10 = 36. The floor of 1
            // keeps copies apart when a negative spacing cancels the size.
            final int width = (int) mChevronBounds.width();
            spacingStep = Math.max(1f, width + mSpacing);
        } else {
            final int height = (int) mChevronBounds.height();
            spacingStep = Math.max(1f, height + mSpacing);
        }

        final int timesToDraw = mStrokeCount;
        // Saving first lets restore undo all the accumulated translations, leaving the canvas as
        // super.draw left it.
        canvas.save();

        for (int i = 0; i < timesToDraw; i++) {
            // Each pass draws the same path and then moves the origin, so copy i lands at i ×
            // spacingStep along the pointing axis.
            canvas.drawPath(mPath, mPaint);
            if (mHorizontal) {
                canvas.translate(spacingStep, 0f);
            } else {
                canvas.translate(0f, spacingStep);
            }
        }

        canvas.restore();
    }

}
