package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.elvivik.android.adapters.ShoppingListAdapter;
import com.elvivik.android.adapters.ShoppingListItemListener;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * DragNDropListView that is aware of the shopping list adapter.
 */
public class ShoppingListDragNDropListView extends DragNDropListView {

    /** Constant indicating a null position index. */
    private static final int NULL_POSITION = -1;

    /** Position for item that draws on top. */
    private int mDrawOnTopPosition = NULL_POSITION;

    /** boolean to track if a drag is in progress in list to set background color of whole list. */
    private boolean mDragInProgress = false;

    /** Listener for reorder detection in shopping list view. */
    private ReorderListener mReorderListener;

    /** Whether the list was scrolled to its top when the current touch began. */
    private boolean mIsListAtTop = false;

    private ShoppingListItemListener mActionListener;

    /**
     * Y of the last ACTION_DOWN; the baseline for the scroll check.
     */
    private float mDownY = 0;

    /**
     * Set once a move passes the touch slop. Reset on down, up and cancel.
     */
    private boolean mGestureIsScroll = false;

    /**
     * Must be set before touches arrive, since it is called without a null check.
     */
    private OnTouchListener mOverscrollListener;

    /**
     * Constructor.
     * 
     * @param context context.
     */
    public ShoppingListDragNDropListView(final Context context) {
        super(context);
    }

    /**
     * Constructor.
     * 
     * @param context context
     * @param attrs AttributeSet
     */
    public ShoppingListDragNDropListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * 
     * @param context context
     * @param attrs AttributeSet
     * @param defStyle default style
     */
    public ShoppingListDragNDropListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets a listener for shopping list item events like select/unselect and list scrolling.
     * 
     * @param listener ShoppingListItemListener
     */
    public void setActionListener(final ShoppingListItemListener listener) {
        mActionListener = listener;
    }

    /**
     * Set an onTouchListener that can handle overscroll events.
     * 
     * @param listener OnTouchListener
     */
    public void setOverScrollListener(final OnTouchListener listener) {
        mOverscrollListener = listener;
    }

    @Override
    public void startDraggingItem(final int position) {
        super.startDraggingItem(position);
        // This flag is what allows stopDragging to report a reorder.
        mDragInProgress = true;
        this.setBackgroundResource(R.color.shopping_list_bg);
    }

    @Override
    public void stopDragging() {
        super.stopDragging();
        // onReorder fires only for a drag begun through startDraggingItem here; a stop without a
        // drag reports nothing.
        if (mReorderListener != null && mDragInProgress) {
            mReorderListener.onReorder();
        }
        mDragInProgress = false;
        // Resource 0 removes the background set for the drag.
        this.setBackgroundResource(0);

    }

    /**
     * Returns whether drag is in progress.
     * 
     * @return {@code true} if a drag is in progress; {@code false} otherwise.
     */
    public boolean isDragInProgress() {
        return mDragInProgress;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean intercept = false;
        // Default to any specific subclass functionality
        final boolean superIntercept = super.onInterceptTouchEvent(event);

        // If we got here as a result of the action up, this is a click, fire the event now
        if (event.getAction() == MotionEvent.ACTION_UP && superIntercept) {
            onTouchEvent(event);
            // Otherwise default to the DND behavior
        } else {
            intercept = superIntercept;

            // Set checking if the first item is at the top of the view
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // At top means an empty list, or the first item showing with its top edge at or
                // below the list's top. Computed once per gesture.
                mIsListAtTop = (getChildCount() == 0)
                        || ((getFirstVisiblePosition() == 0) && (getChildAt(0).getTop() >= 0));
                // The overscroll listener gets the down here, so it sees the start of the gesture
                // even when a child handles the touch.
                mOverscrollListener.onTouch(ShoppingListDragNDropListView.this, event); // start tracing the touch event...
            }
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = true;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mGestureIsScroll = false;
            break;
        case MotionEvent.ACTION_UP:
            // If we reached the finger up without detecting a scroll, we're a click!
            if (!mGestureIsScroll && (mActionListener != null)) {
                final ShoppingListAdapter adapter = TypeUtils
                        .asOptionalType(getAdapter(), ShoppingListAdapter.class);
                // A click in full-list mode unselects the item. In mini-list mode it commits
                // pending deletes instead.
                if (adapter != null && !adapter.isInMiniListMode()) {
                    mActionListener.onItemUnselected();
                    mGestureIsScroll = false;
                    break;
                } else if (adapter != null) {
                    adapter.commitPendingDeletes();
                }
            }
            mGestureIsScroll = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            mGestureIsScroll = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mGestureIsScroll) {
                // Distance from the down point in either direction. With a touch slop of 16 px, a
                // 17 px move is a scroll. It is reported once per gesture.
                final float deltaY = Math.abs(event.getY() - mDownY);
                mGestureIsScroll = deltaY > ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
                if (mGestureIsScroll && (mActionListener != null)) {
                    mActionListener.onListScrolled();
                }
            }
            break;
        default:
            break;
        }
        // Give the overscroll listener priority while the list is at the top; otherwise the list handles the event
        if (mIsListAtTop && !mDragInProgress && mOverscrollListener.onTouch(ShoppingListDragNDropListView.this, event)) {
            handled = true;
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Set which position in the list should be drawn on top during the rendering process.
     * 
     * @param position position
     * */
    public void setDrawOnTopPosition(final int position) {
        mDrawOnTopPosition = position;
        // NULL_POSITION (-1) switches back to the default drawing order.
        setChildrenDrawingOrderEnabled(mDrawOnTopPosition != NULL_POSITION);
    }

    @Override
    protected int getChildDrawingOrder(final int childCount, final int i) {
        // The top position is moved to the last draw slot and later children shift down one. E.g.
        // 5 children, top 1: 0,2,3,4,1.
        final int itemIndex;
        if (i < mDrawOnTopPosition) {
            itemIndex = i; // no adjustment needed below the drawn top item
        } else {
            if (i == (childCount - 1)) { // lastchild is the top item
                itemIndex = mDrawOnTopPosition;
            } else {
                itemIndex = i + 1; // draw throuth the item ahead to make room for the top item
            }
        }
        return itemIndex;
    }

    /**
     * Register a callback to be invoked when a reorder happens.
     * 
     * @param onReorderListener callback
     */
    public void setOnReorderListener(final ReorderListener onReorderListener) {
        mReorderListener = onReorderListener;
    }

}
