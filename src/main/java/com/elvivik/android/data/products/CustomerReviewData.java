/*
 * Read-only view of one customer review: its rating, summary and body text, source site, vote
 * counts, author details, and attached media and rated attributes.
 */
package com.elvivik.android.data.products;

import java.util.List;
import java.util.Map;

/**
 * Customer review data.
 */
public interface CustomerReviewData {

    public String getReviewKey();

    public int getReviewRating();

    public String getReviewSummary();

    public String getReviewContent();

    public String getSourceSite();

    public boolean isThirdPartyReview();

    /**
     * Helpful votes are reported apart from the total vote count, so a helpfulness share can be
     * formed from the two.
     */
    public int getHelpfulVotesCount();

    public int getTotalVotesCount();

    public String getDate();

    public String getCustomerName();

    public String getLocation();

    public Map<String, String> getReviewVideoURLs();

    public List<String> getReviewImageURLs();

    public List<RatableAttributeData> getRatableAttributes();
}
