/*
 * Receives the outcome of one submission: either success, or failure with a flag saying whether to
 * retry.
 */
package com.mitetia.mobileReplay.network;

/**
 * Told how a submission ended. shouldRetry is true when the server could not be reached, so the
 * submission may be tried again later.
 */
public interface SubmitCallback {
    void onSuccess();

    void onFailure(boolean shouldRetry);
}
