package com.elvivik.android.handler2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.navigation.UrlNavigator;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.ui.R;

import java.lang.ref.WeakReference;

/**
 * Handler that navigates to the URIs passed to it in messages.
 */
public class UriNavigationHandler extends Handler implements ProductTrackingDataProvider {

	public final static String DATA = "data";
	/**
	 * Held weakly so a queued message does not keep a finished activity alive. Messages arriving
	 * after collection are dropped.
	 */
	private WeakReference<Activity> mActivity = null;

	public UriNavigationHandler(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
		// handleMessage casts the activity to NavigationListener, so this check fails fast at
		// construction instead.
		if (!(activity instanceof NavigationListener)) {
			throw new IllegalStateException(activity + "does not implement NavigationListener ");
		}
	}

	/**
	 * Create a message that can be used to post to a looper's message queue.
	 * 
	 * @param url
	 *            The URL to navigate
	 * @return a Message object that contains the URL.
	 */
	public static Message createMessage(String url) {
		Message m = new Message();
		Bundle b = new Bundle();
		// The URL must be stored under DATA; handleMessage ignores messages without that key.
		b.putString(DATA, url);
		m.setData(b);
		return m;
	}

	@Override
	public void handleMessage(Message msg) {

		Bundle b = msg.getData();
		Activity activity = mActivity.get();

		// Messages with no URL, or whose activity is gone, are ignored entirely.
		if (b != null && b.containsKey(DATA) && activity != null) {
			String url = b.getString(DATA);
			Uri uri = Uri.parse(url);
			UrlNavigator urlNavigator = new UrlNavigator(url, activity, (NavigationListener) activity, null);
			TargetConfig config = TargetApplication.getConfigManager().getConfig();
			// The browser is used only when the navigator does not handle the URL. Both branches
			// open it and differ only in the toast shown.
			if (!urlNavigator.performNavigation(this)) {
				// check for QRCode url
				if (UrlRouter.isValidQRCodeUrl(uri, config.getQRCodes())) {
					// open in browser
					Toast.makeText(activity, R.string.qrcode_open_in_browser, Toast.LENGTH_SHORT).show();
					IntentHelper.openUri(activity, url, null, false);
				} else {
					// open in browser, with a warning
					Toast.makeText(activity, R.string.qrcode_open_unknown_in_browser, Toast.LENGTH_SHORT).show();
					IntentHelper.openUri(activity, url, null, false);
				}
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public TrackProductParcel getTrackingData(String tcin) {
		// No product tracking data is supplied for any tcin.
		return null;
	}
}
