/*
 * Adds a dismiss button and Back handling to the shared web view fragment. Both are reported to a
 * DetailsDismissedListener taken from the parent fragment or, failing that, the activity. The
 * overrides turn off web history and retention and point the base class at the detail layout,
 * which must contain the dismiss button. onViewCreated relies on mWebView being set by the time
 * super.onViewCreated returns.
 */
package com.elvivik.android.fragment.webcontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.ImageButton;

import com.elvivik.android.fragment.DetailsDismissedListener;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * A WebViewFragment that has a "dismiss" button.
 */
public class DetailWebViewFragment extends WebViewFragment implements OnClickListener, OnKeyListener {

	/**
	 * Held only between onAttach and onDetach; both handlers skip dismissal when it is null.
	 */
	private DetailsDismissedListener mOnDetailsDismissedListener;
	
	@Override
	protected boolean supportsHistory() {
		return false;
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.pdp_detail_web_view;
	}
	
	@Override
	protected boolean shouldRetain() {
		return false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		final ImageButton dismissButton = (ImageButton) view.findViewById(R.id.dismissButton);
		dismissButton.setOnClickListener(this);
		// Focus is needed for the WebView's key listener to receive Back.
		mWebView.setFocusableInTouchMode(true);
		requestFocus();
		mWebView.setOnKeyListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The parent fragment takes precedence over the activity as the listener.
		mOnDetailsDismissedListener = TypeUtils.asRequiredType(
				getParentFragment() != null ? getParentFragment() : getActivity(), DetailsDismissedListener.class);
	}
	
	@Override
	public void onDetach() {
		mOnDetailsDismissedListener = null;
		super.onDetach();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (mOnDetailsDismissedListener != null) {
			mOnDetailsDismissedListener.onDetailsDismissed();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;  
		// Back dismisses the detail rather than moving back through web history, which this
		// fragment disables. Both the press and the release are consumed, and only the release
		// dismisses.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mOnDetailsDismissedListener != null) {  
		    //User pressed back button  
			if (event.getAction() == KeyEvent.ACTION_UP) {
				mOnDetailsDismissedListener.onDetailsDismissed();
			}
			handled = true;
		}  
		return handled;
	}

}
