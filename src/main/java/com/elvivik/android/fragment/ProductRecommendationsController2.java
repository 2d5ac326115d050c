/*
 * Loads product recommendations and shows them as a paged strip of images, three per page. init
 * must run first: it takes the activity as context and NavigationListener, plus the fragment's
 * loader manager and arguments, and it shows the loading view. loadProductRecommendations starts
 * the loader. RecommendationsLoaderListener then calls back into one of the two show methods or
 * hides the section. When an image is tapped, the page listeners reach back into the
 * package-private fields mNavListener and mArguments to open that product.
 */
package com.elvivik.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Pair;
import android.view.View;

import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.RecommendationsLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.ImagePageListener;
import com.elvivik.android.view.ImagePagerAdapter;
import com.elvivik.android.view.ViewPagerWithPageIndicator;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductRecommendationsController2 {
    private static final int NUM_RECOS_PIVOT = 2;
    private static final int NUM_RECOS_PER_PAGE = 3;
    /**
     * This field is package-private so the loader and page listeners can read the page type and
     * tracking data.
     */
    Bundle mArguments;
    Context mContext;
    NavigationListener mNavListener;
    private View mRecommendationsLoader = null;
    ViewPagerWithPageIndicator mProductRecommendationPager = null;
    private LoaderManager mLoaderManager;
    private final LoaderCallbackListener mRecosListener = new RecommendationsLoaderListener(this);

    public void init(Fragment parentFragment, View fragmentView, Bundle arguments) {
        mContext = parentFragment.getActivity();
        // The hosting activity must implement NavigationListener, or this cast throws
        // ClassCastException.
        mNavListener = (NavigationListener) parentFragment.getActivity();
        mLoaderManager = parentFragment.getLoaderManager();
        mArguments = arguments;
        // save views we use repeatedly
        mRecommendationsLoader = fragmentView.findViewById(R.id.recos_loading);
        // The loading view is shown straight away, and each show method or
        // hideProductRecommendations hides it again.
        mRecommendationsLoader.setVisibility(View.VISIBLE);
        mProductRecommendationPager = (ViewPagerWithPageIndicator) fragmentView.findViewById(R.id.recos_content);
    }

    /**
     * Shows the recently viewed items as product recommendations.
     * 
     * @param recentlyViewed
     *            - List of TCINs.
     */
    public void showRecentlyViewedItemsProductRecommendations(ArrayList<String> recentlyViewed) {
        mRecommendationsLoader.setVisibility(View.GONE);

        ArrayList<String> pagerImageUrls = new ArrayList<String>();
        // Only TCINs whose image URL was built are kept, so shownTcins stays index-aligned with
        // pagerImageUrls. For example, with inputs [A, B, C] and B failing, the pager shows two
        // images and position 1 maps to C.
        ArrayList<String> shownTcins = new ArrayList<String>();

        for (String tcin : recentlyViewed) {
            try {
                String imageUrl = ProductServices.getImageUrlForTCIN(mContext, tcin,
                        mContext.getResources().getDimension(R.dimen.prd_plp_image_size));
                pagerImageUrls.add(imageUrl);
                shownTcins.add(tcin);
            } catch (AppException e) {
                // skip this item if we can't generate the url
            }
        }
        if (pagerImageUrls.size() > 0) {
            mProductRecommendationPager.setVisibility(View.VISIBLE);
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(mContext, pagerImageUrls, NUM_RECOS_PER_PAGE);
            mProductRecommendationPager.initImagePager(pagerAdapter, new RecentlyViewedPageListener(this, shownTcins));

            // The slider is hidden when the input has at most NUM_RECOS_PER_PAGE (3) entries,
            // since the shown items then fit on one page.
            if (recentlyViewed.size() <= NUM_RECOS_PER_PAGE) {
                mProductRecommendationPager.hideSlider();
            }
        } else {
            // Reached when every URL failed or the list was empty, so the whole section is hidden.
            hideProductRecommendations();
        }

    }

    /**
     * Extract image data from the rich relevance recommendations and set it to the view.
     * 
     * @param recommendations
     *            - List of ProductRecommendation objects
     */
    public void showRichRelevanceProductRecommendations(List<ProductRecommendation> recommendations) {
        mRecommendationsLoader.setVisibility(View.GONE);

        ArrayList<String> pagerImageUrls = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<ProductRecommendation> shownRecommendations = new ArrayList<ProductRecommendation>();
        for (ProductRecommendation rec : recommendations) {
            // Extracting one recommendation at a time shows which recommendations yielded an
            // image. That keeps shownRecommendations matching pagerImageUrls and names position
            // for position, which RecommendationPageListener relies on.
            Pair<ArrayList<String>, ArrayList<String>> pair = extractImageData(Collections.singletonList(rec));
            if (pair.first.size() > 0) {
                pagerImageUrls.addAll(pair.first);
                names.addAll(pair.second);
                shownRecommendations.add(rec);
            }
        }

        if (pagerImageUrls.size() > 0) {
            mProductRecommendationPager.setVisibility(View.VISIBLE);
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(mContext, pagerImageUrls, names, NUM_RECOS_PER_PAGE);
            ImagePageListener imagePageListener = new RecommendationPageListener(this, shownRecommendations);
            mProductRecommendationPager.initImagePager(pagerAdapter, imagePageListener);

            if (recommendations.size() <= NUM_RECOS_PER_PAGE) {
                mProductRecommendationPager.hideSlider();
            }
        } else {
            hideProductRecommendations();
        }
    }

    /**
     * Builds two parallel lists of image URLs and names. An item whose URL throws AppException is
     * dropped from both, so their sizes always match.
     */
    private Pair<ArrayList<String>, ArrayList<String>> extractImageData(List<? extends ProductRecommendation> recommendations) {
        ArrayList<String> pagerImageUrls = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();

        for (ProductRecommendation rec : recommendations) {
            try {
                String imageUrl = ProductServices.getImageUrlForTCIN(mContext, rec.getId(), mContext.getResources()
                        .getDimension(R.dimen.prd_plp_image_size));
                pagerImageUrls.add(imageUrl);
                names.add(rec.getName());
            } catch (AppException e) {
                // skip this item if we can't generate the url
            }
        }
        return new Pair<ArrayList<String>, ArrayList<String>>(pagerImageUrls, names);
    }

    public void loadProductRecommendations() {
        // Results arrive later through mRecosListener, which calls one of the show methods or
        // hideProductRecommendations.
        RecommendationsLoaderCallbacks.startLoader(mContext, mArguments, mLoaderManager, mRecosListener);
    }

    /**
     * Hide the entire layout that has product recommendations inside.
     */
    public void hideProductRecommendations() {
        ViewUtils.setMultipleToGone(mRecommendationsLoader, mProductRecommendationPager);
    }

    public void destroy() {
        // This must follow init because the pager is dereferenced here. The view references are
        // dropped afterwards so the destroyed layout is not held.
        mProductRecommendationPager.destroyImagePager();
        mProductRecommendationPager = null;
        mRecommendationsLoader = null;
    }
}
