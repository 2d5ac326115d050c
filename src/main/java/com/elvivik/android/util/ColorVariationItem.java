/*
 * Mutable value holder for one color swatch. VariationUtils.getVariationThumbnailUrls fills in the
 * name, thumbnail URL and representative TCIN through the setters, and the ColorVariationData
 * getters return those values unchanged.
 */
package com.elvivik.android.util;

import com.elvivik.android.data.helper.ColorVariationData;

class ColorVariationItem implements ColorVariationData {

    private String mName;
    private String mImageThumbnailUrl;
    private String mTCIN;

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setImageThumbnailUrl(String imageThumbnailUrl) {
        mImageThumbnailUrl = imageThumbnailUrl;
    }

    @Override
    public String getImageThumbnailUrl() {
        return mImageThumbnailUrl;
    }

    public void setRepresentativeTCIN(String tcin) {
        mTCIN = tcin;
    }

    @Override
    public String getRepresentativeTCIN() {
        return mTCIN;
    }

}
