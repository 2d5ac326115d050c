/*
 * Drives the recommendations carousel of a product screen. The constructor looks up the loading
 * indicator, the paged image view and its message view, and shows the indicator.
 * loadProductRecommendations starts a loader whose listener either fills the pager or hides
 * everything. Only recommendations that get an image URL are shown, three per page, and their
 * order is kept in mShownRecommendations so a tapped image maps back to its product. Tapping the
 * message advances the pager for accessibility users, and destroy releases the pager when the
 * owner goes away.
 */
package com.elvivik.android.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.data.products.ProductRecommendationsPage;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.ProductRecommendationsLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.ImagePageListener;
import com.elvivik.android.view.ImagePagerAdapter;
import com.elvivik.android.view.ViewPagerWithPageIndicator;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An helper class to factorize the product recommendations display.
 */
public class ProductRecommendationsController implements View.OnClickListener {

    /**
     * Passed to the pager adapter as the number of images grouped on one page.
     */
    private static final int NUM_RECOS_PER_PAGE = 3;

    /**
     * Handles the loader result: a null response, or one without valid data, hides the carousel
     * just as an error does. Otherwise the message is set before the recommendations are shown.
     */
    private final LoaderCallbackListener mRecosListener = new LoaderCallbackListener() {
        @Override
        public void loaderDidFinishWithResult(final ServiceResponse<?> result) {
            // List of products returned. If none, then hide carousel
            if (null != result && result.hasValidData()) {
                final ProductRecommendationsPage recoPage = (ProductRecommendationsPage) result.getValidData();
                ProductDetailViews.setProductRecommendationsMessage(recoPage.getMessage(), mMessageView);
                showProductRecommendations(recoPage.getRecommendations());
            } else {
                hideProductRecommendations();
            }
        }

        @Override
        public void loaderDidFinishWithError(final Exception error) {
            hideProductRecommendations();
        }
    };

    private final Context mContext;
    private final LoaderManager mLoaderManager;
    private final View mRecommendationsLoader;
    private final ViewPagerWithPageIndicator mProductRecommendationPager;
    /**
     * Recommendations that got an image, in pager order; entry i here matches image i and text i
     * in the lists built by extractImageData.
     */
    private final List<ProductRecommendation> mShownRecommendations = new ArrayList<ProductRecommendation>();
    final Bundle mArguments;
    final NavigationListener mNavListener;
    final TextView mMessageView;

    /**
     * Constructor.
     * @param fragment containing the product recommendations
     * @param navListener the navigation listener
     * @param arguments of the containing fragment
     * @param reviewsView the root view for the product recommendations
     */
    public ProductRecommendationsController(final Fragment fragment,
            final NavigationListener navListener,
            final Bundle arguments,
            final View reviewsView) {
        mContext = fragment.getActivity();
        mNavListener = navListener;
        mLoaderManager = fragment.getLoaderManager();
        mArguments = arguments;

        // Gather references to needed items
        mRecommendationsLoader = reviewsView.findViewById(R.id.recos_loading);
        mRecommendationsLoader.setVisibility(View.VISIBLE);

        mProductRecommendationPager = (ViewPagerWithPageIndicator) reviewsView.findViewById(R.id.recos_content);

        mMessageView = (TextView) mProductRecommendationPager.findViewById(R.id.pdp_recommendation_message);
        mMessageView.setOnClickListener(this);
    }

