package com.elvivik.android.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewAnimUtils {

	/**
	 * Called to offset the provided menu by an amount defined by totalOffset. Will set alpha and scale to partially hide
	 * the window depending on how close the window is to disappearing. Requires API 11 and up.
	 * 
	 * @param menu Menu view to offset
	 * @param totalOffset total px offset of the provided menu
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void offsetMenu(final View menu, final int totalOffset) {
		// Here we'll use scale and alpha to further the disappearing effect of the menu as it comes closer to
		// leaving the screen
		final int width = menu.getWidth();
		// Width is 0 before layout; skipping then avoids dividing by zero.
		if (width != 0) {
			// Invert the approach so we can focus the focus on adjusting alpha
			// and scale
			final float distFromOffset = ((float) (width - totalOffset)) / width;

			// Use cosine to create a smooth transition to alpha change of 1 to 0
			final float interpolation = getInterpolation(distFromOffset);

			// Worked values: offset 0 gives interpolation 1, alpha 0 and scale 2/3. Offset width/2
			// gives 0.5, alpha 0.5 and scale 5/6. Offset equal to width gives alpha 1 and scale 1.
			menu.setAlpha(1 - interpolation);
			menu.setScaleX(1 - interpolation / 3);
			menu.setScaleY(1 - interpolation / 3);
		}
	}

	/**
	 * Used to get the the return value for cos to provide a more "life like" animation
	 * 
	 * @param linearVal Linear value to interpolate
	 * @return return the interpolated value for scale or alpha.
	 */
	public static float getInterpolation(final float linearVal) {
		// Maps 0 to 0 and 1 to 1 along a cosine ease. The output always stays within 0 to 1 and
		// repeats for inputs outside that range.
		return (float) (Math.cos((linearVal + 1.0f) * Math.PI) / 2.0) + 0.5f;
	}
}
