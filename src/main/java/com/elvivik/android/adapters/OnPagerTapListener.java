/*
 * Receives the image URL and page index of a tapped promotion page.
 */
package com.elvivik.android.adapters;

public interface OnPagerTapListener {
    void onPagerTap(String url, int position);
}
