/*
 * Callbacks from the report-abuse dialog: confirmed with the chosen reasons and review key, or
 * cancelled.
 */
package com.elvivik.android.fragment.products;

/**
 * Listens to abuse callbacks from ReportReviewAbuseDialogFragment
 * 
 */
public interface ReportReviewAbuseListener {

    public void OnReportReviewAbuseConfirmed(boolean isAbuseSelected, String revewKey, StringBuilder abuseTypes);

    public void onReportReviewAbuseCancelled();

}
