/*
 * Reports every scroll offset change of this ScrollView to one optional listener, passing itself
 * with the new and previous left and top offsets.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	
	private ScrollViewListener mScrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	public void setScrollViewListener(ScrollViewListener scrollListener){
		mScrollListener = scrollListener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt){
		super.onScrollChanged(l, t, oldl, oldt);
		
		// Without a listener, scrolling behaves as in a plain ScrollView.
		if (mScrollListener != null){
			mScrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
