/*
 * Stand-in for the camera manager of the zxing Android client screen
 * (com.google.zxing.client.android, which no registry serves). It hands on to Android's own
 * camera: opens it onto the preview surface, asks it for single preview frames, and cuts the
 * framing rectangle (the part of the screen the viewfinder shows) out of a frame for decoding.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public final class CameraManager {

    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;
    private Rect mFramingRect;

    public CameraManager(final Context context) {
        mContext = context;
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void openDriver(final SurfaceHolder holder) throws IOException {
        Camera camera = mCamera;
        if (camera == null) {
            // zxing opens through OpenCameraInterface and sets the preview size and parameters
            // through its configuration manager; this stub leaves the default camera's parameters
            // as they are.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            mCamera = camera;
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * The next preview frame goes to the callback once.
     */
    public synchronized void requestPreviewFrame(final Camera.PreviewCallback callback) {
        if (mCamera != null && mPreviewing) {
            // zxing's requestPreviewFrame takes a Handler and message and passes frames through
            // its own PreviewCallback; here the caller's callback goes straight to the camera.
            mCamera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Sets the framing rectangle to the given size, in screen pixels, centred on the screen.
     */
    public synchronized void setManualFramingRect(final int width, final int height) {
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final int w = Math.min(width, metrics.widthPixels);
        final int h = Math.min(height, metrics.heightPixels);
        final int left = (metrics.widthPixels - w) / 2;
        final int top = (metrics.heightPixels - h) / 2;
        mFramingRect = new Rect(left, top, left + w, top + h);
    }

    /**
     * The framing rectangle in screen pixels, or null while none is set.
     */
    public synchronized Rect getFramingRect() {
        return mFramingRect;
    }

    /**
     * The part of a preview frame (YUV, of the given size) under the framing rectangle, scaled
     * from screen to frame size; the whole frame while no rectangle is set.
     */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(final byte[] data, final int width,
            final int height) {
        // zxing's returns null without a framing rect; this stub uses the whole frame.
        Rect rect = new Rect(0, 0, width, height);
        if (mFramingRect != null) {
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            final float scaleX = (float) width / metrics.widthPixels;
            final float scaleY = (float) height / metrics.heightPixels;
            final Rect scaled = new Rect((int) (mFramingRect.left * scaleX), (int) (mFramingRect.top * scaleY),
                    (int) (mFramingRect.right * scaleX), (int) (mFramingRect.bottom * scaleY));
            if (scaled.width() > 0 && scaled.height() > 0 && rect.contains(scaled)) {
                rect = scaled;
            }
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                rect.height(), false);
    }
}
