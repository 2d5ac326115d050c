/*
 * Hosts a WebView that renders HTML strings supplied by subclasses, with a header, a loading
 * overlay, an error panel and a dismiss button. onCreateView inflates the layout and caches its
 * views. Subclasses then call setHeaderText, showProgress, setContent or setContentWithBaseURL,
 * and showError from their own callbacks while the view exists. Dismissal, by the button or by
 * releasing Back, goes to a DetailsDismissedListener held from onAttach to onDetach. onDestroyView
 * detaches and destroys the WebView and drops every cached view reference.
 */
package com.elvivik.android.fragment.webcontent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.DetailsDismissedListener;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

/**
 * Fragment that can display raw html into a WebView.
 * 
 */
public class DataWebFragment extends BaseFragment implements OnClickListener, OnKeyListener {

	/**
	 * Passed as the encoding argument to loadDataWithBaseURL.
	 */
	private static final String CHARSET_UTF_8 = "UTF-8";
	/**
	 * Passed with every load so the string is rendered as HTML rather than plain text.
	 */
	private static final String MIME_TYPE_TEXT_HTML = "text/html";
	/**
	 * Set in onAttach and cleared in onDetach; the click and key handlers check it for null, so
	 * events after detach do nothing.
	 */
	private DetailsDismissedListener mOnDetailsDismissedListener;
	/**
	 * These view references are valid only between onCreateView and onDestroyView, and the
	 * protected helpers below assume that window.
	 */
	private WebView mWebView;
	private View mLoadingContainer;
	private View mErrorContainer;
	private TextView mErrorView;
	private TextView mHeaderView;
 	
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.pdp_detail_data_web_view, container, false);
		mWebView = (WebView) view.findViewById(R.id.webview);
		mLoadingContainer = view.findViewById(R.id.pageLoadingContainer);
		mErrorContainer = view.findViewById(R.id.errorContainer);
		mErrorView = (TextView) view.findViewById(R.id.error);
		mHeaderView = (TextView) view.findViewById(R.id.pdp_detail_web_view_header);
		
		final ImageButton dismissButton = (ImageButton) view.findViewById(R.id.dismissButton);
		dismissButton.setOnClickListener(this);
		// setLayerType only exists from Honeycomb (API 11) on, which is why NewApi is suppressed
		// and the call is guarded.
		if (VersionUtils.hasHoneycomb()) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The WebView must be focusable and focused to receive key events, so onKey can see Back.
		mWebView.setFocusableInTouchMode(true);
		requestFocus();
		mWebView.setOnKeyListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		return view;
	}

	@Override
	public void onDestroyView() {
        mWebView.setOnKeyListener(null);
        // The layout must contain a view with this id, or the cast result is null and removeView
        // fails.
        final ViewGroup container = (ViewGroup) getView().findViewById(R.id.webViewContainer);
        container.removeView(mWebView);
        mWebView.destroy();
        // requestFocus checks for this null; the other helpers do not, so they must only run while
        // the view exists.
        mWebView = null;
        mLoadingContainer = null;
        mErrorContainer = null;
        mErrorView = null;
        mHeaderView = null;
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When nested in another fragment the parent fragment is the listener; otherwise the
		// activity is.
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
		// Back is consumed only while a listener is attached; other keys pass through to the
		// WebView. Both the press and the release are consumed, and only the release dismisses.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mOnDetailsDismissedListener != null) {  
		    //User pressed back button  
			if (event.getAction() == KeyEvent.ACTION_UP) {
				mOnDetailsDismissedListener.onDetailsDismissed();
			}
			handled = true;
		}  
		return handled;
	}
	

	protected final void showProgress(boolean show) {
		AnimationHelper.performFadeAnimation(show, true, mLoadingContainer, getActivity());
	}

	/**
	 * Fades the error panel in and sets the connection-error text; nothing in this class hides the
	 * panel again.
	 */
	protected final void showError() {
		AnimationHelper.performFadeAnimation(true, true, mErrorContainer, getActivity());
		mErrorView.setText(getString(R.string.error_connecting_to_target));
	}
	
	/**
	 * With a null base URL, relative links and asset paths in the HTML cannot resolve;
	 * setContentWithBaseURL exists for that case.
	 */
	protected final void setContent(String data) {
		mWebView.loadDataWithBaseURL(null, data, MIME_TYPE_TEXT_HTML, CHARSET_UTF_8, null);
	}
	
	protected final void setContentWithBaseURL(String baseURL, String data) {
		mWebView.loadDataWithBaseURL(baseURL, data, MIME_TYPE_TEXT_HTML, CHARSET_UTF_8, null);
	}
	
	protected final void setHeaderText(int textResId) {
		mHeaderView.setText(textResId);
	}
	
	/**
	 * Does nothing once onDestroyView has nulled the WebView.
	 */
	protected final void requestFocus() {
		if (mWebView != null) {
			mWebView.requestFocus();
		}
	}

}
