package com.elvivik.android.view;

import android.content.Context;

import java.util.List;

/**
 * Pages a product's images for the collection screen.
 */
public class ProductImagePagerAdapter extends ImagePagerAdapter {

    public ProductImagePagerAdapter(Context context, List<String> imageUrls, int itemsPerPage) {
        super(context, imageUrls, itemsPerPage);
    }
}
