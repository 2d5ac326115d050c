/*
 * Dialog button handler that opens the stored URI through IntentHelper.openBrowser, ignoring the
 * which argument.
 */
package com.elvivik.android.util;

import android.content.Context;
import android.content.DialogInterface;

final class OpenBrowserClickListener implements DialogInterface.OnClickListener {
	final Context mContext;
	final String mUri;

	OpenBrowserClickListener(Context context, final String uri) {
		this.mContext = context;
		this.mUri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		IntentHelper.openBrowser(mContext, mUri);
	}
}
