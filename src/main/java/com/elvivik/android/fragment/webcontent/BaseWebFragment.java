/*
 * Hosts a WebView inside progress, content and error containers, and keeps the page state across
 * view rebuilds. onViewCreated binds the views through initViews and restores either the bundle
 * kept from the last torn-down WebView or the framework's saved state. onDestroyView detaches and
 * destroys the WebView and keeps its state in mSavedWebViewState, so a retained instance can
 * restore it on its next view. onSaveInstanceState writes the live WebView state or, once the
 * WebView is gone, that kept bundle, and onDestroy drops it. The WebView and chrome clients call
 * back into showContainer, setError and mProgressBar to switch the visible container as pages load
 * or fail.
 */
package com.elvivik.android.fragment.webcontent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.android.fragment.StoreModeFragment;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

/**
 * Base Content WebView fragment that Content WebView Fragments extend from. It hosts a WebView
 * together with progress and error containers.
 */
@SuppressWarnings("deprecation")
public abstract class BaseWebFragment extends StoreModeFragment implements ProductTrackingDataProvider {

	private static final String TAG = LogUtils.getLogTag(BaseWebFragment.class);

	protected ProgressBar mProgressBar;
	protected WebView mWebView;
	protected Bundle mSavedWebViewState;
	protected NavigationListener mNavListener;

	private ContentWebViewClient mWebViewClient;
	private ProgressWebChromeClient mWebChromeClient;

