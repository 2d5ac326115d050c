/*
 * Shows one zoomable product image on top of ImageZoomFragment. Bundle creation is delegated to
 * the base class, and newInstance always attaches an arguments bundle. onCreateView lets the base
 * class build the view, then finds the ZoomableImageView and starts a fading bitmap load for
 * mImageURL on a thread pool.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.fragment.ImageZoomFragment;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.view.ZoomableImageView;
import com.elvivik.ui.R;

/**
 * Fragment containing a {@link com.elvivik.android.view.ZoomableImageView} for displaying
 * a product image.  Uses {@link com.elvivik.android.fragment.ImageZoomFragment} for
 * common code
 * 
 * @see com.elvivik.android.fragment.ImageZoomFragment
 */
public class ZoomableProductImageFragment extends ImageZoomFragment {

    /* Static Constuctor */
    public static Bundle createBundle(String title, String imageUrl) {
        // Same bundle as the base class, so the base class reads the title and URL as usual.
        return ImageZoomFragment.createBundle(title, imageUrl);
    }

    /* Static Constuctor */
    public static ZoomableProductImageFragment newInstance(Bundle args) {
        // A null argument becomes an empty bundle, so getArguments never returns null for this
        // fragment.
        if (args == null) {
            args = new Bundle();
        }

        final ZoomableProductImageFragment fragment = new ZoomableProductImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final ZoomableImageView targetImageView = (ZoomableImageView) view.findViewById(R.id.productImage);
        // Runs after super.onCreateView, which must inflate a layout containing R.id.productImage.
        loadImage(targetImageView);
        return view;
    }

    private void loadImage(ZoomableImageView imageView) {
        // With no URL, no load starts and the image view keeps its inflated content.
        if (mImageURL != null) {
            // The load runs in the background, so onCreateView returns before the bitmap arrives.
            new FadingBitmapLoadTask(mImageURL, imageView).executeOnThreadPool();
        }
    }

}
