package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link Slider} that also tells where its handle is, whether the handle was tapped or dragged,
 * and that can keep a strip of its content in view while closed.
 */
public class CustomSlider extends Slider {

    /** Handle position reported once the drawer has come to rest opened. */
    public static final int HANDLE_OPENED = -10001;
    /** Handle position reported once the drawer has come to rest closed. */
    public static final int HANDLE_CLOSED = -10002;

    private OnHandleMoveListener mOnHandleMoveListener;
    private OnTapListener mOnTapListener;
    private OnSlideListener mOnSlideListener;

    public CustomSlider(Context context) {
        super(context);
    }

    public CustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Pixels of content that stay in view beside the handle while the drawer is closed. */
    public void setBottomOffSet(int bottomOffset) {
        if (mBottomOffset != bottomOffset) {
            mBottomOffset = bottomOffset;
            if (!isMoving()) {
                requestLayout();
            }
        }
    }

    public void setOnHandleMoveListener(OnHandleMoveListener listener) {
        mOnHandleMoveListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        mOnTapListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    @Override
    protected void onHandleMoved(int handleTop) {
        if (mOnHandleMoveListener != null) {
            mOnHandleMoveListener.onHandleMove(handleTop);
        }
    }

    @Override
    protected void onHandleTapped() {
        if (mOnTapListener != null) {
            mOnTapListener.onTap();
        }
    }

    @Override
    protected void onHandleSlid() {
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide();
        }
    }

    @Override
    protected void onSettled(boolean opened) {
        if (mOnHandleMoveListener != null) {
            mOnHandleMoveListener.onHandleMove(opened ? HANDLE_OPENED : HANDLE_CLOSED);
        }
    }
}