	private View mProgressContainer;
	private View mWebViewContainer;
	private View mErrorContainer;
	private TextView mErrorView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance is what lets mSavedWebViewState outlive a view rebuild, such as a
		// configuration change.
		setRetainInstance(shouldRetain());
		if (mWebView != null) {
		}
	}

	protected boolean shouldRetain() {
		return true;
	}

	protected boolean shouldLogPageLoads() {
		return true;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View v = inflater.inflate(getContentLayoutId(), null);
		if (mWebView != null) {
		}
		return v;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mWebView != null) {
		}
		// If a WebView from an earlier view is still referenced, its state is captured and it is
		// torn down before the new layout's WebView is bound.
		if (mWebView != null) {
			//reinitialize WebView Data
			mSavedWebViewState = destroyWebView();
		}
		initViews();
		// The kept bundle wins over savedInstanceState because it holds the state of the most
		// recent WebView on this instance.
		if (mSavedWebViewState != null) {
			mWebView.restoreState(mSavedWebViewState);
		} else if (savedInstanceState != null) {
			mWebView.restoreState(savedInstanceState);
		}
		if (mWebView != null) {
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
	}

	@Override
	public void onDetach() {
		mNavListener = null;
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// pauseWebView dereferences mWebView directly, so it relies on initViews having bound the
		// WebView.
		pauseWebView();
		if (mWebView != null) {
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pauseWebView() {
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		// Runs before super.onResume so the WebView is focused and resumed before subclass
		// onResume code such as loadUrl runs.
		resumeWebView();
		super.onResume();
		if (mWebView != null) {
		}
	}

	public void requestFocus() {
		if (mWebView != null) {
			mWebView.requestFocus();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void resumeWebView() {
		requestFocus();
		mWebView.onResume();
	}

	@Override
	public void onDestroyView() {
		if (mWebView != null) {
			// The WebView is removed from its container before it is destroyed.
			final ViewGroup vg = (ViewGroup) getView().findViewById(R.id.webViewContainer);
			vg.removeView(mWebView);
			// Keeping the state here, not only in onSaveInstanceState, lets a retained fragment
			// restore the page in its next onViewCreated.
			mSavedWebViewState = destroyWebView();
		}
		mProgressContainer = null;
		mWebViewContainer = null;
		mErrorContainer = null;
		mErrorView = null;
		mProgressBar = null;
		super.onDestroyView();
	}

	/**
	 * Order matters: state is saved while the WebView is still alive, both clients are cleared so
	 * no more callbacks reach this fragment, the cache including disk files is cleared, and the
	 * shared form database is wiped before destroy.
	 */
	private Bundle destroyWebView() {
		final Bundle bundle = new Bundle();
		mWebView.saveState(bundle);
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.clearCache(true);
		WebViewDatabase.getInstance(getActivity()).clearFormData();
		mWebView.destroy();
		mWebView = null;
		return bundle;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The live WebView is preferred; after onDestroyView only the kept bundle remains, and its
		// entries are copied into outState.
		if (mWebView != null) {
			mWebView.saveState(outState);
		} else if (mSavedWebViewState != null) {
			outState.putAll(mSavedWebViewState);
		}
	}

	@Override
	public void onDestroy() {
		//when this fragment is destroyed, we don't want to have any saved state data hanging around
		mSavedWebViewState = null;
		super.onDestroy();
	}

	protected abstract int getContentLayoutId();

	/**
	 * initViews casts the result to ContentWebViewClient, so an override must return that type or
	 * a subclass of it.
	 */
	protected WebViewClient getNewWebViewClient() {
		return new ContentWebViewClient(this);
	}

	/**
	 * Throws IllegalStateException if called before the content view exists; form and password
	 * saving are turned off and JavaScript is turned on for every page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		final View view = getView();
		if (view == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mProgressContainer = view.findViewById(R.id.progressContainer);
		mWebViewContainer = view.findViewById(R.id.webViewContainer);
		mErrorContainer = view.findViewById(R.id.errorContainer);
		mErrorView = (TextView) view.findViewById(R.id.error);
		final WebView webView = (WebView) view.findViewById(R.id.webview);
		mWebView = webView;
		turnOffHardwareAccel();
		mWebViewClient = (ContentWebViewClient) getNewWebViewClient();
		mWebChromeClient = new ProgressWebChromeClient(this);
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mWebChromeClient);
		final WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);
		if (supportsHistory()) {
			// The back-key listener is installed only when supportsHistory returns true.
			mWebView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(final View v, final int keyCode, final KeyEvent keyEvent) {
					boolean handled = false;
					// Acting only on ACTION_UP makes one press go back one page; returning false
					// when there is no history lets the back key reach the activity.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						handled = true;
					}
					return handled;
				}
			});
		}
		// Only a system font scale above 1.0 changes the text size, for example 1.5 gives a text
		// zoom of 150 on ICS and later, and the LARGER preset on older versions.
		final float scale = getResources().getConfiguration().fontScale;
		if (scale > 1.0f) {
			if (VersionUtils.hasICS()) {
				increaseTextSize(settings, scale);
			} else {
				increaseTextSize(settings);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected final void turnOffHardwareAccel() {
		if (VersionUtils.hasHoneycomb()) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	protected boolean supportsHistory() {
		return false;
	}

	/**
	 * The web container stays visible while the progress container shows, so progress appears
	 * alongside the page; for example progressContainer shows web and progress and hides error,
	 * while webViewContainer shows only the web view.
	 */
	protected final void showContainer(final int container, final boolean shouldAnimate) {
		showContainer(mErrorContainer, container == R.id.errorContainer, shouldAnimate);
		showContainer(mWebViewContainer, container == R.id.webViewContainer
				|| container == R.id.progressContainer, shouldAnimate);
		showContainer(mProgressContainer, container == R.id.progressContainer, shouldAnimate);
	}

	protected final void showContainer(final View container, final boolean isShown, final boolean shouldAnimate) {
		AnimationHelper.performFadeAnimation(isShown, shouldAnimate, container, getActivity());
	}

	protected final void setError(final String msg) {
		// The error container is shown before the message text is set.
		showContainer(R.id.errorContainer, true);
		mErrorView.setText(msg);
	}

	protected final void loadUrl(String url) {
		url = UrlRouter.addOmnitureParametersIfNeeded(url);
		// Clearing the error flag first means onPageFinished shows the page unless a new error
		// arrives during this load.
		mWebViewClient.clearError();
		mWebView.loadUrl(url);
		// Shows the progress container right away, before onPageStarted fires.
		showContainer(R.id.progressContainer, true);
	}

	protected final void reloadWebView() {
		mWebView.reload();
	}

	@Override
	public TrackProductParcel getTrackingData(final String containerDisplayName) {
		// No product tracking data is provided by default.
		return null;
	}

	private static void increaseTextSize(final WebSettings settings) {
		settings.setTextSize(WebSettings.TextSize.LARGER);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static void increaseTextSize(final WebSettings settings, final float scale) {
		// The cast truncates toward zero, so 1.5 gives 150 and any fraction of a percent is
		// dropped.
		settings.setTextZoom((int) (100.0 * scale));
	}

}
