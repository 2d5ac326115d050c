package com.elvivik.android.view;

/**
 * One step of a drag in a {@link DragNDropListView}: scrolls the list when the finger is near an
 * edge, then moves the dragged item to the row under the finger.
 */
class MoveScrollRunnable implements Runnable {
    private final DragNDropListView mList;
    private int mLastX;
    private int mLastY;

    MoveScrollRunnable(DragNDropListView list) {
        mList = list;
    }

    void setLastTouchPosition(int x, int y) {
        mLastX = x;
        mLastY = y;
    }

    @Override
    public void run() {
        mList.scrollListDown(mLastY);
        mList.scrollListUp(mLastY);
        mList.updateItemPosition(mLastX, mLastY);
    }
}
