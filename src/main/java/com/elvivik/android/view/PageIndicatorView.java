/*
 * Draws a horizontal bar split into equal slots, one per page, filling the current page's slot
 * with the foreground color and the rest with the background color. setIndex and setPageCount only
 * store values and request a redraw, and onDraw does all the arithmetic.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvivik.resources.Styleable;

public class PageIndicatorView extends View {
	private int mIndex = 0;
	private int mCount = 1;
	
	private Paint mPaint;
	private int mFgColor;
	private int mBgColor;

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PageIndicatorView);
		mFgColor = a.getColor(0,
				Color.WHITE);
		mBgColor = a.getColor(1,
				Color.BLACK);
		a.recycle();
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
	}
	
	public PageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PageIndicatorView(Context context) {
		this(context, null);
	}
	
	public void setIndex(int index) {
		mIndex = index;
		invalidate();
	}
	
	public void setPageCount(int count) {
		mCount = count;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// An out-of-range index is clamped to the nearest valid slot, so index 5 with 3 pages
		// highlights the last one.
		int pageIndex = Math.min(mIndex, mCount - 1);
		pageIndex = Math.max(pageIndex, 0);
		
		int totalWidth = getRight() - getLeft();
		int totalHeight = getBottom() - getTop();
		// Width 300 with 3 pages and index 1 gives a 100-pixel slot from 100 to 200.
		int itemWidth =  totalWidth / mCount;
		
		int left = itemWidth * pageIndex;
		int top = 0;
		int right = left + itemWidth;
		int bottom = top + totalHeight;
		
		mPaint.setColor(mBgColor);
		// The background strips are skipped when they would be empty, at the first and last slots.
		if(pageIndex != 0) {
			canvas.drawRect(0, 0, left, bottom, mPaint);
		}
		
		if(pageIndex != (mCount - 1)) {
			canvas.drawRect(right, top, getRight(), bottom, mPaint);
		}
		
		mPaint.setColor(mFgColor);
		canvas.drawRect(left, top, right, bottom, mPaint);
	}
}
