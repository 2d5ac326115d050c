/*
 * Removes a global layout listener using the method the running API level provides, and does
 * nothing for a null view.
 */
package com.elvivik.android.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils2 {

	@SuppressLint("NewApi")
	public static void removeOnGlobalLayoutListener(final View view,
			final ViewTreeObserver.OnGlobalLayoutListener layoutListener) {

		if (view != null) {
			final ViewTreeObserver observer = view.getViewTreeObserver();

			// removeOnGlobalLayoutListener only exists from Jelly Bean on; older releases offer
			// only removeGlobalOnLayoutListener, hence the NewApi suppression.
			if (VersionUtils.hasJellyBean()) {
				observer.removeOnGlobalLayoutListener(layoutListener);
			} else {
				observer.removeGlobalOnLayoutListener(layoutListener);
			}
		}
	}
}
