/*
 * Stand-in for the scanning screen of the zxing Android client (com.google.zxing.client.android,
 * which no registry serves), as a support FragmentActivity. It puts a camera preview surface
 * behind the content the subclass sets, opens the camera through CameraManager once the surface
 * exists, and decodes preview frames with zxing core (the part under the framing rectangle) until
 * one holds a code, which goes to handleDecode. Decoding then stops until
 * restartPreviewAfterDelay asks for frames again.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * No hints are set, so the reader tries every format zxing core supports, unlike zxing's
     * client, which picks the formats from its settings or the calling intent.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    private CameraManager mCameraManager;
    private SurfaceView mPreviewView;
    private boolean mHasSurface;

    private final Camera.PreviewCallback mFrameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            decode(data, camera);
        }
    };

    private final Runnable mRequestFrame = new Runnable() {
        @Override
        public void run() {
            mCameraManager.requestPreviewFrame(mFrameCallback);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraManager = new CameraManager(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPreviewView == null) {
            mPreviewView = new SurfaceView(this);
            final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            content.addView(mPreviewView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final SurfaceHolder holder = mPreviewView.getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mRequestFrame);
        mCameraManager.closeDriver();
        if (!mHasSurface && mPreviewView != null) {
            mPreviewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        mHasSurface = false;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    /**
     * The viewfinder in the content the subclass set, or null when it has none.
     */
    public ViewfinderView getViewfinderView() {
        return findViewfinder(findViewById(android.R.id.content));
    }

    /**
     * Called with each decoded code, the frame part it was read from and that part's scale.
     * Decoding stays stopped until restartPreviewAfterDelay; this base only restarts it.
     */
    public void handleDecode(final Result rawResult, final Bitmap barcode, final float scaleFactor) {
        restartPreviewAfterDelay(0L);
    }

    /**
     * Decodes frames again after the given delay in milliseconds.
     */
    public void restartPreviewAfterDelay(final long delayMS) {
        mHandler.removeCallbacks(mRequestFrame);
        mHandler.postDelayed(mRequestFrame, delayMS);
    }

    private void initCamera(final SurfaceHolder holder) {
        if (mCameraManager.isOpen()) {
            return;
        }
        try {
            mCameraManager.openDriver(holder);
            mCameraManager.startPreview();
            restartPreviewAfterDelay(0L);
        } catch (final IOException | RuntimeException e) {
            // The failure is only logged, which leaves the screen with no preview; zxing's client
            // shows an error dialog and finishes instead.
            Log.w(TAG, "Camera unavailable", e);
        }
    }

    /**
     * Frames are decoded on the thread that delivers the preview callback, not on a decode thread
     * of their own as in zxing's client.
     */
    private void decode(final byte[] data, final Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final PlanarYUVLuminanceSource source = mCameraManager.buildLuminanceSource(data, size.width, size.height);
        Result result = null;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (final ReaderException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        if (result == null) {
            restartPreviewAfterDelay(0L);
            return;
        }
        final int width = source.getThumbnailWidth();
        final int height = source.getThumbnailHeight();
        final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, width, width, height,
                Bitmap.Config.ARGB_8888);
        handleDecode(result, barcode, (float) width / source.getWidth());
    }

    private static ViewfinderView findViewfinder(final View view) {
        if (view instanceof ViewfinderView) {
            return (ViewfinderView) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final ViewfinderView found = findViewfinder(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
