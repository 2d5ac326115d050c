/*
 * Watcher that ViewWalker attaches to each EditText it walks. A text change logs a masked touch
 * through the walker's touchHandler, throttled by a timestamp kept on the walker. The before and
 * after callbacks do nothing.
 */
package com.mitetia.mobileReplay.capture;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Date;

class TextChangeWatcher implements TextWatcher {
	final ViewWalker walker;

	TextChangeWatcher(ViewWalker walker) {
		this.walker = walker;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		long timeStamp = new Date().getTime();
		//throttle text change listener
		if ((timeStamp - walker.textChangeTimeStamp) > 5) {
			walker.textChangeTimeStamp = timeStamp;
			//log a masked touch
			walker.touchHandler.logMaskedTouch();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
