package com.torreria.maps;

import android.graphics.PointF;

/**
 * Converts between view pixels, map points, geographic locations and distances in meters.
 */
public interface Projection
{
	public PointF getMapPoint(float x, float y, PointF out);
	
	public PointF getViewPoint(float x, float y, PointF out);
	
	public PILocation fromPixels(int x, int y);
	
	public PILocation fromCoordinates(double latitude, double longitude);
	
	/**
	 * Translated count of pixels to meters
	 */
	public float translatedMetersForPixelCount(float pixelCount);
	
	/**
	 * Translated count of meters to pixels
	 */
	public float translatedPixelCountForMeters(float meters);
}
