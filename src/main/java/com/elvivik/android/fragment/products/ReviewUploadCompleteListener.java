package com.elvivik.android.fragment.products;

/**
 * Called once the review is posted and its photo uploads finish, even if some photos failed.
 */
public interface ReviewUploadCompleteListener {
    /**
     * Define the on upload review success behavior.
     *
     */
    public void onUploadReviewSuccess();
}
