package com.elvivik.android.data.products;

/**
 * Ratings and reviews response data. Status message and code are contained here.
 */
public interface RatingsReviewsResponseData {

    /**
     * Code and message describe the whole response, not single reviews.
     */
    public int getStatusCode();

    public String getStatusMessage();

    public String getReviewKey();

}
