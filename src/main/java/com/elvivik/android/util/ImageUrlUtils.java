/*
 * Static helpers that rewrite image URL templates. One adds a height query parameter. Another
 * swaps a size placeholder for the smallest listed size at least as large as the preferred one. A
 * third fills a density placeholder with the device density, clamped between mdpi and xxhdpi.
 */
package com.elvivik.android.util;

import android.net.Uri;

import com.elvivik.android.service.TargetUrl;

public final class ImageUrlUtils {

	public static final String CARTWHEEL_IMAGE_TARGET = "${productImageSize}";
	public static final String WIS_IMAGE_DPI = "{dpi}";

	private static final String LOG_TAG = LogUtils.getLogTag(ImageUrlUtils.class);

	/**
	 * Must stay sorted ascending, because the search below stops at the first entry not smaller
	 * than the preferred size.
	 */
	private static final int[] CARTWHEEL_IMAGE_SIZES =
			new int[] { 37, 60, 75, 85, 106, 138, 150, 160, 180, 212, 276, 300, 360 };

	/**
	 * Make private so we can't create an instance. Class is meant to provide static utility methods.
	 */
	private ImageUrlUtils() {}

	/**
	 * Adds the parameters of hei=height to the scene7 url
	 * @param url
	 * @param pixels
	 * @return updated URL
	 */
	public static String appendScene7Height(final String url, final int pixels) {

		final Uri baseUri = Uri.parse(url);
		final Uri.Builder builder = baseUri.buildUpon();
		// appendQueryParameter encodes and adds the pair without replacing an existing hei, so
		// calling this twice on one URL yields two hei parameters.
		builder.appendQueryParameter("hei", String.valueOf(pixels));
		return builder.toString();
	}

	public static String getCartwheelOfferImage(final String imageUrlTemplate, int preferredSize) {
		// Every occurrence of the placeholder is replaced; a template without it comes back
		// unchanged.
		return imageUrlTemplate.replace(CARTWHEEL_IMAGE_TARGET, getCartwheelImageSizeReplacement(preferredSize));
	}

	public static String getCartwheelImageSizeReplacement(int preferredSize) {
		// Example: preferredSize 100 passes 37 through 85 and stops at 106, giving "_106x106"; any
		// size above 360 ends on the last entry, giving "_360x360".
		int sizeSuffix = -1;
		for(int i = 0; i < CARTWHEEL_IMAGE_SIZES.length; i++) {
			sizeSuffix = CARTWHEEL_IMAGE_SIZES[i];
			if(sizeSuffix >= preferredSize) {
				break;
			}
		}
		String imageSizeReplacement = "";
		if(sizeSuffix > 0) {
			final StringBuilder builder = new StringBuilder();
			builder.append('_').append(sizeSuffix).append('x').append(sizeSuffix);
			imageSizeReplacement = builder.toString();
		}
		return imageSizeReplacement;
	}

	public static String getWisHeroImageUrl(final String urlTemplate) {
		String imageUrl = "";
		if (!StringUtils.isBlank(urlTemplate)) {
			// Clamping compares enum ordinals, so an ordinal below mdpi becomes mdpi and one above
			// xxhdpi becomes xxhdpi; the enum constant's name is what fills the placeholder.
			DeviceDensity fileDensity = getBoundedDensity(DeviceDensityHelper.getDeviceDensity(),
					DeviceDensity.mdpi, DeviceDensity.xxhdpi);

			TargetUrl url = new TargetUrl(urlTemplate);
			url.replace(WIS_IMAGE_DPI, fileDensity.name());
			imageUrl = url.getUrl();

		} else {
			LogUtils.LOGE(LOG_TAG, "invalid url template: "+urlTemplate);
		}

		return imageUrl;
	}

	private static final DeviceDensity getBoundedDensity(DeviceDensity input, DeviceDensity floor, DeviceDensity ceil) {

		final int iInput = input.ordinal();
		final int iFloor = floor.ordinal();
		final int iCeil = ceil.ordinal();

		final DeviceDensity density;

		//make sure input falls within a given range
		if(iInput > iCeil) {
			density = ceil;
		} else if(iInput < iFloor) {
			density = floor;
		} else {
			density = input;
		}

		return density;
	}
}
