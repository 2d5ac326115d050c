/*
 * Stand-in for the viewfinder of the zxing Android client screen
 * (com.google.zxing.client.android, which no registry serves): a view over the camera preview
 * that darkens the screen outside the framing rectangle and outlines the rectangle.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // zxing's view takes its CameraManager from setCameraManager and also animates a laser
        // line and result points; this stub draws only the mask and a white outline.
        if (!(getContext() instanceof CaptureActivity)) {
            return;
        }
        final Rect screenFrame = ((CaptureActivity) getContext()).getCameraManager().getFramingRect();
        if (screenFrame == null) {
            return;
        }
        final int[] location = new int[2];
        getLocationOnScreen(location);
        final Rect frame = new Rect(screenFrame);
        frame.offset(-location[0], -location[1]);
        final int width = getWidth();
        final int height = getHeight();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(0x60, 0, 0, 0));
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(frame, mPaint);
    }
}
