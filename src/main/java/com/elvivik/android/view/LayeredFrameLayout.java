package com.elvivik.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elvivik.resources.Styleable;
import com.elvivik.ui.R;

/**
 * A FrameLayout holding a DualSlider and left and right panes, all found by id. Each pane is
 * measured so it leaves a peek margin, and the margins are passed to the slider.
 */
public class LayeredFrameLayout extends FrameLayout
{
	private DualSlider mDualSlider;
	private View mLeftPane;
	private View mRightPane;
	private int mSliderPaneId = 0;
	private int mLeftPaneId = 0;
	private int mRightPaneId = 0;
	private int mMinLeftPaneWidth = 0;
	private int mMinLeftPeekWidth = 0;
	private int mLeftPeekWidth = 0;
	private int mMinRightPaneWidth = 0;
	private int mMinRightPeekWidth = 0;
	private int mRightPeekWidth = 0;

	private boolean mContentPeeking = true;

	public LayeredFrameLayout(Context context)
	{
		this(context, null);
	}

	public LayeredFrameLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LayeredFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.LayeredFrameLayout, defStyle, 0);
		// An id of 0 means the attribute was not set. Construction fails rather than leaving a
		// pane unresolved.
		mSliderPaneId = a.getResourceId(0, 0);
		if (mSliderPaneId == 0)
		{
			throw new IllegalArgumentException("The Slider attribute is required and must refer to a valid child.");
		}

		mLeftPaneId = a.getResourceId(1, 0);
		if (mLeftPaneId == 0)
		{
			throw new IllegalArgumentException("The leftPane attribute is required and must refer to a valid child.");
		}

		mRightPaneId = a.getResourceId(2, 0);
		if (mRightPaneId == 0)
		{
			throw new IllegalArgumentException("The rightPane attribute is required and must refer to a valid child.");
		}

		// getDimension returns pixels. These defaults (30, 30, 340) are used as raw pixels and are
		// not scaled by density.
		mMinLeftPeekWidth = (int) a.getDimension(3, 30);		
		mMinRightPeekWidth = (int) a.getDimension(4, 30);
		
		mMinLeftPaneWidth = (int) a.getDimension(5, 340);				
		

		a.recycle();
	}

	@Override
	protected void onFinishInflate()
	{
				
		// The children exist only after inflation, so the ids are resolved here and not in the
		// constructor.
		mDualSlider = (DualSlider)findViewById(mSliderPaneId);
		if(mDualSlider == null) {
			throw new IllegalArgumentException("The Slider attribute is must refer to an existing child.");
		}
		
		mLeftPane = findViewById(mLeftPaneId);
		if(mLeftPane == null) {
			throw new IllegalArgumentException("The left attribute is must refer to an existing child.");
		}
		
		mRightPane = findViewById(mRightPaneId);
		if(mRightPane == null) {
			throw new IllegalArgumentException("The right attribute is must refer to an existing child.");
		}	
				
	}
	
	
	public int getLeftPeekWidth()
	{
		return mLeftPeekWidth;
	}

	public void setLeftPeekWidth(int leftPeekWidth)
	{
		mLeftPeekWidth = leftPeekWidth;
	}

	public void setMinimumLeftPeekWidth(int minLeftPeekWidth)
	{
		mMinLeftPeekWidth = minLeftPeekWidth;
	}
	
	public void setMinimumRightPeekWidth(int minRightPeekWidth)
	{
		mMinRightPeekWidth = minRightPeekWidth;
	}
	
	public void hideContentPane()
	{
		mContentPeeking = false;
		invalidate();
		requestLayout();		
	}
	
	public void peekContentPane()
	{
		mContentPeeking = true;
		invalidate();
		requestLayout();
	}
	
	public int getRightPeekWidth()
	{
		return mRightPeekWidth;
	}

	public void setRightPeekWidth(int rightPeekWidth)
	{
		mRightPeekWidth = rightPeekWidth;
	}

	/**
	 * This only changes the id used as the gate in onMeasure(). The pane view resolved in
	 * onFinishInflate() is not looked up again.
	 */
	public void setLeftPaneId(int leftPaneId) {
		mLeftPaneId = leftPaneId;
	}
	
	public void setRightPaneId(int rightPaneId) {
		mRightPaneId = rightPaneId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		//	Layout the right side first as this layout is mostly based on the content pane
		
		if(mRightPaneId != 0) 
		{	
			//	Default peek width will be minimum width
			int paneWidth = mMinRightPaneWidth;
			int paneMargin = mMinRightPeekWidth;
			
			if(mContentPeeking) {
				// The peek is raised to its minimum. Example: widthSize 1000 and peek 30 give a
				// pane of 970.
				if(mRightPeekWidth < mMinRightPeekWidth)
					mRightPeekWidth = mMinRightPeekWidth;
				
				//	Calculate pane width after applying the peek width
				paneWidth = widthSize - mRightPeekWidth;														
			}
			else {
				paneWidth = widthSize;
				paneMargin = 0;
			}
			
			//	Save pane margin and set slider
			//	for coordinated touch events
			mRightPeekWidth = paneMargin;			
			mDualSlider.setRightPeekWidth(paneMargin, false);		
			
			//	Build and apply measure spec for content pane
			int paneWidthSpec = MeasureSpec.makeMeasureSpec(paneWidth, widthMode);
			measureChild(mRightPane, paneWidthSpec, heightMeasureSpec);
		}

		//	Layout the left pane after we have calculated layout of content pane
		if(mLeftPaneId != 0) 
		{			
			//	Default pane width and peek width will be minimums 
			int paneWidth = mMinLeftPaneWidth;		
			
			int paneMargin = mMinLeftPeekWidth;
													
			if(mContentPeeking) {
				
				//	If left pane width + margin is less than widthSize, add extra width to margin
				if(mMinLeftPaneWidth + mMinLeftPeekWidth < widthSize) {
					// Example: widthSize 1000, pane 340 and peek 30 give a margin of 660 and a
					// pane of 340. With widthSize 300, the pane shrinks to 270 and the margin
					// stays 30. If the sum equals widthSize exactly, neither branch applies.
					paneMargin = widthSize - mMinLeftPaneWidth;
				}
				
				//	If total width is > widthSize, shrink pane width
				if(mMinLeftPaneWidth + mMinLeftPeekWidth > widthSize) {
					paneWidth = widthSize - mMinLeftPeekWidth;
				}
			} else {
				
				paneMargin = 0;
				paneWidth = widthSize;
				
			}			
			
			//	Save pane margin and set slider
			//	for coordinated touch events
			mLeftPeekWidth = paneMargin;			
			mDualSlider.setLeftPeekWidth(paneMargin, false);			
			
			//	Build and apply measure spec for left pane
			int paneWidthSpec = MeasureSpec.makeMeasureSpec(paneWidth, widthMode);
			measureChild(mLeftPane, paneWidthSpec, heightMeasureSpec);			
		}		

		// Any views other than the two panes should be allowed to fill
		// the entire window
		for (int i = 0; i < getChildCount(); i++)
		{
			View view = getChildAt(i);
			if (view != mRightPane && view != mLeftPane)
			{
				measureChild(view, widthMeasureSpec, heightMeasureSpec);
			}			
		}		
				
		//	Set measured dimensions for the whole layout
		//	based on full previously defined width and height.
		setMeasuredDimension(widthSize, heightSize);
				
	}	
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Only the left-side minimums are reloaded for the new configuration.
		mMinLeftPeekWidth = (int)getContext().getResources().getDimension(R.dimen.slider_peek_width);
		mMinLeftPaneWidth = (int)getContext().getResources().getDimension(R.dimen.min_left_pane_width);
		requestLayout();
	}
}
