package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elvivik.resources.Styleable;

/**
 * ImageView driven by a matrix. One finger pans and two fingers pinch-zoom, and every change is
 * clamped to the view bounds.
 */
public class ZoomableImageView extends SizeReportingImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix mMatrix = new Matrix();
    private Matrix mSavedMatrix = new Matrix();

    private int mMode = NONE;

    private PointF mStart = new PointF();
    private PointF mMid = new PointF();

    private float mOldDist = 1f;
    private float mZoomRatio;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.ZoomableImageView, defStyle, 0);
        // The zoom ratio scales the initial fit. It is capped at 1, so the first display is never
        // larger than a full fit.
        mZoomRatio = a.getFloat(0, 1.0f);

        if (mZoomRatio > 1f) {
            mZoomRatio = 1.0f;
        }

        a.recycle();

        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // setFrame runs whenever the frame is set, so the fit is recomputed for each new size.
        final boolean changed = super.setFrame(l, t, r, b);
        configureBounds();
        return changed;
    }

    private void configureBounds() {

        if (getDrawable() != null) {
            // Get the width
            int drawwidth = getDrawable().getIntrinsicWidth();
            // And height
            int drawheight = getDrawable().getIntrinsicHeight();
            // Get the width of the view
            int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // And the view height
            int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

            // first set matrix so all of image fits within view
            float scale = Math.min((float) vwidth / drawwidth,
                    (float) vheight / drawheight) * mZoomRatio;

            // Example: a 400x200 drawable in a 200x200 view with ratio 1 gives scale min(0.5, 1) =
            // 0.5. The image becomes 200x100 and is offset by (0, 50). Adding 0.5 before the int
            // cast rounds non-negative offsets to the nearest pixel.
            mMatrix.setScale(scale, scale);

            mMatrix.postTranslate((int) ((vwidth - (drawwidth * scale)) * 0.5f + 0.5f),
                    (int) ((vheight - (drawheight * scale)) * 0.5f + 0.5f));

            mMatrix.set(limitViewBounds(this, mMatrix));
            setImageMatrix(mMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            // user starts touching display
            case MotionEvent.ACTION_DOWN:
                // Moves are applied to this saved matrix and start point rather than step by step,
                // so errors do not accumulate.
                mSavedMatrix.set(mMatrix);
                mStart.set(e.getX(), e.getY());
                mMode = DRAG;
                break;

            // user touches secondary for multi-touch
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDist = spacing(e);
                // A pinch only starts when the fingers are more than 10px apart, which keeps the
                // later divide by mOldDist away from tiny values.
                if (mOldDist > 10f) {
                    mSavedMatrix.set(mMatrix);
                    midPoint(mMid, e);
                    mMode = ZOOM;
                }
                break;
            // user removes single finger touch
            case MotionEvent.ACTION_UP:
                // falls through
            case MotionEvent.ACTION_POINTER_UP:
                // Any lifted finger ends the gesture. Panning does not resume until a new
                // ACTION_DOWN.
                mMode = 0;
                break;

            // a finger is moving
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    // x and y distance travelled by finger
                    float xDistance = e.getX() - mStart.x;
                    float yDistance = e.getY() - mStart.y;
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(xDistance, yDistance);
                }
                else if (mMode == ZOOM) {
                    float newDist = spacing(e);
                    if (newDist > 10f) {
                        Matrix testMatrix = new Matrix();
                        testMatrix.set(mSavedMatrix);
                        // Example: fingers 100px apart at the start and 150px now give scale 1.5,
                        // applied to the saved matrix about the midpoint.
                        float scale = newDist / mOldDist;
                        testMatrix.postScale(scale, scale, mMid.x, mMid.y);

                        // temporary matrix to check scale
                        float[] values = new float[9];
                        testMatrix.getValues(values);

                        // stop scaling at a magnification factor of 5
                        if (values[Matrix.MSCALE_X] > 5 || values[Matrix.MSCALE_Y] > 5 || values[Matrix.MPERSP_2] > 5) {
                            // A scale above 5 keeps the last accepted matrix. The clamp below
                            // still runs.
                            break;
                        }
                        
                        // good to update with scaled matrix
                        mMatrix.set(mSavedMatrix);
                        mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                    }
                } 
                break;
        }

        // Every event is re-clamped, including ignored ones. Returning true claims the gesture so
        // that later events keep arriving.
        mMatrix.set(limitViewBounds(this, mMatrix));
        this.setImageMatrix(mMatrix);
        return true;
    }

    /** Ensure matrix has valid left/top/bottom/right bounds */
    private static Matrix limitViewBounds(ImageView full, Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        final float viewWidth = full.getWidth();
        final float viewHeight = full.getHeight();

        // negative view sizes may be a side-effect of
        // the View not yet being measured/laid out, that situation probably
        // resolves itself to something sane after a bit... for now, don't mess
        // with the calculations
        if ((viewWidth >= 0) && (viewHeight >= 0)) {
            transX = values[Matrix.MTRANS_X];
            transY = values[Matrix.MTRANS_Y];

            final Drawable drawable = full.getDrawable();
            // Without a drawable, the view size stands in for the image size.
            float drawableWidth = viewWidth;
            float drawableHeight = viewHeight;

            if (drawable != null) {
                drawableWidth = drawable.getIntrinsicWidth();
                drawableHeight = drawable.getIntrinsicHeight();
            }

            float currWidth = drawableWidth * scale;
            float currHeight = drawableHeight * scale;

            // make sure the image is at least completely within the view bounds
            // for non-standard zooms
            if (scale < 1.0f && viewWidth > currWidth && viewHeight > currHeight) {
                if (viewWidth >= drawableWidth && viewHeight >= drawableHeight) {
                    // the whole image fits at its natural size
                    scale = 1.0f;
                }
                else {
                    // all of image can fit in view, but make sure it doesn't overflow
                    scale = viewWidth / drawableWidth;
                    if (viewHeight / drawableHeight < scale) {
                        scale = viewHeight / drawableHeight;
                    }
                }

                currWidth = drawableWidth * scale;
                currHeight = drawableHeight * scale;
            }

            // center the image along an axis where it is smaller than the view,
            // otherwise keep it within a 1 pixel margin of the view edges
            float minY = viewHeight >= currHeight ? (viewHeight - currHeight) / 2 : viewHeight - (currHeight + 1);
            float maxY = viewHeight >= currHeight ? (viewHeight - currHeight) / 2 : 1;
            float minX = viewWidth >= currWidth ? (viewWidth - currWidth) / 2 : viewWidth - (currWidth + 1);
            float maxX = viewWidth >= currWidth ? (viewWidth - currWidth) / 2 : 1;

            transX = Math.min(maxX, Math.max(transX, minX));
            transY = Math.min(maxY, Math.max(transY, minY));
        }

        Matrix result = new Matrix();
        result.postScale(scale, scale);
        result.postTranslate(transX, transY);

        return result;
    }

    /**
     * Needs pointer indices 0 and 1. It is only called on a second pointer down or in ZOOM mode,
     * and any pointer up leaves ZOOM mode.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The result is written into the supplied point instead of a new object.
     */
    private static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
