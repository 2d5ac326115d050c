package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that select a range between an absolute minimum and maximum. Inflated
 * from a layout it is a RangeSeekBar&lt;Integer&gt; over 0 to 100.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 100;
    private static final int THUMB_RADIUS_DP = 12;
    private static final int LINE_HEIGHT_DP = 4;

    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final T mAbsoluteMin;
    private final T mAbsoluteMax;
    private final float mThumbRadius;
    private final float mLineHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Selected values, as fractions of the absolute range. */
    private double mNormalizedMin = 0d;
    private double mNormalizedMax = 1d;
    private int mPressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener<T> mListener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAbsoluteMin = RangeSeekBar.<T>castDefault(DEFAULT_MIN);
        mAbsoluteMax = RangeSeekBar.<T>castDefault(DEFAULT_MAX);
        final float density = getResources().getDisplayMetrics().density;
        mThumbRadius = THUMB_RADIUS_DP * density;
        mLineHeight = LINE_HEIGHT_DP * density;
        setFocusable(true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T castDefault(int value) {
        return (T) Integer.valueOf(value);
    }

    public T getAbsoluteMinValue() {
        return mAbsoluteMin;
    }

    public T getAbsoluteMaxValue() {
        return mAbsoluteMax;
    }

    public T getSelectedMinValue() {
        return toValue(mNormalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(mNormalizedMax);
    }

    /** Values outside the absolute range are held at its ends; the minimum never passes the maximum. */
    public void setSelectedMinValue(T value) {
        mNormalizedMin = Math.min(toNormalized(value), mNormalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        mNormalizedMax = Math.max(toNormalized(value), mNormalizedMin);
        invalidate();
    }

    public boolean isMinThumbPressed() {
        return mPressedThumb == MIN_THUMB;
    }

    public boolean isMaxThumbPressed() {
        return mPressedThumb == MAX_THUMB;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    private double toNormalized(T value) {
        final double min = mAbsoluteMin.doubleValue();
        final double range = mAbsoluteMax.doubleValue() - min;
        if (range == 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (value.doubleValue() - min) / range));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        final double min = mAbsoluteMin.doubleValue();
        final double value = min + normalized * (mAbsoluteMax.doubleValue() - min);
        return (T) Integer.valueOf((int) Math.round(value));
    }

    private float toScreenX(double normalized) {
        return (float) (getPaddingLeft() + mThumbRadius + normalized * trackWidth());
    }

    private double toNormalizedX(float x) {
        final float width = trackWidth();
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - getPaddingLeft() - mThumbRadius) / width));
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (10 * mThumbRadius) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float centerY = getHeight() / 2f;
        final float left = toScreenX(0d);
        final float right = toScreenX(1d);
        final float minX = toScreenX(mNormalizedMin);
        final float maxX = toScreenX(mNormalizedMax);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(left, centerY - mLineHeight / 2, right, centerY + mLineHeight / 2, mPaint);
        mPaint.setColor(Color.rgb(0xCC, 0x00, 0x00));
        canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);

        drawThumb(canvas, minX, centerY, isMinThumbPressed());
        drawThumb(canvas, maxX, centerY, isMaxThumbPressed());
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(pressed ? Color.rgb(0x99, 0x00, 0x00) : Color.WHITE);
        canvas.drawCircle(x, y, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = thumbAt(x);
                if (mPressedThumb == NO_THUMB) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != NO_THUMB && moveThumb(x)) {
                    notifyChanged(false);
                }
                return mPressedThumb != NO_THUMB;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != NO_THUMB) {
                    moveThumb(x);
                    notifyChanged(true);
                    mPressedThumb = NO_THUMB;
                    setPressed(false);
                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The thumb under x, the nearer one where both are in reach. */
    private int thumbAt(float x) {
        final float toMin = Math.abs(x - toScreenX(mNormalizedMin));
        final float toMax = Math.abs(x - toScreenX(mNormalizedMax));
        if (toMin > mThumbRadius * 2 && toMax > mThumbRadius * 2) {
            return NO_THUMB;
        }
        // Thumbs on top of each other: the one that can still move toward x is taken.
        if (toMin == toMax) {
            return x < toScreenX(mNormalizedMin) ? MIN_THUMB : MAX_THUMB;
        }
        return toMin < toMax ? MIN_THUMB : MAX_THUMB;
    }

    /** Moves the pressed thumb to x; returns whether the selected values changed. */
    private boolean moveThumb(float x) {
        final T oldMin = getSelectedMinValue();
        final T oldMax = getSelectedMaxValue();
        final double normalized = toNormalizedX(x);
        if (mPressedThumb == MIN_THUMB) {
            mNormalizedMin = Math.min(normalized, mNormalizedMax);
        } else {
            mNormalizedMax = Math.max(normalized, mNormalizedMin);
        }
        invalidate();
        return !oldMin.equals(getSelectedMinValue()) || !oldMax.equals(getSelectedMaxValue());
    }

    private void notifyChanged(boolean isFinal) {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), isFinal);
        }
    }
}
