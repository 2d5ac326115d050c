/*
 * Interface for a color variation exposing its name, thumbnail image URL and representative TCIN.
 */
package com.elvivik.android.data.helper;

public interface ColorVariationData {
	public String getName();
	public String getImageThumbnailUrl();
	public String getRepresentativeTCIN();
}
