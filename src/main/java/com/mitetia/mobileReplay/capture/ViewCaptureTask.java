/*
 * A Runnable that draws a view into a preallocated bitmap and reports the outcome asynchronously.
 * run records the time, builds an orientation event from DisplayInfoProvider, and draws only when
 * the view size equals the bitmap canvas and the bitmap's shape matches the screen orientation
 * read from WindowManager. Mask rects from ViewWalker are read before and after drawing, and a
 * change between the two drops the frame. A success queues ViewCapturedTask and then
 * OrientationCaptureTask. A refusal or a cancellation queues AbortedCaptureTask, a collected view
 * queues nothing, and an out-of-memory error queues ViewCapturedTask with a null bitmap and null
 * rects.
 */
package com.mitetia.mobileReplay.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;
import com.mitetia.mobileReplay.event.Orientation;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/** Draws a view into a bitmap and delivers the result to the callback
 * through background tasks.
 */
public class ViewCaptureTask implements Runnable {

    protected String sessionGroupId;
    protected String sessionId;
    private Bitmap bmp;
    private CaptureCallback callback;
    /**
     * Held weakly so a pending task does not keep the view alive. If the view is collected before
     * run, only a warning is logged and no callback happens.
     */
    private WeakReference<View> weakView;
    /**
     * Checked once near the start of run. Cancelling after that check does not stop the draw.
     */
    private boolean cancelled = false;
    private final ViewWalker walker;
    private DisplayInfoProvider ctx;

    public ViewCaptureTask(String sessionGroupId,
                           String sessionId,
                           View view,
                           Bitmap bmp,
                           ViewWalker walker,
                           CaptureCallback callback,
                           DisplayInfoProvider ctx) {
        this.callback = callback;
        this.weakView = new WeakReference<View>(view);
        this.walker = walker;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
        this.bmp = bmp;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        // Taken before drawing. The bitmap event, the orientation event and the out-of-memory
        // report all share this timestamp.
        long timestamp = new Date().getTime();
        try {
            if (this.weakView.get() != null) {
                if (!cancelled) {
                    View view = this.weakView.get();
                    Canvas canvas = new Canvas(bmp);
                    Point dimensions = ctx.getDisplayDimensions();
                    int rotation = ctx.getRotation();
                    EventRecord<InterfaceOrientationEvent> orientationEvent = createOrientationEvent(timestamp, dimensions.x, dimensions.y, rotation);
                    // Returns 0 if the view was collected. 0 matches neither orientation constant,
                    // so the capture would be refused.
                    int screenDetectedOrientation = this.getOrientationAccordingToScreenDimensions();

                    boolean captured = false;
                    // Snapshot taken before drawing, for comparison afterwards.
                    List<Rect> rects = walker.getMaskRects();
                    if (isCaptureAllowed(view, canvas, screenDetectedOrientation, orientationEvent, rects))
                    {
                        view.draw(canvas);

                        // If the walker's mask rects changed while the view was drawing, the frame
                        // counts as not captured and is reported as aborted.
                        if (!ViewMask.maskSetsAreDifferent(rects, walker.getMaskRects())) {
                            // The bitmap result is queued before the orientation event.
                            new ViewCapturedTask(sessionGroupId, sessionId, bmp, timestamp, callback, rects).execute();
                            new OrientationCaptureTask(sessionGroupId, sessionId, callback, orientationEvent).execute();
                            captured = true;
                        }
                    }
                    // Covers both a failed precondition and a change in the mask set.
                    if (!captured)
                        new AbortedCaptureTask(callback).execute();
                } else {
                    new AbortedCaptureTask(callback).execute();
                }
            } else {
                Log.w("FORESEE_CAPTURE", "ViewCaptureRunnable - weak reference GC'd");
            }
        } catch (OutOfMemoryError err) {
            Log.e("FORESEE_CAPTURE", "ViewCaptureRunnable - out of memory error");
            // Out of memory is still reported as a capture, with a null bitmap and null rects, as
            // CaptureCallback documents.
            new ViewCapturedTask(sessionGroupId, sessionId, null, timestamp, callback, null).execute();
        }
    }

    /**
     * Example: a 1080x1920 view drawn on a 1080x1920 bitmap with a portrait screen passes. After a
     * rotation to a 1920x1080 landscape screen, the same bitmap fails, because landscape needs
     * height < width.
     */
    private boolean isCaptureAllowed(View view, Canvas canvas, int screenDetectedOrientation, EventRecord<InterfaceOrientationEvent> orientationEvent, List<Rect> rects) {
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();

        // Canvas dimensions equal the bitmap's, because the canvas was built on bmp.
        return  viewHeight == canvas.getHeight() &&
                viewWidth == canvas.getWidth() &&
                doesOrientationMatchBitmap( screenDetectedOrientation,
                        bmp.getWidth(),
                                bmp.getHeight());

    }

    private int getOrientationAccordingToScreenDimensions() {
        int orientation = 0;
        if (weakView.get() != null) {
            WindowManager windowManager = (WindowManager) weakView.get().getContext().getSystemService(Context.WINDOW_SERVICE);

            int screenWidth;
            int screenHeight;
            // From API 13 (HONEYCOMB_MR2) Display.getSize is used. Older versions fall back to
            // getWidth and getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) //then we should use the new APIs
            {
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }

            // Width > height is strict, so a square screen counts as portrait.
            orientation = (screenWidth > screenHeight) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation;
    }
    private boolean doesOrientationMatchBitmap(int screenOrientation, int bitmapWidth, int bitmapHeight) {
        // Both tests are strict, so a square bitmap never matches either orientation.
        return  (screenOrientation == Configuration.ORIENTATION_PORTRAIT && bitmapWidth < bitmapHeight ||
                (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && bitmapHeight < bitmapWidth));
    }

    /**
     * Maps Surface rotation to the event orientation: 0 to PORTRAIT, 90 to RIGHT, 180 to DOWN and
     * 270 to LEFT. Any other value keeps the PORTRAIT default.
     */
    private static EventRecord<InterfaceOrientationEvent> createOrientationEvent(long timestamp, int viewWidth, int viewHeight, int rotation) {
        Orientation interfaceOrientation = Orientation.PORTRAIT;

        switch (rotation) {
            case Surface.ROTATION_0:
                interfaceOrientation = Orientation.PORTRAIT;
                break;
            case Surface.ROTATION_90:
                interfaceOrientation = Orientation.RIGHT;
                break;
            case Surface.ROTATION_180:
                interfaceOrientation = Orientation.DOWN;
                break;
            case Surface.ROTATION_270:
                interfaceOrientation = Orientation.LEFT;
                break;
        }
        // The constructor takes height first, then orientation, then width.
        InterfaceOrientationEvent interfaceEvent = new InterfaceOrientationEvent(viewHeight, interfaceOrientation, viewWidth);
        return new EventRecord<InterfaceOrientationEvent>(interfaceEvent, timestamp);
    }

    /**
     * Only sets the flag. It has an effect only if run has not yet reached the cancelled check.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
