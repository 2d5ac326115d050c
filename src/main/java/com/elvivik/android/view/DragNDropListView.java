package com.elvivik.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.elvivik.android.adapters.DraggableListAdapter;

@TargetApi(Build.VERSION_CODES.FROYO)
public class DragNDropListView extends ListView {

    private static final int SCROLL_DURATION_MS = 6;
    /**
     * Pixels per smoothScrollBy call. Auto-scroll uses one, two or three times this depending on
     * closeness to an edge, and twice this when easing the first or last item into place.
     */
    private static final int BASE_SCROLL_SPEED = 6;
    /**
     * Distance from the touch's y to the drag view's window y. Integer.MAX_VALUE means it is not
     * yet measured for the current drag.
     */
    private int nDragViewOffset;

    /**
     * Y of the first move in a drag. Scrolling starts only after the finger has moved at least 5
     * px from it toward the edge.
     */
    private int nDragStartYPos;
    private int nAdditionalOffsetY;
    /**
     * Adapter position of the dragged item, not counting header views.
     */
    private int nDragItemPosition;
    private ImageView mDragView;
    boolean  bDragging;

    /**
     * Removed and reposted on every move, so at most one run is pending at a time.
     */
    MoveScrollRunnable mMoveScrollRunnable = new MoveScrollRunnable(this);

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ListView wraps the adapter for header and footer views only inside super.setAdapter, after
     * this check, so the check sees the unwrapped adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        //Logic to make it differentiate from other ListViews
        if(adapter instanceof DraggableListAdapter) {
            super.setAdapter(adapter);
        }
        else
            throw new IllegalArgumentException("DragNDropListView can only use IDragNDropAdapter adapters");
    }

    /**
     * With header or footer views present, getAdapter returns the wrapper, so the draggable
     * adapter comes from getWrappedAdapter.
     */
    private DraggableListAdapter getDragNDropAdapter() {
        if(getAdapter() instanceof DraggableListAdapter)
            return (DraggableListAdapter)getAdapter();
        else
            return (DraggableListAdapter)((WrapperListAdapter)getAdapter()).getWrappedAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        int action = event.getAction();
        int nX = (int) event.getX();
        int nY = (int)event.getY();

        if(!bDragging) {
            //In a non-dragging state, just let the base ListView class handle this
            result = super.onTouchEvent(event);
        } else {
            //Otherwise we are in a dragging state, implement the drag functionality
            result = true;
            // Every action other than ACTION_MOVE, including DOWN, UP and CANCEL, ends the drag.
            switch(action) {
                case MotionEvent.ACTION_MOVE:
                    //Only process if we have a mDragView (for emulator / performance issues)
                    if(mDragView != null) {
                        //Move the drag view
                        if(nDragViewOffset == Integer.MAX_VALUE) {
                            //The offset is not known yet after startDraggingItem, so calculate it now
                            calculateDragViewOffset((int)event.getRawY(), nY);
                            // The first move also fixes the reference y that the scroll helpers
                            // compare against.
                            nDragStartYPos = nY;
                        }

                        updateLayoutParamsForDragView(nDragViewOffset+nY);

                        //Remember the touch position for the scroll runnable
                        mMoveScrollRunnable.setLastTouchPosition(nX, nY);
                        //Now scroll the list up or down based on where we dropped
                        removeCallbacks(mMoveScrollRunnable);
                        // Removing before posting drops a still-queued run, so moves never pile up
                        // runnables.
                        post(mMoveScrollRunnable);
                    }
                    break;

                default:
                    //User has released the item
                    bDragging = false;
                    stopDragging();
                    break;
            }
        }



        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;

        //If we are not dragging, just let the base ListView class handle this
        if(!bDragging) {
            result = super.onInterceptTouchEvent(ev);
        }
        //Otherwise we are in a dragging state, do not let the parent intercept
        else {
            // While dragging, every event is intercepted so children get none and all of them
            // reach onTouchEvent.
            result = true;
        }

        return result;
    }

    /**
     * Computes the offset that keeps the grab point under the finger. For example, with raw y 500,
     * y 300 and item top 260, the remainder is 40 and the offset is 160 plus nAdditionalOffsetY. A
     * touch at y 300 then puts the drag view at 460.
     */
    private void calculateDragViewOffset(int nRawY, int nY) {
        // The dragged item must still be laid out on screen; otherwise getChildAt returns null.
        int remainder = (nY - getChildAt(nDragItemPosition-getFirstVisiblePosition()+getHeaderViewsCount()).getTop());
        nDragViewOffset = (nRawY - nY - remainder) + nAdditionalOffsetY;
    }

    /**
     * The position excludes header views and must belong to a visible item. The offset is reset to
     * Integer.MAX_VALUE and measured on the first move.
     */
    public void startDraggingItem(int nDragItemPosition) {
        this.nDragItemPosition = nDragItemPosition;
        nDragViewOffset = Integer.MAX_VALUE;

        //Figure out where that original view is (so we can draw in the proper spot)
        int[] itemLocation = new int[2];
        getLocationInWindow(itemLocation);
        int nStartY = itemLocation[1];

        int nX = itemLocation[0];
        View dragItemView = getChildAt(this.nDragItemPosition-getFirstVisiblePosition()+getHeaderViewsCount());
        // nAdditionalOffsetY is added here and in the measured offset, so the initial and moving
        // placements agree.
        int nY = nStartY + dragItemView.getTop()+nAdditionalOffsetY;
        createAndShowDragView(dragItemView, nX+dragItemView.getLeft(), nY);

        bDragging = true;
    }

    /**
     * Acts only when the touch is in the top 25% of the list and at least 5 px above the drag
     * start. Scrolls by -6, -12 or -18 below 25%, 18% and 12%; for example, height 1000 and y 100
     * give 10%, so -18. At the first item it scrolls only while the top child is more than 5 px
     * above the list top.
     */
    final void scrollListDown(int nY) {
        //figure out scroll speed
        float fScrollPercentage = 100 * ((float)nY/(float)this.getHeight());
        int nScrollAmount;

        //If we're below 25% scroll don't bother
        if(fScrollPercentage > 25) {
            //Do nothing

        }
        //If we are trying to move the item up don't determine scroll speed
        else if(nDragStartYPos - nY < 5) {
            //Do nothing

        }
        //If we are on the first item in the list
        else if(getFirstVisiblePosition() == 0) {
            View topItem = getChildAt(0);
            int nFirstTop = topItem.getTop();
            //0 is the top... if we are close to the top (5 padding pixels) lock it
            if(nFirstTop < -5) {
                smoothScrollBy(-BASE_SCROLL_SPEED*2, 0);
            }
        }
        //Continue to scroll, faster the closer we are to the top
        else {
            nScrollAmount = -BASE_SCROLL_SPEED;

            if(fScrollPercentage < 18) {
                nScrollAmount -= BASE_SCROLL_SPEED;
            }

            if(fScrollPercentage < 12) {
                nScrollAmount -= BASE_SCROLL_SPEED;
            }

            smoothScrollBy(nScrollAmount, 0);
        }
    }

    /**
     * Mirror of scrollListDown. It needs the bottom 25% and 5 px of downward movement, and scrolls
     * by 6, 12 or 18 above 75%, 82% and 88%. At the last item it scrolls only while the last child
     * extends more than 5 px below the list.
     */
    final void scrollListUp(int nY) {
        //figure out scroll speed
        float fScrollPercentage = 100 * ((float)nY/(float)this.getHeight());
        int nScrollAmount;

        //If we're above 75% scroll don't bother
        if(fScrollPercentage < 75) {
            //Do nothing

        }
        //If we are trying to move the item down don't determine scroll speed
        else if(nY - nDragStartYPos < 5) {

        }
        //If we are on the last item in the list
        else if(getLastVisiblePosition() == getAdapter().getCount()-1) {
            View lastItem = getChildAt(getChildCount()-1);
            int nLastBottom = lastItem.getBottom();
            int nHeight = this.getHeight();
            //If we are close to the bottom (5 padding pixels) lock it
            if(nLastBottom - nHeight > 5) {
                smoothScrollBy(BASE_SCROLL_SPEED*2, 0);
            }
        }
        //Continue to scroll, faster the closer we are to the bottom
        else {
            nScrollAmount = BASE_SCROLL_SPEED;

            if(fScrollPercentage > 82) {
                nScrollAmount += BASE_SCROLL_SPEED;
            }

            if(fScrollPercentage > 88) {
                nScrollAmount += BASE_SCROLL_SPEED;
            }

            smoothScrollBy(nScrollAmount, 0);
        }
    }

    /**
     * Header views are subtracted before comparing. moveItem's return value becomes the dragged
     * item's new position, so later moves start from where the adapter put it.
     */
    final void updateItemPosition(int nX, int nY) {
        int nNewDragItemPosition = pointToPosition(nX, nY);

        if(nDragItemPosition != INVALID_POSITION && nNewDragItemPosition != INVALID_POSITION) {
            nNewDragItemPosition -= getHeaderViewsCount();
            if(nDragItemPosition != nNewDragItemPosition && nNewDragItemPosition >= 0 && nNewDragItemPosition < getDragNDropAdapter().getCount()) {
                nDragItemPosition = getDragNDropAdapter().moveItem(nDragItemPosition, nNewDragItemPosition);
            }
        }
    }

    /**
     * Only y changes, so the drag view keeps the x it was created with and moves vertically.
     */
    private void updateLayoutParamsForDragView(int nY) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)mDragView.getLayoutParams();
        params.y = nY;

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.updateViewLayout(mDragView, params);
    }

    /**
     * Any drag view still showing is removed first, and the adapter is told that drag finished, so
     * only one overlay window exists.
     */
    private void createAndShowDragView(View item, int nX, int nY) {
        stopDragging();

        //Create a bitmap based on the view that was pulled
        int nPosition = getPositionForView(item) - getHeaderViewsCount();
        Context context = getContext();
        ImageView iv = new ImageView(context);
        // Width is forced to the list row's width, while height is left to the adapter's drag
        // view.
        Bitmap bitmap = createBitmapForDragView(item.getMeasuredWidth(), item.getMeasuredHeight(), nPosition);
        iv.setImageBitmap(bitmap);

        //Show the view
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = createLayoutParamsForDragView(nX, nY);
        wm.addView(iv, layoutParams);

        //Store off the object
        mDragView = iv;
    }

    private Bitmap createBitmapForDragView(int nWidth, int nHeight, int nPosition) {
        View v = getDragNDropAdapter().getDragView(nPosition);
        int nWidthSpec = View.MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY);
        int nHeightSpec = View.MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.UNSPECIFIED);

        v.measure(nWidthSpec, nHeightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // Sized from the laid-out drag view. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        return bitmap;
    }

    private static WindowManager.LayoutParams createLayoutParamsForDragView(int nX, int nY) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
        layoutParams.x = nX;
        layoutParams.y = nY;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE lets touches fall through to the list, so onTouchEvent keeps receiving the
        // gesture. LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let the overlay be placed by raw screen
        // coordinates, even off the edge.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;
        layoutParams.alpha = 1;

        return layoutParams;
    }

    /**
     * Does nothing when no drag view exists. It leaves bDragging unchanged, and callers clear that
     * themselves.
     */
    public void stopDragging() {
        if(mDragView != null) {
            getDragNDropAdapter().dragFinished();
            mDragView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mDragView);
            // Dropping the drawable releases the overlay's reference to the drag bitmap.
            mDragView.setImageDrawable(null);
            mDragView = null;
        }
    }

    /**
     * Sets an extra vertical offset applied to the position of the drag view.
     * @param nY the additional offset in pixels.
     */
    public void setDragViewAdditionalOffsetY(int nY) {
        nAdditionalOffsetY = nY;
    }
}
