/*
 * Click listener that opens the phone dialer prefilled with a fixed number, using the tapped
 * view's own context to start the activity.
 */
package com.elvivik.android.util;

import android.content.Intent;
import android.view.View;

public class DialClickListener implements View.OnClickListener {
	private final String mPhoneNumber;

	public DialClickListener(final String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = IntentHelper.createDialIntent(mPhoneNumber);
		v.getContext().startActivity(intent);
	}
}
