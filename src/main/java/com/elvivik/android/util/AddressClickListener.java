/*
 * Click listener that starts navigation to a stored address when its view is tapped, then tracks a
 * PageDataEvent built from the stored page data.
 */
package com.elvivik.android.util;

import android.content.Context;
import android.view.View;

import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;

public class AddressClickListener implements View.OnClickListener {
	private String mAddress;
	private PageData2 mData;

	public AddressClickListener(String address, PageData2 data) {
		mAddress = address;
		mData = data;
	}

	@Override
	public void onClick(View v) {
		final Context context = v.getContext();
		IntentHelper.navigateTo(context, mAddress);
		reportAddressClick();
	}

	/**
	 * A new event is built on each click from the same PageData2 instance.
	 */
	private void reportAddressClick() {
		new PageDataEvent(mData).trackEvent();
	}
}