    /**
     * Display the provided product recommendations
     * @param recommendations a list of product recommendations
     */
    public void showProductRecommendations(final List<? extends ProductRecommendation> recommendations) {
        // The loading indicator is hidden on every path; if no image URL could be built, the pager
        // is hidden too.
        mRecommendationsLoader.setVisibility(View.GONE);

        final Pair<ArrayList<String>, ArrayList<String>> imageData = extractImageData(recommendations);
        final ArrayList<String> imageUrls = imageData.first;
        final ArrayList<String> imagePageTexts = imageData.second;
        if (imageUrls.size() > 0) {
            mProductRecommendationPager.setVisibility(View.VISIBLE);
            final ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(mContext, imageUrls, imagePageTexts,
                    NUM_RECOS_PER_PAGE);
            // The click handler opens the product detail for the tapped recommendation and shows
            // the content pane. Tracking data is read from the owner's arguments at tap time, and
            // a missing key yields null.
            mProductRecommendationPager.initImagePager(imagePagerAdapter, new ImagePageListener() {
                @Override
                public void onPagePositionChanged(final int pageIndex) {
                    // Nothing to be done so far
                }
                @Override
                public void onItemInPageClicked(final int imageIndexInPage, final String clickedText) {
                    final Bundle bundle = mArguments;
                    final TrackProductParcel trackingData = (TrackProductParcel) bundle.get("trackingData");
                    // The index counts the shown images only, so it is looked up among the
                    // recommendations that got an image.
                    mNavListener.showFragment(new ProductFragmentBuilder(mShownRecommendations.get(imageIndexInPage).getId(),
                            trackingData));
                    mNavListener.showContentPane(true);
                }
            });
        } else {
            hideProductRecommendations();
        }
    }

    private Pair<ArrayList<String>, ArrayList<String>> extractImageData(
            final List<? extends ProductRecommendation> recommendations) {

        final ArrayList<String> imageUrls = new ArrayList<String>();
        final ArrayList<String> imagePageTexts = new ArrayList<String>();
        // Cleared first so results from an earlier call never stay in the list. An image URL, its
        // text and its product are added together, and only after the URL call succeeds, which
        // keeps the three lists the same length. Example: with four recommendations where the
        // second throws AppException, there are three images and mShownRecommendations holds the
        // first, third and fourth.
        mShownRecommendations.clear();
        for (final ProductRecommendation product : recommendations) {
            String imageUrl = null;
            try {
                imageUrl = ProductServices.getImageUrlForTCIN(mContext, product.getId(),
                        mContext.getResources().getDimension(R.dimen.prd_plp_image_size));
                imageUrls.add(imageUrl);
                imagePageTexts.add(product.getName());
                mShownRecommendations.add(product);
            } catch (final AppException e) {
                // Failed to build image coordinates. Skip this image
            }
        }
        return new Pair<ArrayList<String>, ArrayList<String>>(imageUrls, imagePageTexts);
    }

    /**
     * Load product recommendations for the current configuration.
     */
    public void loadProductRecommendations() {
        // Starts the loader with the owner's arguments; the result arrives through mRecosListener.
        ProductRecommendationsLoaderCallbacks.startLoader(mContext, mArguments, mLoaderManager, mRecosListener);
    }

    /**
     * Hide product recommendations.
     */
    public void hideProductRecommendations() {
        ViewUtils.setMultipleToGone(mRecommendationsLoader, mProductRecommendationPager);
    }

    /**
     * Unregister from the image pager when destroying the controller.
     */
    public void destroy() {
        mProductRecommendationPager.destroyImagePager();
    }

    @Override
    public void onClick(final View view) {
        // Only acts while accessibility is enabled. It moves to the next page and announces the
        // pager's counter text, so a screen-reader user can step through pages by tapping the
        // message.
        if (AccessibilityHelper.isAccessibilityEnabled()) {
            incrementPagerItemWithWrapping();
            final String announcement = mProductRecommendationPager.getCounter().getText().toString();
            AccessibilityHelper.announceForAccessibility(mContext, mProductRecommendationPager, announcement);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void incrementPagerItemWithWrapping() {
        // Wraps to the first page after the last: with three pages and page 2 current, next is 3,
        // which is not below 3, so page 0 is chosen.
        final int nextItem = mProductRecommendationPager.getCurrentItem() + 1;
        final int newPagerIndex;
        if (nextItem >= mProductRecommendationPager.getPageCount()) {
            newPagerIndex = 0;
        } else {
            newPagerIndex = nextItem;
        }
        mProductRecommendationPager.setCurrentItem(newPagerIndex);
    }
}
