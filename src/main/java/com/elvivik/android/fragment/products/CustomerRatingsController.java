/*
 * Shows a product's rating summary and first review in the ratings container, then, after the next
 * layout pass, trims the review preview to a fixed number of lines ending in an ellipsis. The host
 * supplies the product and opens the follow-up screens. A tap on the container opens the review
 * list when the product has reviews, or the write-review screen when it has none. initialize must
 * run before show or a click, and createView before setClickListener and show, because those calls
 * use the host and the looked-up views. destroyView detaches any pending layout listener and drops
 * the view references.
 */
package com.elvivik.android.fragment.products;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.util.ViewUtils2;
import com.elvivik.ui.R;

/**
 * This class is responsible for showing customer ratings and reviews on the product page.
 * 
 */
public class CustomerRatingsController implements View.OnClickListener, ViewLifecycleCallbacks {

    private ProductFragmentHost mFragment;
    protected View mRatingsContainer;
    protected View mRatingsBarContainer;
    protected ImageView mRatingsSeeMore;

    // Store LayoutListener as member variable to allow for removal from the ViewTreeObserver.
    ViewTreeObserver.OnGlobalLayoutListener mRatingsContainerGlobalLayoutListener;
    /**
     * Passed through unchanged to ProductDetailViews.showRatings.
     */
    private boolean mIsStoreModePDP;

    @Override
    public void onClick(View v) {
        // Only the container is handled; with zero reviews the tap falls through to the
        // write-review branch.
        if (v == mRatingsContainer && mFragment.getProduct().getTotalReviews() > 0) {
            // load read review
            mFragment.setExpandedDetailFragment(ItemDetailSection.READ_REVIEWS);
            mFragment.detachActionBar();
            Bundle args = ReviewListFragment.createBundle(mFragment.getProduct(), mFragment.getArguments());
            mFragment.show(ReviewListFragment.newInstance(args));
        } else if (v == mRatingsContainer) // Launch write a review
        {
            Bundle args = WriteReviewFragment.createBundle(mFragment.getProduct(), mFragment.getArguments());
            mFragment.show(WriteReviewFragment.newInstance(args, null));
        }
    }

    /**
     * Load customer ratings views from the inflated layout
     * 
     * @param view
     */
    @Override
    public void createView(View view) {
        mRatingsContainer = view.findViewById(R.id.ratings_container);
        mRatingsBarContainer = view.findViewById(R.id.rating_bar_container);
        mRatingsSeeMore = (ImageView) view.findViewById(R.id.pdp_reviews);
    }

    /**
     * Removes customer ratings views
     */
    @Override
    public void destroyView() {
        // Unregisters a listener that is still waiting for layout, since show registers it on the
        // container's ViewTreeObserver.
        ViewUtils2.removeOnGlobalLayoutListener(mRatingsContainer, mRatingsContainerGlobalLayoutListener);
        mRatingsContainerGlobalLayoutListener = null;

        mRatingsContainer = null;
        mRatingsBarContainer = null;
        mRatingsSeeMore = null;
    }

    /**
     * Registers this controller as the ratings container's click listener
     */
    public void setClickListener() {
        mRatingsContainer.setOnClickListener(this);
    }

    public void initialize(ProductFragmentHost fragment, boolean isStoreModePDP) {
        this.mFragment = fragment;
        this.mIsStoreModePDP = isStoreModePDP;
    }

    public void show(final Context context) {
        final ProductDetailData product = mFragment.getProduct();
        // Only the first review is previewed; a null product, a null list or an empty list gives
        // null, which is passed on to showRatings.
        CustomerReviewData cr = (product != null && product.getCustomerReviews() != null && product.getCustomerReviews().size() > 0) ? (CustomerReviewData) product.getCustomerReviews().get(0)
                : null;

        // Show Ratings in UI
        ProductDetailViews.showRatings(context, product, mRatingsContainer, mRatingsBarContainer, cr, mIsStoreModePDP);

        // Kept in a field so the listener can remove itself, and so destroyView can remove it if
        // layout never happens.
        mRatingsContainerGlobalLayoutListener = new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the trim runs once per show call; otherwise the setText below
                // would cause another layout and another trim.
                ViewUtils2.removeOnGlobalLayoutListener(mRatingsContainer, mRatingsContainerGlobalLayoutListener);

                if (mRatingsContainer == null) {
                    return;
                }
                // size rating review text appropriately - this retrieves the actual review text (Preview)
                TextView reviewPreviewTextView = (TextView) mRatingsContainer.findViewById(R.id.pdp_review_preview_text);
                // getLayout is null until the text view has been laid out, and then nothing is
                // trimmed.
                if (reviewPreviewTextView == null || reviewPreviewTextView.getLayout() == null) {
                    return;
                }

                // Example: with 3 allowed lines and a 5-line preview, lineOfEllipsis is 2 and
                // getLineEnd(2) might return 120. The text then becomes characters 0 to 116 plus
                // "...", so it still ends at the end of the third line.
                int maxReviewLines = context.getResources().getInteger(R.integer.pdp_review_lines);
                // Shorten the text manually so that it ends with an ellipsis after the last allowed line.
                if ((reviewPreviewTextView.getVisibility() == View.VISIBLE) && (reviewPreviewTextView.getLayout().getLineCount() > maxReviewLines)) {
                    final int lineOfEllipsis = maxReviewLines - 1;
                    final int lastVisibleChar = reviewPreviewTextView.getLayout().getLineEnd(lineOfEllipsis);
                    final int sizeOfEllipsis = 3; // "...".length();

                    reviewPreviewTextView.setText(reviewPreviewTextView.getText().subSequence(0, lastVisibleChar - sizeOfEllipsis) + "...");
                }
            }
        };

        mRatingsContainer.getViewTreeObserver().addOnGlobalLayoutListener(mRatingsContainerGlobalLayoutListener);
    }
}
