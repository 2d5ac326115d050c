package com.elvivik.android.view;

/**
 * Told by an {@link ImagePagerAdapter} pager when the page changes and when an image is tapped.
 */
public interface ImagePageListener {
    void onPagePositionChanged(int pagePosition);

    /**
     * @param positionClicked index of the tapped image in the adapter's whole image list
     * @param imageUrl the tapped image's URL
     */
    void onItemInPageClicked(int positionClicked, String imageUrl);
}
