/*
 * Joins a review-service status and a product TCIN to one page of reviews plus totals.
 */
package com.elvivik.android.data.products;

import java.util.List;

public interface CustomerReviewSummaryData extends RatingsReviewsResponseData, TCINProduct {

    public int getTotalReviews();

    public List<CustomerReviewData> getCustomerReviews();

    public int getTotalReviewPages();
}
